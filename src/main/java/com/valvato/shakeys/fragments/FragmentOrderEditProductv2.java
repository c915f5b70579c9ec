/*
 * Lets the user change a saved order row, found by the "orderid" argument, and writes the edited
 * order back through DatabaseHelper. onCreateView loads that row, its item rows, the product
 * variants of the same type, the logged-in user and the composition groups keyed by the row's POS
 * code. It then builds either a size grid, or one tab per group plus one tab per pizza slot. The
 * shared Constants.product_item list holds the composition choices with their per-set quantities.
 * That list is seeded, restored from the saved items, edited by onTabChanged's grid and spinner
 * handlers, and read by the update handler. Back and a finished update clear it.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterGroupMeal;
import com.valvato.shakeys.adapter.AdapterSizeGrid;
import com.valvato.shakeys.adapter.PizzaListAdapter;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.CompositionGroup;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.PizzaSelection;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ProductModelV2;
import com.valvato.shakeys.model.Product_Item;
import com.valvato.shakeys.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements TabHost.OnTabChangeListener so that both the group tab host and the pizza-slot tab
 * host send tab switches to onTabChanged, which redraws the choices for the current group and
 * slot.
 */
public class FragmentOrderEditProductv2 extends Fragment implements TabHost.OnTabChangeListener {

    /**
     * Shows the product variants in prod, and only gets an adapter when the product has no
     * composition groups and two or more variants; groupmealgridview shows the choices of the
     * current non-pizza group.
     */
    private ExpandableHeightGridView productgridview;
    private ExpandableHeightGridView groupmealgridview;
    private LinearLayout productcancel;
    private LinearLayout productaddtoorder;
    private LinearLayout productsizetxt;
    /**
     * Built over prod; setSelected is given the clicked position so the grid can mark the chosen
     * variant.
     */
    private AdapterSizeGrid adapter;
    private AdapterGroupMeal adaptergm;

    private TextView productname;
    private TextView productquantity;
    private Button productquantityminus;
    private Button productquantityplus;
    private TextView productprice;
    private TextView productsize;
    private TextView default_qty;
    private MaterialSpinner pizzachoice;
    private MaterialSpinner singlepizzachoice;
    private ImageView productpic;
    private TabHost mTabHost;
    /**
     * Gets one tab per composition group, added in prodCG order, so its current tab index doubles
     * as an index into prodCG.
     */
    private TabHost mTabHosttest;
    /**
     * Gets one tab per pizza slot; its current tab index is the slot number used as the
     * pizza-choice tag in Constants.product_item.
     */
    private TabHost pizzatabhost;

    private String TAG = FragmentOrderEditProductv2.class.getSimpleName();
    private DatabaseHelper dbh;
    /**
     * Row 0 is the order row being edited; a size-grid click replaces it with a prod row, so later
     * reads of price, ids and size use the chosen variant.
     */
    private ArrayList<HashMap<String, String>> arr;
    /**
     * Saved item rows for this order id; their POS codes, quantities and category "1" pizza rows
     * are used to restore the selections.
     */
    private ArrayList<HashMap<String, String>> arr_item;
    private ArrayList<HashMap<String, String>> prod;
    private ArrayList<HashMap<String, String>> user;
    /**
     * Composition groups for the product's POS code; when this list is non-empty the product is
     * handled as a combo, otherwise as a single product with sizes.
     */
    private ArrayList<HashMap<String, String>> prodCG;
    /**
     * Reassigned for each group while seeding and on each tab change; the spinner and grid
     * handlers index into whatever list it holds at that time.
     */
    private ArrayList<HashMap<String, String>> prodComposition;
    private ArrayList<HashMap<String, String>> coupon;

    /**
     * -1 means no size has been chosen, and the update button then only shows a prompt. It becomes
     * 0 when groups exist or there is at most one variant, and the clicked position after a grid
     * click.
     */
    private int sel = -1;

    private LinearLayout ll_singleproductpizzachoices;
    private LinearLayout ll_productpizza;
    private LinearLayout ll_productpizzachoices;
    private LinearLayout ll_main;
    private ListView lv_pizza;
    /**
     * One spinner index, as a string, per pizza slot; filled with "0" for each slot on the first
     * tab change and updated when a flavor is picked.
     */
    private List<String> selected_pizza = new ArrayList<>();
    private PizzaListAdapter pizzaListAdapter;

