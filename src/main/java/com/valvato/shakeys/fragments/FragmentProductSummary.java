/*
 * Shows one menu product, lets the user pick its size or the parts of a combo meal, and writes the
 * result as rows in the order table. The static list Constants.product_item holds the combo's
 * parts. It is cleared when the screen opens, on cancel and after a valid add. onTabChanged fills
 * it with a zero-quantity entry for each part of the group tab being opened, and the size grid,
 * pizza spinners and quantity buttons then change that list and the price label. The add button
 * checks each group's summed quantity against its maximum before it saves a parent order row and
 * one child row per picked part.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import java.util.HashSet;
import java.util.List;

public class FragmentProductSummary extends Fragment implements TabHost.OnTabChangeListener{

	private LinearLayout productcancel, productaddtoorder, productsizetxt;
    private Button productquantityplus, productquantityminus;
    private TextView productname, productquantity, productsize,
               productprice, default_qty;
    private DatabaseHelper dbh;
    /**
     * Index of the chosen size in prod; -1 means no size picked yet. It is set to 0 up front when
     * the product has composition groups or at most one size, so the size check at add time
     * passes.
     */
    private int sel = -1;
    /**
     * arr holds one row whose first entry is the product being ordered; a size pick replaces that
     * row. prodCG holds the product's composition groups, and prodComposition holds the parts of
     * the group tab that is open, reloaded on each tab change.
     */
    private ArrayList<HashMap<String, String>> arr, prodCG, prodComposition;
    private ExpandableHeightGridView productgridview, groupmealgridview;
    private AdapterSizeGrid adapter;
    /**
     * Every product sharing the opened product's type id; these are the sizes shown in the size
     * grid.
     */
    private ArrayList<HashMap<String, String>> prod;
    private ArrayList<HashMap<String,String>> coupon;
    private ImageView productpic;
    private TabHost mTabHost, mTabHosttest, pizzatabhost;
    private ArrayList<HashMap<String, String>> user;
    private AdapterGroupMeal adaptergm;
    private String TAG = FragmentProductSummary.class.getSimpleName();
    /**
     * Spinner index per pizza slot, stored as text and indexed by pizza tab position; it is filled
     * with "0" once, on the first pizza tab visit.
     */
    private List<String> selected_pizza = new ArrayList<>();
    
    private LinearLayout ll_productpizzachoices, ll_lvcontainer,
                            ll_singleproductpizzachoices, ll_productpizza, ll_main;
    private MaterialSpinner pizzachoice, singlepizzachoice;
    private PizzaListAdapter pizzaListAdapter;
    /**
     * One entry per pizza slot; these back the pizza list view.
     */
    private List<PizzaSelection> pizzaSelections = new ArrayList<>();
    private ListView lv_pizza;
    /**
     * Slot count taken from the maximum quantity of a group named "Pizza"; it stays 0 when there
     * is no such group.
     */
    private int PizzaCount = 0;
    /**
     * Maps a pizza slot index to the product code picked in that slot, so that a new pick can undo
     * the old one.
     */
    private HashMap<Integer, String> pizza_slot_codes = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

    	final View linearLayout = inflater.inflate(R.layout.fragment_product_summary, container, false);
        // The helper is built again on each view creation; every load and insert below goes
        // through it.
        dbh = new DatabaseHelper(getActivity());
        // Picks left by a product screen closed with Back are not this product's.
        Constants.product_item.clear();
        // The arguments must carry "product_id", and the lookup must return at least one row,
        // because arr.get(0) is read throughout.
        arr = dbh.getProductByID(getArguments().getString("product_id"));
        prod = dbh.getProductByTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
        user = dbh.getLoggedInUser();
        // Composition groups are looked up by the product's POS code; an empty result selects the
        // plain size-grid flow further down.
        prodCG = dbh.getCompositionGroup(arr.get(0).get(ProductModel.POSCODE));

        productquantity= linearLayout.findViewById(R.id.productquantity);
        productsizetxt = linearLayout.findViewById(R.id.productsizetxt);
        productsize = linearLayout.findViewById(R.id.productsize);
        productname = linearLayout.findViewById(R.id.productname);
        productname.setText(arr.get(0).get(ProductModel.PRODNAME));
        mTabHost = (TabHost) linearLayout.findViewById(R.id.mealdealtabhost);
        mTabHosttest = (TabHost) linearLayout.findViewById(R.id.tabhost);
        pizzatabhost = (TabHost) linearLayout.findViewById(R.id.pizzatabhost);

        ll_productpizza = linearLayout.findViewById(R.id.ll_productpizza);
        ll_productpizzachoices = linearLayout.findViewById(R.id.ll_productpizzachoices);
        ll_singleproductpizzachoices = linearLayout.findViewById(R.id.ll_singleproductpizzachoices);

        pizzachoice = linearLayout.findViewById(R.id.pizzachoice);
        singlepizzachoice = linearLayout.findViewById(R.id.singlepizzachoice);
        lv_pizza = linearLayout.findViewById(R.id.lv_pizzachoices);
        ll_main = linearLayout.findViewById(R.id.ll_main);
        ll_lvcontainer = linearLayout.findViewById(R.id.ll_lvcontainer);

        default_qty = linearLayout.findViewById(R.id.default_qty);

        // Both tab hosts need setup() before tabs can be added, and both report to this fragment's
        // onTabChanged.
        pizzatabhost.setup();
        pizzatabhost.setOnTabChangedListener(this);

        mTabHosttest.setup();
        mTabHosttest.setOnTabChangedListener(this);

        // These two product names get their own wording on the size label instead of the layout's
        // text.
        if ("Super Platter Meal".equals(arr.get(0).get(ProductModel.PRODNAME))) {
        	productsize.setText("SELECT SIDE DISH");
        }

        if ("Garlic Bread".equals(arr.get(0).get(ProductModel.PRODNAME))) {
            productsize.setText("SELECT");
        }
        
        productprice = (TextView) linearLayout.findViewById(R.id.productprice);
        // The label starts at the single-unit price of the opened product, since the quantity
        // label starts from the layout's value.
        productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));
        productpic = (ImageView) linearLayout.findViewById(R.id.productpic);
        // The picture is looked up by product type id under the app's files directory, for example
        // filesDir/shakeys/12.png for type id 12.
        final File image = new File(getActivity().getFilesDir()+"/shakeys/"+arr.get(0).get(ProductModel.PRODUCTTYPEID)+".png");
        if (image.exists()) {
		    try {
                // The cast means this fragment must be hosted by ActivityProduct; decoding is
                // sampled toward 300 by 300. Any failure is printed and the view keeps its layout
                // image.
                Bitmap bitmap = ((ActivityProduct)getActivity())
                        .decodeSampledBitmapFromResourceMemOpt(
                                new FileInputStream(image), 300, 300);
            productpic.setImageBitmap(bitmap);
		        
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		} else {
		    productpic.setImageResource(R.drawable.logo);
		}
        adapter =new AdapterSizeGrid(getActivity(),prod);
        productgridview = (ExpandableHeightGridView) linearLayout.findViewById(R.id.productgridview);
        groupmealgridview = (ExpandableHeightGridView) linearLayout.findViewById(R.id.groupmealgridview);
        // With composition groups, each group becomes a tab and the size grid gets no adapter; the
        // size label is hidden.
        if(prodCG.size() > 0){
        	sel = 0;
        	for (int x = 0; x < prodCG.size(); x++) {
        		setupTab(new TextView(linearLayout.getContext()), prodCG.get(x).get(CompositionGroup.CGNAME));

        		// Only a group named exactly "Pizza" creates pizza slots; its maximum quantity
        		// must parse as an integer.
        		if (prodCG.get(x).get(CompositionGroup.CGNAME).equals("Pizza")) {

        		    if (Integer.parseInt(prodCG.get(x).get(CompositionGroup.CGMAXIMUMQTY)) > 0) {
                        PizzaCount = Integer.parseInt(prodCG.get(x).get(CompositionGroup.CGMAXIMUMQTY));
                        for (int s = 0; s < PizzaCount; s++) {

                            // The slot label joins the index and "1" as text, so slots 0, 1 and 2
                            // become "Pizza 01", "Pizza 11" and "Pizza 21". The same text is the
                            // pizza tab's id.
                            pizzaSelections.add(
                                    new PizzaSelection(
                                                prodCG.get(x).get(CompositionGroup.CGNAME) + " " + String.valueOf(s)+"1",
                                                "1",
                                                prodCG.get(x).get(CompositionGroup.ID)));

                            pizzasetupTab(new TextView(linearLayout.getContext()), prodCG.get(x).get(CompositionGroup.CGNAME) + " " + String.valueOf(s)+"1");
                        }

                    }
                }

			}

        	productsizetxt.setVisibility(View.GONE);
        } else {
            mTabHosttest.setVisibility(View.GONE);

            // The grid gets one column per size when there are 2 or 3 sizes and is capped at 3
            // columns when there are more. With 0 or 1 size, no grid adapter is set and the opened
            // product is used as is.
            if (prod.size() < 4 && prod.size() > 1) {
                productgridview.setNumColumns(prod.size());
                productgridview.setAdapter(adapter);
            }
            else if (prod.size() > 3) {
                productgridview.setNumColumns(3);
                productgridview.setAdapter(adapter);
            }
            else {
                sel = 0;
                productsizetxt.setVisibility(View.GONE);
            }
        }
        productgridview.setExpanded(true);
        productgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Replacing arr's row makes every later price and order field read the tapped
                // size.
                arr.set(0, prod.get(position));
                sel = position;
                // Price is integer unit price times the quantity label; for example, unit "250"
                // with quantity 2 gives "500" before currency formatting. A non-integer price
                // string would throw here.
                productprice.setText(NumberFormatting.currencyFormat(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * Integer.parseInt(productquantity.getText().toString()))));
                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
            }
        });

        productquantityminus = (Button) linearLayout.findViewById(R.id.productquantityminus);
        productquantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setQuantity(false);
            }
        });

        productquantityplus = (Button) linearLayout.findViewById(R.id.productquantityplus);
        productquantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuantity(true);
            }
        });
        productcancel = (LinearLayout) linearLayout.findViewById(R.id.productcancel);

        productcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared part list is emptied before leaving, so parts picked here do not
                // carry into the next product screen.
                Constants.product_item.clear();
                getActivity().onBackPressed();
            }
        });
        
       
        
        productaddtoorder = (LinearLayout) linearLayout.findViewById(R.id.productaddtoorder);
        productaddtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isValid = true;

                // We loop through all the selected food
                if(prodCG.size() > 0){
                    // With groups present, validity starts false and must be earned by each group
                    // in turn. An empty part list skips the inner loop, so isValid stays false and
                    // nothing is saved or shown.
                    isValid = false;
                    for(int i=0; i<prodCG.size();i++){

                        // Sums the nonzero quantities of this group's entries; the equality is
                        // tested after each addition, so the sum must hit the maximum exactly. For
                        // example, a maximum of 2 passes with picks of 1 and 1, but fails with
                        // picks of 2 and 2, because the running sum jumps from 2 to 4.
                        int food_count = 0;
                        for(int z=0;z<Constants.product_item.size();z++){

                            // if the selected item belongs to this composition group
                            if(prodCG.get(i).get(CompositionGroup.CGNAME).equals(Constants.product_item.get(z).getCGroup())){

                                if(!Constants.product_item.get(z).getQty().equals("0")){
                                    food_count += Integer.parseInt(Constants.product_item.get(z).getQty());
                                    // once the group's required quantity is reached, stop scanning
                                    if(food_count == Integer.parseInt(prodCG.get(i).get(CompositionGroup.CGMAXIMUMQTY))){
                                        isValid = true;
                                        // Setting z past the end ends the scan for this group; the
                                        // outer loop then checks the next group.
                                        z = Constants.product_item.size()+1;
                                        food_count = 0;
                                    } else {
                                        // A group still short or over its maximum when the last
                                        // list entry is reached gets the warning. Setting i to the
                                        // group count stops the outer loop, so only the first
                                        // failing group is reported.
                                        if(z==Constants.product_item.size()-1){
                                            showPopUp("Quantity of "+prodCG.get(i).get(CompositionGroup.CGNAME)+" should be "+prodCG.get(i).get(CompositionGroup.CGMAXIMUMQTY));
                                            i = prodCG.size();
                                            isValid = false;
                                        }
                                    }
                                } else {

                                    if(z==Constants.product_item.size()-1){
                                        showPopUp("Quantity of "+prodCG.get(i).get(CompositionGroup.CGNAME)+" should be "+prodCG.get(i).get(CompositionGroup.CGMAXIMUMQTY));
                                        i = prodCG.size();
                                        isValid = false;
                                    }
                                }


                            } else {

                                // This entry belongs to another group; the warning still fires if
                                // it is the last entry, since the group's total can no longer
                                // reach its maximum.
                                if(z==Constants.product_item.size()-1){
                                    showPopUp("Quantity of "+prodCG.get(i).get(CompositionGroup.CGNAME)+" should be "+prodCG.get(i).get(CompositionGroup.CGMAXIMUMQTY));
                                    i = prodCG.size();
                                    isValid = false;
                                }
                            }

                        }

                    }
                }

                if(isValid){
                    // A product with several sizes needs a grid tap first; composition products
                    // always pass here because sel was set to 0.
                    if (sel == -1) {
                        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                        ab.setMessage("Please select a size.");
                            ab.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	dialog.dismiss();
                                }
                            });
                            ab.show();
                    } else if(prodCG.size() > 0 && isValid){

                        // Combo meal path: one parent row describes the meal and is inserted
                        // first, then each picked part is saved as a child row.
                        OrderModel om = new OrderModel();
                        List<OrderModel> order = new ArrayList<>();
                        List<OrderModel> order_item = new ArrayList<>();

                        if(user.size() > 0){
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
                        // The total is stored as the formatted text of the price label, not as a
                        // number.
                        om.setTotalprize(productprice.getText().toString());
                        // Unused option fields are stored as the text "null".
                        om.setToppings("null");
                        om.setFreedrink("null");
                        om.setFreepizza("null");
                        om.setFirsttoppings("null");
                        om.setSecondtoppings("null");
                        om.setHalfsecond("null");
                        order.add(om);

                        dbh.insertToTable(OrderModel.TABLE, order);

                        // Read right after the parent insert, so the id returned is the parent's;
                        // the child rows store it to link back to their meal.
                        String last_id =  dbh.getLastOrderId();

                        for(int i=0; i<Constants.product_item.size();i++){

                            // Entries left at quantity "0" are parts that were offered but not
                            // picked, and they are not saved.
                            if(!Constants.product_item.get(i).getQty().equals("0")){

                                OrderModel om1 = new OrderModel();
                                System.out.println("Order_item "+Constants.product_item.get(i).getProdName());

                                if(user.size() > 0){
                                    om1.setUserId(user.get(0).get(UserModel.USERID));
                                } else {
                                    om1.setUserId("0");
                                }
                                om1.setProductsID(Constants.product_item.get(i).getProductCode());
                                om1.setProductTypeID("null");
                                om1.setProductsCatId(Constants.product_item.get(i).getProdCat());
                                om1.setDescription("null");
                                om1.setPrice(Constants.product_item.get(i).getProdPrice());
                                om1.setProdName(Constants.product_item.get(i).getProdName());
                                om1.setImgPath("null");
                                om1.setSize(Constants.product_item.get(i).getPizzaSize());
                                om1.setCrust(Constants.product_item.get(i).getPizzCrust());
                                om1.setPOSCode(Constants.product_item.get(i).getProductCode());
                                om1.setProductSize("null");
                                // The part's count per meal times the meal quantity; for example,
                                // 2 of a part with 3 meals stores "6".
                                om1.setQuantity(""+Integer.parseInt(Constants.product_item.get(i).getQty())* Integer.parseInt(productquantity.getText().toString()));
                                // The child total holds the part's unit price as loaded, with no
                                // quantity multiplication.
                                om1.setTotalprize(Constants.product_item.get(i).getProdPrice());
                                om1.setToppings("null");
                                om1.setFreedrink("null");
                                om1.setFreepizza("null");
                                om1.setFirsttoppings("null");
                                om1.setSecondtoppings("null");
                                om1.setHalfsecond("null");
                                om1.setIscomposition(last_id);
                                // Records the pizza spinner value kept on the part entry.
                                om1.setPizzapos(Constants.product_item.get(i).getPizzaSpinner());
                                order_item.add(om1);

                            }
                        }

                        dbh.insertToTable(OrderModel.TABLE, order_item);

                        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                        ab.setMessage(arr.get(0).get(ProductModel.PRODNAME)+" was added to your cart.");
                        ab.setNegativeButton("View Cart", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Leaves this product screen before opening the cart, so closing
                                // the cart does not return here.
                                getActivity().onBackPressed();
                                Intent i = new Intent(getActivity(), ActivityOrder.class);
                                startActivity(i);
                            }
                        });
                        ab.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().onBackPressed();
                            }
                        });
                        ab.show();
                    } else {
                    		 // Plain product path: an identical cart line is merged instead of
                    		 // duplicated.
                    		 OrderModel om = new OrderModel();
                             List<OrderModel> order = new ArrayList<>();
                             if(user.size() > 0){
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
                             order.add(om);
                             // A match must agree on product id, name, size, crust and every
                             // option field, including the "null" text values.
                             ArrayList<HashMap<String, String>> existing = dbh.checkIfOrderExist(om.getProductsID(), om.getProdName(), om.getSize(), om.getCrust(), om.getToppings(), om.getFreedrink()
	        					, om.getFreepizza(), om.getFirsttoppings(), om.getSecondtoppings(), om.getHalfsecond());
	        			    if (existing != null && existing.size() > 0) {
	        				    // Quantities add up: an existing 2 plus a new 1 gives 3.
	        				    int qty = Integer.parseInt(existing.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(om.getQuantity());
	        				    ContentValues values = new ContentValues();
	        				    values.put(OrderModel.QUANTITY, qty);
	        				    // Commas are stripped because totals are stored as formatted text;
	        				    // for example, "1,000" plus "250" becomes 1250.0.
	        				    values.put(OrderModel.TOTALPRIZE, Double.parseDouble(existing.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(productprice.getText().toString().replace(",", "")));
	        				    dbh.updateOrderById(values, existing.get(0).get(OrderModel.ORDERID));
	        			    } else {
	        				    dbh.insertToTable(OrderModel.TABLE, order);
	        			    }
                             AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
                             ab.setMessage(arr.get(0).get(ProductModel.PRODNAME)+" was added to your cart.");
                             ab.setNegativeButton("View Cart", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     getActivity().onBackPressed();
                                     Intent i = new Intent(getActivity(), ActivityOrder.class);
                                     startActivity(i);
                                 }
                             });
                             ab.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     getActivity().onBackPressed();
                                 }
                             });
                             ab.show();
                         }

                         // Runs after all three branches, including the size prompt, so the shared
                         // part list is empty once a valid tap is handled.
                         Constants.product_item.clear();
                }

                }

        });

        // The list shows one row per pizza slot built above; clicks on the list itself are turned
        // off.
        pizzaListAdapter = new PizzaListAdapter(getActivity(), pizzaSelections);
        lv_pizza.setAdapter(pizzaListAdapter);
        lv_pizza.setClickable(false);

        ViewTreeObserver vto = ll_main.getViewTreeObserver();
        // Listeners can only be added while the observer is alive; this one keeps the pizza list
        // sized to the group tab host.
        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(ll_main.getHeight() != 0) {
                        ViewGroup.LayoutParams params = lv_pizza.getLayoutParams();
                        // Sets the pizza list to 80% of the tab host height, truncated to whole
                        // pixels: 333 becomes 266.4 and then 266. The listener is never removed,
                        // so it runs on every layout pass; setting an unchanged height would ask
                        // for yet another pass, endlessly.
                        int height = (int)Double.parseDouble(""+mTabHosttest.getHeight()*0.8);
                        if (params.height != height) {
                            params.height = height;
                            lv_pizza.setLayoutParams(params);
                        }

                    }
                }

            });
        }



        return linearLayout;
    }

    /**
     * Recomputes the price from the integer unit price of arr's row each time, so the label never
     * drifts from quantity times price. Minus stops at 1; for example, 1 stays 1, and 3 becomes 2
     * at twice the unit price.
     */
    private void setQuantity(Boolean isPlus){
	    	if(isPlus){
	    		String strQty = productquantity.getText().toString();
		        int qty = Integer.parseInt(strQty) + 1;
		        productquantity.setText(Integer.toString(qty));
		        int price = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * qty;
		        productprice.setText(NumberFormatting.currencyFormat(Integer.toString(price)));
	    	} else {
	    		String strQty = productquantity.getText().toString();
	    		int qty = Integer.parseInt(strQty);
	    		if(qty>1){
	    			qty = qty -1;
	    			productquantity.setText(Integer.toString(qty));
	    			int price = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * qty;
			        productprice.setText(NumberFormatting.currencyFormat(Integer.toString(price)));
	    		} 
	    		
	    	}
    }
    
    /**
     * The tag is both the tab id and its label; the tab's content is the given view. The tab is
     * added to the group tab host, whose changes reach onTabChanged.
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
     * Same as setupTab, but for the pizza slot tab host.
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
     * Inflates the shared tab background layout without a parent and writes the label into it.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    /**
     * Both tab hosts call this, so it always reads the current group tab and the current pizza
     * slot together. It loads the open group's parts, registers each one once in the shared part
     * list, then shows either the combo grid or the pizza spinners.
     */
    public void onTabChanged(String tabId) {

        int position = mTabHosttest.getCurrentTab();
        final int tabPos = pizzatabhost.getCurrentTab();
        int ex = pizzatabhost.getTabWidget().getTabCount();

        // For a group with maximum 2 named "Pizza" this reads "Please select 2 pc/s of Pizza*".
        default_qty.setText("Please select "+prodCG.get(position).get(CompositionGroup.CGMAXIMUMQTY) + " pc/s of "+ prodCG.get(position).get(CompositionGroup.CGNAME)+"*");

        prodComposition = dbh.getCompositionByGroupId(prodCG.get(position).get(CompositionGroup.ID),
                prodCG.get(position).get(CompositionGroup.CGNAME),
                prodCG.get(position).get(CompositionGroup.CGMAXIMUMQTY));

        // Each part is added with quantity "0" only if its product code is not yet in the shared
        // list, so reopening a tab does not duplicate entries. Adding at the last index grows the
        // list by one, so the loop then reaches the new entry, matches it and exits.
        for(int i=0;i<prodComposition.size();i++){

            if (Constants.product_item.size() > 0) {
                for(int z=0;z<Constants.product_item.size();z++){

                    if(Constants.product_item.get(z).getProductCode().toString().equals(prodComposition.get(i).get(ProductModelV2.PRODUCTCODE))){
                        z = Constants.product_item.size()+1;
                    } else {
                        if(z==Constants.product_item.size()-1){

                            Constants.product_item.add(new Product_Item(
                                    prodCG.get(position).get(CompositionGroup.CGNAME),
                                    prodComposition.get(i).get(ProductModelV2.PRODUCTCODE),
                                    "0",
                                    prodComposition.get(i).get(ProductModelV2.PRODNAME),
                                    prodComposition.get(i).get(ProductModelV2.PRODUCTSCATID),
                                    prodComposition.get(i).get(ProductModelV2.PRICE),
                                    "",
                                    prodComposition.get(i).get(ProductModelV2.SIZE),
                                    prodComposition.get(i).get(ProductModelV2.CRUST),
                                    ""));
                        }
                    }

                }
            } else {

                Constants.product_item.add(new Product_Item(
                        prodCG.get(position).get(CompositionGroup.CGNAME),
                        prodComposition.get(i).get(ProductModelV2.PRODUCTCODE),
                        "0",
                        prodComposition.get(i).get(ProductModelV2.PRODNAME),
                        prodComposition.get(i).get(ProductModelV2.PRODUCTSCATID),
                        prodComposition.get(i).get(ProductModelV2.PRICE),
                        "",
                        prodComposition.get(i).get(ProductModelV2.SIZE),
                        prodComposition.get(i).get(ProductModelV2.CRUST),
                        ""));
            }

        }

        // A group whose first part has category id other than "1" is shown as a two-column picking
        // grid. Otherwise, including an empty group, the pizza spinners are used.
        if(prodComposition.size()>0 && !prodComposition.get(0).get(ProductModelV2.PRODUCTSCATID).equals("1")){
            ll_productpizza.setVisibility(View.GONE);
            ll_singleproductpizzachoices.setVisibility(View.GONE);
            lv_pizza.setVisibility(View.GONE);
            adaptergm = new AdapterGroupMeal(getActivity(),prodComposition);
            groupmealgridview.setNumColumns(2);
            groupmealgridview.setAdapter(adaptergm);
            groupmealgridview.setExpanded(true);
            groupmealgridview.setVisibility(View.VISIBLE);

        } else {

            if (PizzaCount > 1) {
                // Flavors are rebuilt in the same order as prodComposition, so a spinner position
                // indexes prodComposition directly.
                Constants.pizza_flavor.clear();

                // Slots start at index "0" only on the first pizza visit; later visits keep each
                // slot's earlier pick.
                if (selected_pizza.size()==0) {
                    for (int i = 0; i < PizzaCount; i++) {
                        selected_pizza.add("0");
                    }
                }

                for (int s = 0; s < prodComposition.size(); s++) {
                    Constants.pizza_flavor.add(prodComposition.get(s).get(ProductModelV2.FLAVOR));
                }

                lv_pizza.setVisibility(View.VISIBLE);

                ll_productpizza.setVisibility(View.GONE);
                ll_singleproductpizzachoices.setVisibility(View.GONE);
                pizzachoice.setItems(Constants.pizza_flavor);

                groupmealgridview.setAdapter(null);
                groupmealgridview.setVisibility(View.GONE);

                // The listener is registered again on every tab change, so tabPos is always the
                // pizza slot open at that moment. The entry this slot picked before first loses
                // one piece and is untagged. Then the entry with the chosen code gains one piece
                // and is tagged with the slot index.
                pizzachoice.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {

                        // For example, slot 1 picks code A: A goes from 0 to 1 and is tagged "1".
                        // If slot 1 then picks B, A drops back to 0 and is untagged, and B goes to
                        // 1. On a slot's first pick the previous code is null, so nothing is
                        // decremented.
                        selected_pizza.set(tabPos, String.valueOf(position));
                        String previous = pizza_slot_codes.put(tabPos, prodComposition.get(position).get(ProductModelV2.PRODUCTCODE));

                        for (int i = 0; i < Constants.product_item.size(); i++) {
                            if (Constants.product_item.get(i).getProductCode().toString().equals(previous)) {

                                Constants.product_item.get(i).setQty(String.valueOf(Integer.parseInt(Constants.product_item.get(i).getQty()) - 1));
                                Constants.product_item.get(i).setPizzaChoice("");
                            }
                        }

                        for (int i = 0; i < Constants.product_item.size(); i++) {

                            if (Constants.product_item.get(i).getProductCode().toString().equals(prodComposition.get(position).get(ProductModelV2.PRODUCTCODE))) {

                                Constants.product_item.get(i).setQty(String.valueOf(Integer.parseInt(Constants.product_item.get(i).getQty()) + 1));
                                Constants.product_item.get(i).setProdName(prodComposition.get(position).get(ProductModelV2.PRODNAME));
                                Constants.product_item.get(i).setProductCode(prodComposition.get(position).get(ProductModelV2.PRODUCTCODE));
                                Constants.product_item.get(i).setProdPrice(prodComposition.get(position).get(ProductModelV2.PRICE));
                                Constants.product_item.get(i).setPizzaChoice(tabPos + "");
                            }

                        }


                    }
                });

                // Moves the spinner to this slot's saved pick, so the spinner shows the choice
                // made the last time this slot was open.
                if(selected_pizza.size() > 0) {
                    if(selected_pizza.get(tabPos) != null)
                        pizzachoice.setSelectedIndex(Integer.parseInt(selected_pizza.get(tabPos)));
                }
            } else {
                // Single-pizza case: the same flavor list setup, but with the second spinner and a
                // pick that sets quantities outright instead of adding to them.
                Constants.pizza_flavor.clear();

                if (selected_pizza.size()==0) {
                    for (int i = 0; i < PizzaCount; i++) {
                        selected_pizza.add("0");
                    }
                }

                for (int s = 0; s < prodComposition.size(); s++) {
                    Constants.pizza_flavor.add(prodComposition.get(s).get(ProductModelV2.FLAVOR));
                }

                ll_productpizza.setVisibility(View.GONE);
                ll_singleproductpizzachoices.setVisibility(View.GONE);
                lv_pizza.setVisibility(View.VISIBLE);
                singlepizzachoice.setItems(Constants.pizza_flavor);

                groupmealgridview.setAdapter(null);
                groupmealgridview.setVisibility(View.GONE);

                singlepizzachoice.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
                    @Override
                    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                        // The picked part is set to "1" and the slot's previous part to "0". The
                        // chosen-code test comes first, so picking the same flavor again keeps it
                        // at "1"; for example, A then B leaves A at 0 and B at 1.
                        selected_pizza.set(tabPos, String.valueOf(position));
                        String previous = pizza_slot_codes.put(tabPos, prodComposition.get(position).get(ProductModelV2.PRODUCTCODE));
                        for (int i = 0; i < Constants.product_item.size(); i++) {
                            if (Constants.product_item.get(i).getProductCode().toString().equals(prodComposition.get(position).get(ProductModelV2.PRODUCTCODE))) {
                                Constants.product_item.get(i).setQty("1");
                                Constants.product_item.get(i).setProdName(prodComposition.get(position).get(ProductModelV2.PRODNAME));
                                Constants.product_item.get(i).setProductCode(prodComposition.get(position).get(ProductModelV2.PRODUCTCODE));
                            } else if (Constants.product_item.get(i).getProductCode().toString().equals(previous)) {
                                Constants.product_item.get(i).setQty("0");
                            }
                        }
                    }
                });

                // Restores the slot's saved pick, as in the multi-pizza branch.
                if(selected_pizza.size() > 0) {
                    if(selected_pizza.get(tabPos) != null)
                        singlepizzachoice.setSelectedIndex(Integer.parseInt(selected_pizza.get(tabPos)));
                }
            }
        }

    }

    /**
     * Keeps the first occurrence of each string in its original order; for example, ["a","b","a"]
     * gives ["a","b"]. The input list is left unchanged.
     */
    public ArrayList<String> removeDuplicates(ArrayList<String> list)
    {

        // Create a new ArrayList
        ArrayList<String> newList = new ArrayList<String>();
        HashSet<String> seen = new HashSet<>();

        // Traverse through the first list
        for (String element : list) {

            // If this element has not been seen yet
            // then add it
            if (!seen.contains(element)) {

                newList.add(element);
                seen.add(element);
            }
        }

        // return the new list
        return newList;
    }

    /**
     * Shows a message with one "Okay" button that only closes the dialog; the add-button checks
     * use it for quantity warnings.
     */
    private void showPopUp(String message){

        AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
        ab.setMessage(message);
        ab.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ab.show();
    }
}