    /**
     * One entry per pizza slot of the "Pizza" group, listed in lv_pizza through pizzaListAdapter.
     */
    private List<PizzaSelection> pizzaSelections = new ArrayList<PizzaSelection>();
    /**
     * The "Pizza" group's maximum quantity; onTabChanged uses the slot spinner when it is above 1
     * and the single spinner otherwise.
     */
    private int PizzaCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_summary,
                container, false);

        // Every later step reads arr.get(0), so the order id must match at least one row or get(0)
        // throws.
        dbh = new DatabaseHelper(getActivity());
        arr = dbh.getOderByID(getArguments().getString("orderid"));
        // Variants share the edited row's product type id; they feed the size grid and the click
        // handler.
        prod = dbh.getProductByTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
        user = dbh.getLoggedInUser();
        // Groups are looked up by the edited row's POS code, not by its product id.
        prodCG = dbh.getCompositionGroup(arr.get(0).get(ProductModel.POSCODE));
        arr_item = dbh.getAllOrderItem(getArguments().getString("orderid"));
        ((TextView) v.findViewById(R.id.productcanceltxt)).setText("BACK");
        ((TextView) v.findViewById(R.id.productaddtoordertxt)).setText("UPDATE ORDER");

        productquantity = (TextView) v.findViewById(R.id.productquantity);
        productsizetxt = (LinearLayout) v.findViewById(R.id.productsizetxt);
        productsize = (TextView) v.findViewById(R.id.productsize);
        productname = (TextView) v.findViewById(R.id.productname);
        // The product name also decides the size label text just below, by exact string match.
        productname.setText(arr.get(0).get(ProductModel.PRODNAME));

        mTabHost = (TabHost) v.findViewById(R.id.mealdealtabhost);
        mTabHosttest = (TabHost) v.findViewById(R.id.tabhost);

        pizzatabhost = (TabHost) v.findViewById(R.id.pizzatabhost);
        ll_productpizza = (LinearLayout) v.findViewById(R.id.ll_productpizza);
        ll_productpizzachoices = (LinearLayout) v.findViewById(R.id.ll_productpizzachoices);
        ll_singleproductpizzachoices = (LinearLayout) v.findViewById(R.id.ll_singleproductpizzachoices);
        pizzachoice = (MaterialSpinner) v.findViewById(R.id.pizzachoice);
        singlepizzachoice = (MaterialSpinner) v.findViewById(R.id.singlepizzachoice);
        lv_pizza = (ListView) v.findViewById(R.id.lv_pizzachoices);
        ll_main = (LinearLayout) v.findViewById(R.id.ll_main);

        default_qty = (TextView) v.findViewById(R.id.default_qty);

        pizzatabhost.setup();
        pizzatabhost.setOnTabChangedListener(this);

        mTabHosttest.setup();
        mTabHosttest.setOnTabChangedListener(this);


        if ("Super Platter Meal".equals(arr.get(0).get(ProductModel.PRODNAME))) {
            productsize.setText("SELECT SIDE DISH");
        }

        if ("Garlic Bread".equals(arr.get(0).get(ProductModel.PRODNAME))) {
            productsize.setText("SELECT");
        }

        productprice = (TextView) v.findViewById(R.id.productprice);
        // Only an initial value; it is overwritten further down with unit price times saved
        // quantity.
        productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));

        productpic = (ImageView) v.findViewById(R.id.productpic);
        // The picture is read from <files dir>/shakeys/<product type id>.png when present;
        // otherwise the logo drawable is shown.
        File imgFile = new File(getActivity().getFilesDir() + "/shakeys/" + arr.get(0).get(ProductModel.PRODUCTTYPEID) + ".png");
        if (imgFile.exists()) {
            Bitmap pic = null;
            try {
                // Decoding goes through the host activity cast to ActivityProduct, so this
                // fragment needs that activity. Any exception is printed and the image view is
                // left unset.
                pic = ((ActivityProduct) getActivity()).decodeSampledBitmapFromResourceMemOpt(
                        new FileInputStream(imgFile), 300, 300);
                productpic.setImageBitmap(pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            productpic.setImageResource(R.drawable.logo);
        }

        adapter = new AdapterSizeGrid(getActivity(), prod);
        productgridview = (ExpandableHeightGridView) v.findViewById(R.id.productgridview);
        groupmealgridview = (ExpandableHeightGridView) v.findViewById(R.id.groupmealgridview);
        // For a combo, a size counts as chosen (sel 0) and the size label is hidden. Each group
        // gets a tab; the group named "Pizza" with a positive maximum also gets one PizzaSelection
        // and one pizza tab per slot.
        if (prodCG.size() > 0) {
            sel = 0;
            for (int x = 0; x < prodCG.size(); x++) {
                setupTab(new TextView(v.getContext()), prodCG.get(x).get(CompositionGroup.CGNAME));

                if (prodCG.get(x).get(CompositionGroup.CGNAME).equals("Pizza") && Integer.parseInt(prodCG.get(x).get(CompositionGroup.CGMAXIMUMQTY)) > 0) {
                    PizzaCount = Integer.parseInt(prodCG.get(x).get(CompositionGroup.CGMAXIMUMQTY));
                    for (int y = 0; y < PizzaCount; y++) {
                        // The slot tag is the group name, a space, the slot index and a literal
                        // "1". For example, a maximum of 2 gives "Pizza 01" and "Pizza 11".
                        pizzaSelections.add(new PizzaSelection(prodCG.get(x).get(CompositionGroup.CGNAME) + " " + y + "1", "1", prodCG.get(x).get(CompositionGroup.ID)));
                        pizzasetupTab(new TextView(v.getContext()), prodCG.get(x).get(CompositionGroup.CGNAME) + " " + y + "1");
                    }
                }
            }
            productsizetxt.setVisibility(View.GONE);

        } else {
            // Without groups, 2 or 3 variants get that many grid columns and 4 or more get 3
            // columns. With 0 or 1 variant no adapter is set, sel becomes 0 and the size label is
            // hidden.
            mTabHosttest.setVisibility(View.GONE);

            if (prod.size() < 4 && prod.size() > 1) {
                productgridview.setNumColumns(prod.size());
                productgridview.setAdapter(adapter);
            } else if (prod.size() > 3) {
                productgridview.setNumColumns(3);
                productgridview.setAdapter(adapter);
            } else {
                sel = 0;
                productsizetxt.setVisibility(View.GONE);
            }
        }
        productgridview.setExpanded(true);
        // The int argument is the clicked position. It picks the variant that replaces arr row 0,
        // and the price becomes that variant's unit price times the shown quantity; for example,
        // 150 × 3 shows 450 after currency formatting.
        productgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id,
                                    long position) {
                arr.set(0, prod.get(id));
                sel = id;
                // Both numbers are parsed as integers, so a PRICE with decimals or a non-numeric
                // quantity text throws here.
                productprice.setText(NumberFormatting.currencyFormat(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE))* Integer.parseInt(productquantity.getText().toString()))));
                adapter.setSelected(id);
                adapter.notifyDataSetChanged();
            }
        });

        productquantityminus = (Button) v.findViewById(R.id.productquantityminus);
        productquantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(false);
            }
        });

        productquantityplus = (Button) v.findViewById(R.id.productquantityplus);
        productquantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(true);
            }
        });

        productcancel = (LinearLayout) v.findViewById(R.id.productcancel);
        productcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared list before leaving keeps these selections from carrying
                // over to the next product screen that uses Constants.product_item.
                Constants.product_item.clear();
                getActivity().onBackPressed();
            }
        });

        productaddtoorder = (LinearLayout) v.findViewById(R.id.productaddtoorder);
        productaddtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean satisfy = true;
                if (prodCG.size() > 0) {
                    // Each composition group must have exactly its required quantity selected
                    satisfy = true;
                    // For each group, the group's non-zero quantities are added up in list order.
                    // The group passes once the running sum equals both the group maximum and
                    // groupQty for that group; for example, with a maximum of 2, Coke 1 then Iced
                    // Tea 1 reaches 2 and passes. Reaching the last list entry without passing
                    // shows a popup, ends the outer loop and leaves satisfied false.
                    boolean satisfied = false;
                    int qty = 0;
                    for (int x = 0; x < prodCG.size(); x++) {
                        for (int y = 0; y < Constants.product_item.size(); y++) {
                            if (prodCG.get(x).get(CompositionGroup.CGNAME).equals(Constants.product_item.get(y).getCGroup())) {
                                if (!Constants.product_item.get(y).getQty().equals("0")) {
                                    qty = qty + Integer.parseInt(Constants.product_item.get(y).getQty());
                                    if (qty == Integer.parseInt(prodCG.get(x).get(CompositionGroup.CGMAXIMUMQTY)) && qty == groupQty(prodCG.get(x).get(CompositionGroup.CGNAME))) {
                                        // Setting y past the end stops the inner scan. qty is
                                        // reset so the next group starts its sum from zero.
                                        y = Constants.product_item.size() + 1;
                                        satisfied = true;
                                        qty = 0;

                                    } else if (y == Constants.product_item.size() - 1) {
                                        showPopUp("Required quantity of " + prodCG.get(x).get(CompositionGroup.CGNAME) + " is not enough.");
                                        x = prodCG.size();
                                        satisfied = false;
                                    }
                                } else if (y == Constants.product_item.size() - 1) {
                                    showPopUp("Required quantity of " + prodCG.get(x).get(CompositionGroup.CGNAME) + " is not enough.");
                                    x = prodCG.size();
                                    satisfied = false;
                                }
                            }else if (y == Constants.product_item.size() - 1) {
                                showPopUp("Required quantity of " + prodCG.get(x).get(CompositionGroup.CGNAME) + " is not enough.");
                                x = prodCG.size();
                                satisfied = false;
                            }
                        }

                    }
                    // If Constants.product_item is empty the inner loop never runs: satisfied
                    // stays false, no popup is shown and nothing is saved.
                    satisfy = satisfied;
                }

                if (satisfy) {
                    // A combo always has sel 0 at this point, so this prompt can only appear for a
                    // product that has a size grid and no click yet.
                    if (sel == -1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Please select a size.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else if (prodCG.size() > 0 && satisfy) {
                        // The old parent row and its item rows are removed by order id before the
                        // rebuilt rows are inserted.
                        dbh.delOrderById(getArguments().getString("orderid"));
                        dbh.delOrderItemById(getArguments().getString("orderid"));

                        OrderModel om = new OrderModel();
                        List<OrderModel> oml = new ArrayList<OrderModel>();
                        List<OrderModel> oml_order_item = new ArrayList<OrderModel>();

                        if (user.size() > 0) {
                            om.setUserId(user.get(0).get(UserModel.USERID));
                        } else {
                            // "0" is stored as the user id when no user is logged in; the child
                            // rows below do the same.
                            om.setUserId("0");
                        }
                        om.setProductsID(arr.get(0).get(ProductModel.PRODUCTSID));
                        om.setProductTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
                        om.setProductsCatId(arr.get(0).get(ProductModel.PRODUCTSCATID));
                        om.setDescription(arr.get(0).get(ProductModel.DESCRIPTION));
                        om.setPrice(arr.get(0).get(ProductModel.PRICE));
                        om.setProdName(arr.get(0).get(ProductModel.PRODNAME));
                        om.setImgPath(arr.get(0).get(ProductModel.IMGPATH));
                        om.setSize(arr.get(0).get(ProductModel.SIZE));
                        om.setCrust(arr.get(0).get(ProductModel.CRUST));
                        om.setPOSCode(arr.get(0).get(ProductModel.POSCODE));
                        om.setProductSize(arr.get(0).get(ProductModel.PRODUCTSIZE));
                        // Quantity and total come from the on-screen texts, so the stored total is
                        // the currency-formatted string, not a number.
                        om.setQuantity(productquantity.getText().toString());
                        om.setTotalprize(productprice.getText().toString());
                        // The extras columns get the literal string "null" here, not a database
                        // NULL.
                        om.setToppings("null");
                        om.setFreedrink("null");
                        om.setFreepizza("null");
                        om.setFirsttoppings("null");
                        om.setSecondtoppings("null");
                        om.setHalfsecond("null");
                        oml.add(om);
                        dbh.insertToTable(OrderModel.TABLE, oml);

                        // Read straight after inserting the parent row so that each child row can
                        // carry that id in its iscomposition field.
                        String last_order_id = dbh.getLastOrderId();

                        // Only entries with a non-zero quantity become child rows.
                        for (int n = 0; n < Constants.product_item.size(); n++) {
                            if (!Constants.product_item.get(n).getQty().equals("0")) {
                                OrderModel order_item = new OrderModel();
                                System.out.println("Order_item " + Constants.product_item.get(n).getProdName());
                                if (user.size() > 0) {
                                    order_item.setUserId(user.get(0).get(UserModel.USERID));
                                } else {
                                    order_item.setUserId("0");
                                }
                                order_item.setProductsID(Constants.product_item.get(n).getProductCode());
                                order_item.setProductTypeID("null");
                                order_item.setProductsCatId(Constants.product_item.get(n).getProdCat());
                                order_item.setDescription("null");
                                order_item.setPrice(Constants.product_item.get(n).getProdPrice());
                                order_item.setProdName(Constants.product_item.get(n).getProdName());
                                order_item.setImgPath("null");
                                order_item.setSize(Constants.product_item.get(n).getPizzaSize());
                                order_item.setCrust(Constants.product_item.get(n).getPizzCrust());
                                order_item.setPOSCode(Constants.product_item.get(n).getProductCode());
                                order_item.setProductSize("null");
                                // The stored quantity is the per-set quantity times the order
                                // quantity; for example, 2 drinks per set × 3 sets stores 6.
                                // Restoring divides by the order quantity again.
                                order_item.setQuantity(String.valueOf(Integer.parseInt(Constants.product_item.get(n).getQty()) * Integer.parseInt(productquantity.getText().toString())));
                                order_item.setTotalprize(Constants.product_item.get(n).getProdPrice());
                                order_item.setToppings("null");
                                order_item.setFreedrink("null");
                                order_item.setFreepizza("null");
                                order_item.setFirsttoppings("null");
                                order_item.setSecondtoppings("null");
                                order_item.setHalfsecond("null");
                                order_item.setIscomposition(last_order_id);
                                // The pizza position kept on the entry is saved so it can come
                                // back as PIZZAPOS when the order is edited again.
                                order_item.setPizzapos(Constants.product_item.get(n).getPizzaSpinner());

                                oml_order_item.add(order_item);
                            }
                        }
                        // Child rows go into the same table as the parent and are told apart by
                        // their iscomposition value.
                        dbh.insertToTable(OrderModel.TABLE, oml_order_item);

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Order Updated.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming opens ActivityOrder and finishes the current
                                // activity.
                                Intent intent = new Intent(getActivity(), ActivityOrder.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        // The message view is looked up after show() because the dialog's views
                        // are only created once it is shown; it is then centered.
                        final AlertDialog alert = builder.show();
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alert.show();
                    } else {
                        // On the single-product path the edited row is deleted first. An existing row with the
                        // same product, size, crust and the literal "null" extras absorbs the
                        // quantity and total. Otherwise a new row is inserted.
                        OrderModel om = new OrderModel();
                        List<OrderModel> oml = new ArrayList<OrderModel>();
                        if (user.size() > 0) {
                            om.setUserId(user.get(0).get(UserModel.USERID));
                        } else {
                            om.setUserId("0");
                        }
                        om.setProductsID(arr.get(0).get(ProductModel.PRODUCTSID));
                        om.setProductTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
                        om.setProductsCatId(arr.get(0).get(ProductModel.PRODUCTSCATID));
                        om.setDescription(arr.get(0).get(ProductModel.DESCRIPTION));
                        om.setPrice(arr.get(0).get(ProductModel.PRICE));
                        om.setProdName(arr.get(0).get(ProductModel.PRODNAME));
                        om.setImgPath(arr.get(0).get(ProductModel.IMGPATH));
                        om.setSize(arr.get(0).get(ProductModel.SIZE));
                        om.setCrust(arr.get(0).get(ProductModel.CRUST));
                        om.setPOSCode(arr.get(0).get(ProductModel.POSCODE));
                        om.setProductSize(arr.get(0).get(ProductModel.PRODUCTSIZE));
                        om.setQuantity(productquantity.getText().toString());
                        om.setTotalprize(productprice.getText().toString());
                        om.setToppings("null");
                        om.setFreedrink("null");
                        om.setFreepizza("null");
                        om.setFirsttoppings("null");
                        om.setSecondtoppings("null");
                        om.setHalfsecond("null");
                        oml.add(om);

                        dbh.delOrderById(getArguments().getString("orderid"));
                        // The match uses the new row's product id, name, size, crust and the
                        // "null" extras, after the edited row has already been deleted.
                        ArrayList<HashMap<String, String>> updateItem = dbh.checkIfOrderExist(om.getProductsID(), om.getProdName(), om.getSize(), om.getCrust(), om.getToppings(), om.getFreedrink(), om.getFreepizza(), om.getFirsttoppings(), om.getSecondtoppings(), om.getHalfsecond());
                        if (updateItem != null && updateItem.size() > 0) {
                            // Quantity and total are added to the matched row. Commas are stripped
                            // from both totals before parsing; for example, "1,200" plus "450"
                            // stores 1650.0.
                            int updQuantity = Integer.parseInt(updateItem.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(om.getQuantity());
                            ContentValues cv = new ContentValues();
                            cv.put(OrderModel.QUANTITY, updQuantity);
                            cv.put(OrderModel.TOTALPRIZE, (Double.parseDouble(updateItem.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(productprice.getText().toString().replace(",", ""))));
                            // The update targets the matched row's own ORDERID, not the id of the
                            // order being edited.
                            dbh.updateOrderById(cv, updateItem.get(0).get(OrderModel.ORDERID));
                        } else {
                            dbh.insertToTable(OrderModel.TABLE, oml);
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Order Updated.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), ActivityOrder.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        });
                        final AlertDialog alert = builder.show();
                        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alert.show();
                    }

                    // Runs on both save paths as soon as the dialog is shown. When validation
                    // fails this line is skipped, so the user's selections stay in the list for
                    // another try.
                    Constants.product_item.clear();
                }

            }
        });

        // The saved quantity replaces the screen's quantity, and the price becomes unit price ×
        // quantity; for example, 199 × 2 shows 398. Both values must be integer strings.
        productquantity.setText(arr.get(0).get(OrderModel.QUANTITY));
        productprice.setText(NumberFormatting.currencyFormat(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * Integer.parseInt(arr.get(0).get(OrderModel.QUANTITY)))));

        pizzaListAdapter = new PizzaListAdapter(getActivity(), pizzaSelections);
        lv_pizza.setAdapter(pizzaListAdapter);
        lv_pizza.setClickable(false);


        // Once ll_main has a non-zero height, the pizza list is sized to 80% of the group tab
        // host's height; for example, 500 px gives 400. The listener is not removed, so this
        // repeats on each layout pass.
        ViewTreeObserver vto = ll_main.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (ll_main.getHeight() != 0) {
                        ViewGroup.LayoutParams params = lv_pizza.getLayoutParams();
                        params.height = (int) Double.parseDouble(mTabHosttest.getHeight() * 0.8 + "");
                        lv_pizza.setLayoutParams(params);
                    }
                }
            });
        }

        // Seeds Constants.product_item with each composition of each group at quantity "0",
        // skipping a product code that is already in the list. A code that appears in two groups
        // is therefore kept only under the first group seen.
        for (int x = 0; x < prodCG.size(); x++) {

            prodComposition = dbh.getCompositionByGroupId(prodCG.get(x).get(CompositionGroup.ID), prodCG.get(x).get(CompositionGroup.CGNAME),prodCG.get(x).get(CompositionGroup.CGMAXIMUMQTY));

            for (int z = 0; z < prodComposition.size(); z++) {
                if (Constants.product_item.size() > 0) {
                    for (int n = 0; n < Constants.product_item.size(); n++) {
                        if (Constants.product_item.get(n).getProductCode().toString().equals(prodComposition.get(z).get(ProductModelV2.PRODUCTCODE))) {
                            // A match stops the scan by pushing n past the end.
                            n = Constants.product_item.size() + 1;
                        } else if (n == Constants.product_item.size() - 1) {
                            // The add makes the list one longer. The next pass then compares
                            // against the entry just added, matches it and stops, so each code is
                            // added at most once per composition.
                            Constants.product_item.add(new Product_Item(prodCG.get(x).get(CompositionGroup.CGNAME), prodComposition.get(z).get(ProductModelV2.PRODUCTCODE), "0", prodComposition.get(z).get(ProductModelV2.PRODNAME), prodComposition.get(z).get(ProductModelV2.PRODUCTSCATID), prodComposition.get(z).get(ProductModelV2.PRICE), "", prodComposition.get(z).get(ProductModelV2.SIZE),prodComposition.get(z).get(ProductModelV2.CRUST),""));
                        }
                    }
                } else {
                    Constants.product_item.add(new Product_Item(prodCG.get(x).get(CompositionGroup.CGNAME), prodComposition.get(z).get(ProductModelV2.PRODUCTCODE), "0", prodComposition.get(z).get(ProductModelV2.PRODNAME), prodComposition.get(z).get(ProductModelV2.PRODUCTSCATID), prodComposition.get(z).get(ProductModelV2.PRICE), "", prodComposition.get(z).get(ProductModelV2.SIZE),prodComposition.get(z).get(ProductModelV2.CRUST),""));
                }
            }

        }

        // Restores non-pizza per-set quantities by integer division of the saved quantity by the
        // order quantity; for example, 6 / 3 gives 2. Only entries still at "0" are set, so the
        // first saved row with that code wins.
        for (int n = 0; n < Constants.product_item.size(); n++) {
            for (int x = 0; x < arr_item.size(); x++) {
                if (Constants.product_item.get(n).getProductCode().toString().equals(arr_item.get(x).get(OrderModel.POSCODE))) {

                    // Pizza-group entries are left at their seeded values here because the slot
                    // loop below restores pizzas.
                    if (!Constants.product_item.get(n).getCGroup().equals("Pizza")) {
                        if (Constants.product_item.get(n).getQty().equals("0")) {
                            Constants.product_item.get(n).setQty(String.valueOf(Integer.parseInt(arr_item.get(x).get(OrderModel.QUANTITY)) / Integer.parseInt(arr.get(0).get(OrderModel.QUANTITY))));
                        }
                    }


                }
            }
        }


        // One Pizza entry is added per pizza slot, taken from the saved category "1" rows of
        // arr_item in their stored order, up to the number of slots. The slot index z becomes the
        // pizza-choice tag that onTabChanged matches against.
        int z = 0;
        for (int r = 0; r < arr_item.size() && z < pizzaSelections.size(); r++) {
            if ("1".equals(arr_item.get(r).get(OrderModel.PRODUCTSCATID))) {
                // These entries are added on top of the seeded zero-quantity ones, so one code can
                // be in the list twice: once untagged at "0" and once tagged with its slot at "1".
                Constants.product_item.add(new Product_Item("Pizza", arr_item.get(r).get(OrderModel.POSCODE), "1", arr_item.get(r).get(OrderModel.PRODNAME), arr_item.get(r).get(OrderModel.PRODUCTSCATID), arr_item.get(r).get(OrderModel.PRICE), ""+z, arr_item.get(r).get(OrderModel.SIZE),arr_item.get(r).get(OrderModel.CRUST),arr_item.get(r).get(OrderModel.PIZZAPOS)));
                z++;
            }
        }


        return v;
    }

    /**
     * Plus adds one; minus subtracts one but stops at 1. Each change sets the price to the integer
     * unit price of arr row 0 times the new quantity; for example, 120 × 4 shows 480.
     */
    private void setQuantity(Boolean increase) {
        int quantity, price;
        if (increase) {
            quantity = Integer.parseInt(productquantity.getText().toString()) + 1;
            productquantity.setText(Integer.toString(quantity));
            price = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * quantity;
            productprice.setText(NumberFormatting.currencyFormat(Integer.toString(price)));
        } else {
            quantity = Integer.parseInt(productquantity.getText().toString());

            if (quantity > 1) {
                quantity = quantity - 1;
                productquantity.setText(Integer.toString(quantity));

                price = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * quantity;
                productprice.setText(NumberFormatting.currencyFormat(Integer.toString(price)));
            }
        }
    }

    /**
     * The tag is both the tab id and its label text, and the tab's content is the empty TextView
     * passed in; the host must have had setup() called before any addTab.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHosttest.getContext(), tag);
        TabHost.TabSpec setContent = mTabHosttest.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        mTabHosttest.addTab(setContent);

    }

    /**
     * Same as setupTab, but adds the tab to the pizza-slot host, whose tab order gives the slot
     * numbers.
     */
    private void pizzasetupTab(final View view, final String tag) {
        View tabview = createTabView(pizzatabhost.getContext(), tag);
        TabHost.TabSpec setContent = pizzatabhost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        pizzatabhost.addTab(setContent);

    }

    /**
     * Inflates the tab layout with no parent and puts the given text into its label.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Both tab hosts call this handler, and it reads the current tab of each, so switching a
        // pizza slot also redraws the current group. position indexes prodCG because tabs were
        // added in that order.
        final int position = mTabHosttest.getCurrentTab();
        final int pizza_position = pizzatabhost.getCurrentTab();
        final int pizza_limit = pizzatabhost.getTabWidget().getTabCount();

        // For example, a group "Drinks" with maximum 2 shows "Please select 2 pc/s of Drinks*".
        default_qty.setText("Please select " + prodCG.get(position).get(CompositionGroup.CGMAXIMUMQTY) + " pc/s of " + prodCG.get(position).get(CompositionGroup.CGNAME) + "*");
        prodComposition = dbh.getCompositionByGroupId(prodCG.get(position).get(CompositionGroup.ID), prodCG.get(position).get(CompositionGroup.CGNAME),prodCG.get(position).get(CompositionGroup.CGMAXIMUMQTY));

        // A group counts as non-pizza when its first composition's category is not "1"; it is
        // shown in a two-column grid. An empty composition list falls through to the pizza branch.
        if (prodComposition.size() > 0 && !prodComposition.get(0).get(ProductModelV2.PRODUCTSCATID).equals("1")) {
            ll_productpizza.setVisibility(View.GONE);
            ll_singleproductpizzachoices.setVisibility(View.GONE);
            lv_pizza.setVisibility(View.GONE);
            adaptergm = new AdapterGroupMeal(getActivity(), prodComposition);
            groupmealgridview.setNumColumns(2);
            groupmealgridview.setAdapter(adaptergm);
            groupmealgridview.setExpanded(true);
            groupmealgridview.setVisibility(View.VISIBLE);
        } else {
            if (PizzaCount > 1) {

                // The shared flavor list is rebuilt from the FLAVOR column, so a spinner index
                // equals the matching index in prodComposition.
                Constants.pizza_flavor.clear();
                // Filled only once, with one "0" per slot; later tab changes keep the indexes
                // already chosen.
                if (selected_pizza.size() == 0) {
                    for (int x = 0; x < PizzaCount; x++) {
                        selected_pizza.add(0, "0");
                    }
                }

                for (int x = 0; x < prodComposition.size(); x++) {
                    Constants.pizza_flavor.add(prodComposition.get(x).get(ProductModelV2.FLAVOR));
                }
                lv_pizza.setVisibility(View.VISIBLE);
                ll_productpizza.setVisibility(View.GONE);
                ll_singleproductpizzachoices.setVisibility(View.GONE);
                pizzachoice.setItems(Constants.pizza_flavor);

                groupmealgridview.setAdapter(null);
                groupmealgridview.setVisibility(View.GONE);
                // The listener captures pizza_position when the tab changes, so a pick always
                // applies to the slot that was current when this listener was set.
                pizzachoice.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position1, long id, Object item) {
                        selected_pizza.set(pizza_position, position1 + "");
                        // Clear the item previously chosen for this pizza slot
                        for (int y = 0; y < Constants.product_item.size(); y++) {
                            // An entry tagged with this slot, such as "1" for the second slot, is
                            // reset to quantity 0 with the new flavor's code, name and price, and
                            // its tag is emptied.
                            if (Constants.product_item.get(y).getPizzaChoice().toString().equals(pizza_position + "")) {
                                Constants.product_item.get(y).setQty("0");
                                Constants.product_item.get(y).setProdName(prodComposition.get(position1).get(ProductModelV2.PRODNAME));
                                Constants.product_item.get(y).setProductCode(prodComposition.get(position1).get(ProductModelV2.PRODUCTCODE));
                                Constants.product_item.get(y).setProdPrice(prodComposition.get(position1).get(ProductModelV2.PRICE));
                                Constants.product_item.get(y).setPizzaChoice("");
                            }
                        }
                        // The first untagged entry whose code equals the chosen flavor gets quantity
                        // 1 and this slot's tag, which may be the one rewritten just above.
                        for (int y = 0; y < Constants.product_item.size(); y++) {
                            if (Constants.product_item.get(y).getProductCode().toString().equals(prodComposition.get(position1).get(ProductModelV2.PRODUCTCODE)) && Constants.product_item.get(y).getPizzaChoice().toString().equals("")) {
                                Constants.product_item.get(y).setQty("1");
                                Constants.product_item.get(y).setProdName(prodComposition.get(position1).get(ProductModelV2.PRODNAME));
                                Constants.product_item.get(y).setProductCode(prodComposition.get(position1).get(ProductModelV2.PRODUCTCODE));
                                Constants.product_item.get(y).setProdPrice(prodComposition.get(position1).get(ProductModelV2.PRICE));
                                Constants.product_item.get(y).setPizzaChoice(pizza_position + "");
                                // Setting y to the size ends the loop, so only one entry takes the
                                // slot.
                                y = Constants.product_item.size();
                            }
                        }
                    }
                });
                // Puts the spinner back on the index saved for the current slot.
                if(selected_pizza.size() > 0 && selected_pizza.get(pizza_position) !=null) {
                    pizzachoice.setSelectedIndex(Integer.parseInt(selected_pizza.get(pizza_position)));
                }
            } else {

                // This branch runs when PizzaCount is 0 or 1; with 0 the selected_pizza list stays
                // empty, which is why the listener checks its size.
                Constants.pizza_flavor.clear();
                if (selected_pizza.size() == 0) {
                    for (int x = 0; x < PizzaCount; x++) {
                        selected_pizza.add(0, "0");
                    }
                }

                for (int x = 0; x < prodComposition.size(); x++) {
                    Constants.pizza_flavor.add(prodComposition.get(x).get(ProductModelV2.FLAVOR));
                }

                ll_productpizza.setVisibility(View.GONE);
                ll_singleproductpizzachoices.setVisibility(View.GONE);
                lv_pizza.setVisibility(View.VISIBLE);
                singlepizzachoice.setItems(Constants.pizza_flavor);

                groupmealgridview.setAdapter(null);
                groupmealgridview.setVisibility(View.GONE);
                singlepizzachoice.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position1, long id, Object item) {
                        if (selected_pizza.size() > 0) {
                            selected_pizza.set(pizza_position, position1 + "");
                        }
                        // With one pizza slot or fewer, this clears this group's entries and then
                        // marks the first entry matching the chosen flavor with quantity 1. No
                        // slot tag is used.
                        for (int y = 0; y < Constants.product_item.size(); y++) {
                            // Entries are cleared by the name of the group on the current tab,
                            // captured as position when the tab changed.
                            if (Constants.product_item.get(y).getCGroup().equals(prodCG.get(position).get(CompositionGroup.CGNAME))) {
                                Constants.product_item.get(y).setQty("0");
                            }
                        }
                        for (int y = 0; y < Constants.product_item.size(); y++) {
                            if (Constants.product_item.get(y).getProductCode().toString().equals(prodComposition.get(position1).get(ProductModelV2.PRODUCTCODE))) {
                                Constants.product_item.get(y).setQty("1");
                                Constants.product_item.get(y).setProdName(prodComposition.get(position1).get(ProductModelV2.PRODNAME));
                                Constants.product_item.get(y).setProductCode(prodComposition.get(position1).get(ProductModelV2.PRODUCTCODE));
                                // Ending the loop here means only the first entry with the chosen
                                // code gets quantity 1.
                                y = Constants.product_item.size();
                            }
                        }
                    }
                });
                // Puts the spinner back on the index saved for the current slot, when one exists.
                if(selected_pizza.size() > 0 && selected_pizza.get(pizza_position) !=null) {
                    singlepizzachoice.setSelectedIndex(Integer.parseInt(selected_pizza.get(pizza_position)));
                }
            }
        }
    }

    /**
     * Returns a new list with the first occurrence of each string, in the original order; the
     * input list is not changed.
     */
    public ArrayList<String> removeDuplicates(ArrayList<String> list) {

        // Create a new ArrayList
        ArrayList<String> newList = new ArrayList<String>();

        // Traverse through the first list
        for (String element : list) {

            // If this element is not present in newList
            // then add it
            if (!newList.contains(element)) {

                newList.add(element);
            }
        }

        // return the new list
        return newList;
    }


    /**
     * Adds the quantities of this group's entries in Constants.product_item. Entries at "0" are
     * skipped before parsing, and any other non-numeric quantity throws NumberFormatException.
     */
    private int groupQty(String group) {
        int total = 0;
        for (int y = 0; y < Constants.product_item.size(); y++) {
            if (group.equals(Constants.product_item.get(y).getCGroup()) && !Constants.product_item.get(y).getQty().equals("0")) {
                total = total + Integer.parseInt(Constants.product_item.get(y).getQty());
            }
        }
        return total;
    }

    /**
     * Shows a message with one dismissing button and returns at once, so callers go on running
     * after the dialog appears.
     */
    private void showPopUp(String s){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(s);
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

}
