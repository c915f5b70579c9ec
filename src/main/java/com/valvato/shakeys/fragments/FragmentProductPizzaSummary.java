/*
 * Shows one product's order screen, where the user picks size, crust, quantity and an extra size
 * for each topping while a running price is shown, and then writes the choice into the local order
 * table. onCreate loads the product row, the free-item lists and the logged-in user through the
 * database helper. onCreateView wires the views and starts MyAsync, which fills the toppings lists
 * behind a progress dialog. Size and crust taps go to setPizzaPrize, which swaps arr for the
 * matching variant; topping taps go through showPopup and setPrize; quantity taps go to
 * setQuatity. Each of these recomputes the price as (sum of topping extras + unit price) × x,
 * using the SC price when withsc is set. sendtoCart reads arr, the topping state and the shown
 * text, then merges into a matching order row or inserts a new one.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterFreeDrink;
import com.valvato.shakeys.adapter.AdapterFreePizza;
import com.valvato.shakeys.adapter.AdapterToppingsGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentProductPizzaSummary extends Fragment {
    private String TAG = FragmentProductPizzaSummary.class.getSimpleName();

    /**
     * size and crust stay empty until a size or crust button is tapped, and Add to Order checks
     * both. size holds "Regular", "Large" or "Party", and crust holds "TC" or "HT"; both go
     * unchanged into the product and free-pizza lookups. The free pizza and drink ids stay null
     * until they are resolved from their grids.
     */
    private String size = "", crust = "", orderfreepizza = null, orderfreedrink = null;

    private TextView pizzaname, pizzaprize, quantity;
    private ExpandableHeightGridView toppingsgrid, freepizzagridview, freedrinkgridview;
    private LinearLayout pizzasizetxt, pizzasizelin, pizzatypetxt, pizzatypelin, pizzaregular, pizzalarge, pizzaparty, pizzathin, pizzafhand, extratoppingstxt, addtoorder, cancel, freepizzatxt, freedrinktxt;
    private ShakeysApplication app;
    private ImageView pizzapic;
    private Button quantityplus, quantityminus;
    /**
     * arr holds the current product rows, and only index 0 is read. toppings holds one sized row
     * per topping of the product. xtoppings holds, at the same index, the row the user picked, or
     * null for none, so the two lists are indexed together.
     */
    private ArrayList<HashMap<String, String>> arr, toppings, freepizza, freedrinks, user,xtoppings;
    private DatabaseHelper dbh;
    private AdapterFreeDrink adapter1;
    private AdapterFreePizza adapter2;
    private AdapterToppingsGrid adapter;
    /**
     * extra[i] is the added price of topping i and starts at zero. xprice is the sum of extra,
     * recomputed in full by setPrize on every topping change.
     */
    private double[] extra;
    private String pizza_id, name;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private double xprice = 0;
    /**
     * x mirrors the number in the quantity view and multiplies the price in every recompute.
     * freepos is the position last tapped in the free pizza grid, and stays -1 until one is
     * tapped.
     */
    private int x = 1, freepos = -1;
    /**
     * withsc chooses SC_PRICE and SC_POSCODE over PRICE and POSCODE, and turns on the free pizza
     * and drink grids and the quantity cap.
     */
    private boolean withsc = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = new ShakeysApplication();
        dbh = new DatabaseHelper(getActivity());
        // The "pizzaid" argument is required, and arr.get(0) below assumes getProductByID found at
        // least one row.
        pizza_id = getArguments().getString("pizzaid");
        arr = dbh.getProductByID(pizza_id);

        Log.e(TAG,"pizza id = "+pizza_id);
        Log.e(TAG,"arr = "+arr.size());

        // name is kept so setPizzaPrize can look up other size and crust variants of the same
        // product after arr has been replaced.
        name = arr.get(0).get(ProductModel.PRODNAME);
        // Products of category 11 fill the free pizza grid, and products of category 9 fill the
        // free drink grid.
        freepizza = dbh.getProductsByCatID("11");
        freedrinks = dbh.getProductsByCatID("9");
        // user may be empty; in that case sendtoCart stores user id "0".
        user = dbh.getLoggedInUser();
        // Both topping lists start empty here and are filled by MyAsync after the view is created.
        toppings = new ArrayList<>();
        xtoppings = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is kept because showPopup inflates its layout later, outside this method.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_delivery_summary, container, false);

        pizzaname = (TextView) view.findViewById(R.id.pizzaname);
        pizzaname.setText(name);

        pizzaprize = (TextView) view.findViewById(R.id.pizzaprize);
        // The price shows "0" until a size, crust, quantity or topping change writes a computed
        // amount.
        pizzaprize.setText("0");

        pizzapic = (ImageView) view.findViewById(R.id.pizzapic);

        pizzasizetxt = (LinearLayout) view.findViewById(R.id.pizzasizetxt);
        pizzasizelin = (LinearLayout) view.findViewById(R.id.pizzasizelin);
        pizzatypetxt = (LinearLayout) view.findViewById(R.id.pizzatypetxt);
        pizzatypelin = (LinearLayout) view.findViewById(R.id.pizzatypelin);
        extratoppingstxt = (LinearLayout) view.findViewById(R.id.extratoppingstxt);
        freepizzatxt = (LinearLayout) view.findViewById(R.id.freepizzatxt);
        freedrinktxt = (LinearLayout) view.findViewById(R.id.freedrinktxt);
        freepizzagridview = (ExpandableHeightGridView) view.findViewById(R.id.freepizzagridview);
        freedrinkgridview = (ExpandableHeightGridView) view.findViewById(R.id.freedrinkgridview);
        pizzalarge = (LinearLayout) view.findViewById(R.id.pizzalarge);
        pizzaregular = (LinearLayout) view.findViewById(R.id.pizzaregular);

        Log.e(TAG,"free pizza = "+app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));

        //Pizza stuff
        if (!"2".equals(arr.get(0).get(ProductModel.PRODUCTSCATID))) {
            pizzasizetxt.setVisibility(View.GONE);
            pizzasizelin.setVisibility(View.GONE);
            pizzatypetxt.setVisibility(View.GONE);
            pizzatypelin.setVisibility(View.GONE);
            extratoppingstxt.setVisibility(View.GONE);
        }

        // The picture is looked up as <files dir>/shakeys/<product type id>.png. When that file is
        // missing, the logo is shown instead.
        File f = new File(getActivity().getFilesDir() + "/shakeys/" + arr.get(0).get(ProductModel.PRODUCTTYPEID) + ".png");

        // withsc is set when the user type is nonzero and at most two free pizzas are recorded in
        // prefs. For example, a count of 2 gives true, while a count of 3 gives false and hides
        // the free sections.
        if (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0 && app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) <= 2) {
            withsc = true;
            // The pref is set to 1 before the notice is shown, so the notice appears only while
            // the pref is still 0.
            if (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP) == 0) {
                app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("For SuperCard holders, max of 3 FREE PIZZAS allowed for Buy 1 Take 1 transactions.");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }

            // In SC mode the Regular size can't be chosen: its button is disabled and greyed.
            pizzaregular.setEnabled(false);
            pizzaregular.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_dark));

            // This runs while size and crust are still empty. If getProduct finds no variant for
            // them, it returns early and the price stays "0".
            setPizzaPrize();

            adapter2 = new AdapterFreePizza(getActivity(), freepizza);
            freepizzagridview.setAdapter(adapter2);
            freepizzagridview.setExpanded(true);
            freepizzagridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // freepos is stored even when size or crust is still missing, so setPizzaPrize
                    // can resolve the free pizza id once both are chosen. err.get(0) expects
                    // getFreePizza to find a variant for that name, size and crust.
                    freepos = position;
                    if (!"".equals(size) && !"".equals(crust)) {
                        ArrayList<HashMap<String, String>> err = dbh.getFreePizza(freepizza.get(position).get(ProductModel.PRODNAME), size, crust);
                        orderfreepizza = err.get(0).get(ProductModel.PRODUCTSID);
                        adapter2.setSelected(position);
                        adapter2.notifyDataSetChanged();
                    }
                }
            });

            adapter1 = new AdapterFreeDrink(getActivity(), freedrinks);
            freedrinkgridview.setAdapter(adapter1);
            freedrinkgridview.setExpanded(true);
            freedrinkgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The free drink id is taken directly from the tapped row, with no dependence
                    // on size or crust.
                    orderfreedrink = freedrinks.get(position).get(ProductModel.PRODUCTSID);
                    adapter1.setSelected(position);
                    adapter1.notifyDataSetChanged();
                }
            });
        } else {
            freepizzatxt.setVisibility(View.GONE);
            freedrinktxt.setVisibility(View.GONE);
        }

        quantity = (TextView) view.findViewById(R.id.quantity);
        quantityplus = (Button) view.findViewById(R.id.quantityplus);
        quantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withsc) {
                    // The cap counts the shown quantity plus the free pizzas already recorded.
                    // With 1 recorded and quantity 1, 1+1=2, so the tap raises the quantity to 2.
                    // The next tap gives 2+1=3 and shows the dialog instead.
                    if (Integer.parseInt(quantity.getText().toString()) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) >= 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("You have availed the maximum number of free pizzas");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        setQuatity(true);
                    }
                } else {
                    setQuatity(true);
                }
            }
        });

        quantityminus = (Button) view.findViewById(R.id.quantityminus);
        quantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing stops at 1 inside setQuatity.
                setQuatity(false);
            }
        });

        if (f.exists()) {
            try {
                // The cast requires the host activity to be ActivityProduct. The image is decoded
                // at about 300×300, and any failure is printed, leaving the view as inflated.
                Bitmap bmp = ((ActivityProduct) getActivity()).decodeSampledBitmapFromResourceMemOpt(new FileInputStream(f), 300, 300);
                pizzapic.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pizzapic.setImageResource(R.drawable.logo);
        }

        // Each size button sets size, marks only itself as selected, and reprices through
        // setPizzaPrize, which also swaps arr for the new variant. pizzaparty is assigned further
        // below, which happens before any click can arrive.
        pizzaregular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = "Regular";
                pizzaregular.setSelected(true);
                pizzalarge.setSelected(false);
                pizzaparty.setSelected(false);
                setPizzaPrize();
            }
        });

        // This looks up the same view id as the earlier pizzalarge lookup, so the listener
        // attaches to the same view.
        pizzalarge = (LinearLayout) view.findViewById(R.id.pizzalarge);
        pizzalarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = "Large";
                pizzalarge.setSelected(true);
                pizzaregular.setSelected(false);
                pizzaparty.setSelected(false);
                setPizzaPrize();
            }
        });

        pizzaparty = (LinearLayout) view.findViewById(R.id.pizzaparty);
        pizzaparty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = "Party";
                pizzaparty.setSelected(true);
                pizzalarge.setSelected(false);
                pizzaregular.setSelected(false);
                setPizzaPrize();
            }
        });

        pizzathin = (LinearLayout) view.findViewById(R.id.pizzathin);
        pizzathin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crust codes "TC" and "HT" are passed unchanged to getProduct and
                // getFreePizza.
                crust = "TC";
                pizzathin.setSelected(true);
                pizzafhand.setSelected(false);
                setPizzaPrize();
            }
        });

        pizzafhand = (LinearLayout) view.findViewById(R.id.pizzafhand);
        pizzafhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crust = "HT";
                pizzafhand.setSelected(true);
                pizzathin.setSelected(false);
                setPizzaPrize();
            }
        });

        toppingsgrid = (ExpandableHeightGridView) view.findViewById(R.id.gridview);
        // Grid positions match the indexes of toppings, xtoppings and extra, so the tapped
        // position is passed straight to showPopup.
        toppingsgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPopup(view, position);

            }
        });

        // Toppings load off the main thread, and the grid gets its adapter only in onPostExecute,
        // so it has no items until then.
        new MyAsync().execute();

        cancel = (LinearLayout) view.findViewById(R.id.summarycancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        addtoorder = (LinearLayout) view.findViewById(R.id.summaryaddtoorder);
        addtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Add to Order first needs both size and crust. User type 0 then skips the
                // free-item check. Other users also need both free items chosen, unless more than
                // two free pizzas are already recorded.
                if (!"".equals(size) && !"".equals(crust)) {
                    if (app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) == 0 || (orderfreepizza != null && orderfreedrink != null) || app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) > 2) {
                        sendtoCart();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Please select your free pizza and drink.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Please select your pizza size and crust.");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        return view;
    }

    /**
     * Builds one OrderModel from the current variant and screen state, records how many free items
     * this line grants, then adds to a matching cart row or inserts a new one, and finally offers
     * to open the cart.
     */
    private void sendtoCart() {
        OrderModel OM = new OrderModel();
        List<OrderModel> model = new ArrayList<>();
        if (user.size() > 0) {
            OM.setUserId(user.get(0).get(UserModel.USERID));
        } else {
            OM.setUserId("0");
        }
        // Every product field comes from arr.get(0), so it reflects the variant last picked by
        // setPizzaPrize. This includes the SIZE and CRUST columns stored below.
        OM.setProductsID(arr.get(0).get(ProductModel.PRODUCTSID));
        OM.setProductTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
        OM.setProductsCatId(arr.get(0).get(ProductModel.PRODUCTSCATID));
        OM.setDescription(arr.get(0).get(ProductModel.DESCRIPTION));

        if (withsc) {
            OM.setPrice(arr.get(0).get(ProductModel.SC_PRICE));
            OM.setPOSCode(arr.get(0).get(ProductModel.SC_POSCODE));
        } else {
            OM.setPrice(arr.get(0).get(ProductModel.PRICE));
            OM.setPOSCode(arr.get(0).get(ProductModel.POSCODE));
        }
        OM.setProdName(arr.get(0).get(ProductModel.PRODNAME));
        OM.setImgPath(arr.get(0).get(ProductModel.IMGPATH));
        OM.setSize(arr.get(0).get(ProductModel.SIZE));
        OM.setCrust(arr.get(0).get(ProductModel.CRUST));
        OM.setProductSize(arr.get(0).get(ProductModel.PRODUCTSIZE));
        // Quantity and total are taken from the shown text. The total is a formatted currency
        // string, so its thousands commas are stripped when rows are merged.
        OM.setQuantity(quantity.getText().toString());
        OM.setTotalprize(pizzaprize.getText().toString());

        // The three half-and-half fields are always the string "null" here, and they take part in
        // the duplicate-order match.
        OM.setFirsttoppings("null");
        OM.setSecondtoppings("null");
        OM.setHalfsecond("null");

        // freedrinksc is the number of free pizza and drink pairs this line grants, and it is used
        // for both counts. It stays "" when no free pizza was resolved or the limit is reached.
        String freedrinksc = "";

        if (orderfreepizza != null) {
            // Free items are granted only while fewer than three are recorded. With 1 recorded and
            // quantity 2, 2+1=3 is under 4, so all 2 are granted. With 2 recorded and quantity 3,
            // 5 is not under 4, so 3−2=1 is granted.
            if(app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) < 3) {
                OM.setFreedrink(orderfreedrink);
                OM.setFreepizza(orderfreepizza);
                if (Integer.parseInt(quantity.getText().toString()) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) < 4) {
                    freedrinksc = quantity.getText().toString();
                } else {
                    freedrinksc = Integer.toString(3 - app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
                }
                // The recorded count grows by the full quantity, not by the granted number. With 2
                // recorded and quantity 3, the saved count is 5.
                app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA, Integer.parseInt(quantity.getText().toString()) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
            }else{
                OM.setFreedrink("null");
                OM.setFreepizza("null");
            }
        }else{
            OM.setFreedrink("null");
            OM.setFreepizza("null");
        }
        OM.setFreedrinkcount(freedrinksc);
        OM.setFreepizzacount(freedrinksc);

        // Toppings are encoded as the ArrayList toString of one-key maps, such as "[{<id key>=7},
        // {<id key>=null}]", with "null" at each index that has no topping. The same picks give
        // the same string, which checkIfOrderExist compares.
        if(xtoppings.size() > 0) {
            ArrayList<HashMap<String, String>> testtoppings = new ArrayList<>();
            for (int i = 0; i < xtoppings.size(); i++) {
                HashMap<String, String> map = new HashMap<>();
                Log.e(TAG,"xtoppings "+xtoppings);
                if(xtoppings.get(i) != null) {
                    map.put(ToppingsModel.TOPPINGSID, xtoppings.get(i).get(ToppingsModel.TOPPINGSID));
                    testtoppings.add(map);
                }else{
                    map.put(ToppingsModel.TOPPINGSID, "null");
                    testtoppings.add(map);
                }
            }
            OM.setToppings(testtoppings.toString());
        }else{
            OM.setToppings("null");
        }

        model.add(OM);

        // Looks for an existing order row with the same product id, name, size, crust, toppings
        // string, free items and half fields.
        ArrayList<HashMap<String, String>> nulltoppings = dbh.checkIfOrderExist(OM.getProductsID(),OM.getProdName(), OM.getSize(), OM.getCrust(), OM.getToppings(), OM.getFreedrink(), OM.getFreepizza(),OM.getFirsttoppings(),OM.getSecondtoppings(),OM.getHalfsecond());


        // When rows merge, quantities add (2 + 1 = 3) and totals are parsed without commas
        // ("1,200.00" + "600.00" = 1800.0). In SC mode, Add to Order reaches this point only after
        // a free pizza is chosen, so freedrinksc holds a number to add to both counts.
        if(nulltoppings != null && nulltoppings.size() > 0){
            int quan = Integer.parseInt(nulltoppings.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(OM.getQuantity());
            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put(OrderModel.QUANTITY, quan);
            if(withsc) {
                dataToInsert.put(OrderModel.FREEDRINKCOUNT, Integer.parseInt(nulltoppings.get(0).get(OrderModel.FREEDRINKCOUNT)) + Integer.parseInt(freedrinksc));
                dataToInsert.put(OrderModel.FREEPIZZACOUNT, Integer.parseInt(nulltoppings.get(0).get(OrderModel.FREEDRINKCOUNT)) + Integer.parseInt(freedrinksc));
            }
            double tp = Double.parseDouble(nulltoppings.get(0).get(OrderModel.TOTALPRIZE).replace(",","")) + Double.parseDouble(pizzaprize.getText().toString().replace(",",""));
            dataToInsert.put(OrderModel.TOTALPRIZE, tp);
            dbh.updateOrderById(dataToInsert,nulltoppings.get(0).get(OrderModel.ORDERID));
        }else{
            // With no match, the one-element model list is inserted as a new row.
            dbh.insertToTable(OrderModel.TABLE, model);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(arr.get(0).get(ProductModel.PRODNAME) + " was added to your cart.");
        // View Cart first pops this screen and then opens ActivityOrder; Okay only pops this
        // screen.
        builder.setNegativeButton("View Cart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                getActivity().onBackPressed();

                Intent i = new Intent(getActivity(), ActivityOrder.class);
                startActivity(i);
            }
        });
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });
        builder.show();
    }

    /**
     * Opens a full-screen popup to choose None, Regular, Large or Party for the topping at pos.
     * The current choice is highlighted from the SIZE of xtoppings[pos], and each button updates
     * the lists and price before dismissing.
     */
    private void showPopup(View view, final int pos) {
        String current = "";
        if(xtoppings.get(pos) != null) {
            current = xtoppings.get(pos).get(ToppingsModel.SIZE);
        }
        View root = inflater.inflate(R.layout.fragment_delivery_summary_popup, null);
        popupWindow = new PopupWindow(
                root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView dismiss = (TextView) root.findViewById(R.id.dismiss);
                dismiss.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

        TextView none = (TextView) root.findViewById(R.id.none);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters here: setPrize copies toppings[pos] into xtoppings[pos], so
                // the null must be written afterwards to mark that no topping is chosen. The extra
                // for pos becomes 0.
                setPrize(pos,0);
                xtoppings.set(pos,null);
                adapter.notifyDataSetChanged();

                popupWindow.dismiss();
            }
        });

        TextView regular = (TextView) root.findViewById(R.id.regular);
        regular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the row at pos with its Regular-size row, whose PRIZE becomes
                // extra[pos]. setPrize then copies the row into xtoppings, where the highlight
                // check reads it the next time the popup opens.
                toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                adapter.notifyDataSetChanged();

                popupWindow.dismiss();
            }
        });

        TextView large = (TextView) root.findViewById(R.id.large);
        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same as Regular, using the Large row of the same topping name.
                toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                adapter.notifyDataSetChanged();

                popupWindow.dismiss();
            }
        });

        TextView party = (TextView) root.findViewById(R.id.party);
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same as Regular, using the Party row of the same topping name.
                toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                adapter.notifyDataSetChanged();

                popupWindow.dismiss();
            }
        });

        // Any other SIZE, including a null entry, highlights None.
        if ("Regular".equals(current)) {
            regular.setBackgroundResource(R.drawable.yellow_gradient);
            regular.setTextColor(Color.WHITE);
        } else if ("Large".equals(current)) {
            large.setBackgroundResource(R.drawable.yellow_gradient);
            large.setTextColor(Color.WHITE);
        } else if ("Party".equals(current)) {
            party.setBackgroundResource(R.drawable.yellow_gradient);
            party.setTextColor(Color.WHITE);
        } else {
            none.setBackgroundResource(R.drawable.yellow_gradient);
            none.setTextColor(Color.WHITE);
        }

        // The popup is shown at the top-left of the window and fills it, because both layout
        // params are MATCH_PARENT.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Passing true adds one and passing false subtracts one, never going below 1. x and the shown
     * quantity are updated together, and the price becomes (xprice + unit price) × new quantity;
     * for example, xprice 40 with unit 300 at quantity 2 gives 680. Quantity text that isn't
     * numeric is caught and printed.
     */
    private void setQuatity(Boolean yes) {
        try {
            int co;
            if (yes) {
                co = Integer.parseInt(quantity.getText().toString()) + 1;
                x = co;
                quantity.setText(Integer.toString(co));
                double totale;
                if (withsc) {
                    // The unit price keeps the centavos before multiplying, as in setPrize and
                    // setPizzaPrize: (335.25 × 2) gives 670.5.
                    totale = xprice + Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE));
                } else {
                    totale = xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE));
                }
                pizzaprize.setText(NumberFormatting.currencyFormat(totale * co));
            } else {

                int ce = Integer.parseInt(quantity.getText().toString());
                // At quantity 1 the minus tap changes nothing, neither the quantity nor the price.
                if (ce > 1) {
                    co = ce - 1;
                    x = co;
                    quantity.setText(Integer.toString(co));
                    double totale;
                    if (withsc) {
                        totale = xprice + Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE));
                    } else {
                        totale = xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE));
                    }
                    pizzaprize.setText(NumberFormatting.currencyFormat(totale * co));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores y as the extra for pos and copies toppings[pos] into xtoppings[pos]. It then re-sums
     * xprice over all extras and reprices with the current x. For example, extras {30, 0, 45} give
     * xprice 75, and with unit 300 at x 2 the price is 750.
     */
    private void setPrize(int pos, double y) {
        double totalprize = 0;
        try {
            xtoppings.set(pos,toppings.get(pos));
            xprice = 0;
            extra[pos] = y;

            Log.e(TAG,"pos "+pos);

            for (int i = 0; i < extra.length; i++) {
                xprice = xprice + extra[i];
                Log.e(TAG,"extra "+extra[i]);
            }
            if (withsc) {
                totalprize = (xprice + Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE))) * x;
            } else {
                totalprize = (xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE))) * x;
            }
            pizzaprize.setText(NumberFormatting.currencyFormat(totalprize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Once a free pizza has been tapped, this first re-resolves its id for the new size and crust,
     * then swaps arr for the new variant and reprices with the current extras and quantity.
     */
    private void setPizzaPrize() {
        double totalprize = 0;
        try {
            // If getFreePizza finds no row, err.get(0) throws into the catch, and the variant
            // lookup, arr and the price are all left unchanged.
            if (withsc && freepos != -1) {
                ArrayList<HashMap<String, String>> err = dbh.getFreePizza(freepizza.get(freepos).get(ProductModel.PRODNAME), size, crust);
                orderfreepizza = err.get(0).get(ProductModel.PRODUCTSID);
            }

            // arr is replaced by the variant matching name, size and crust, so later reads of
            // arr.get(0) (price, POS code, ids) refer to that variant. When nothing matches, arr
            // and the displayed price are not updated.
            ArrayList<HashMap<String, String>> variant = dbh.getProduct(name, size, crust);
            if (variant.size() <= 0) {
                return;
            }
            arr = variant;

            if (withsc) {
                totalprize = (xprice + Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE))) * x;
            } else {
                totalprize = (xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE))) * x;
            }
            pizzaprize.setText(NumberFormatting.currencyFormat(totalprize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot loader. doInBackground parses the product's toppings into both lists, and
     * onPostExecute builds the grid adapter over those same list objects, so later set calls show
     * up after notifyDataSetChanged.
     */
    public class MyAsync extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // If the fragment has been detached while loading, this returns before touching the
            // dialog or views.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    adapter = new AdapterToppingsGrid(getActivity(), toppings, xtoppings);
                    toppingsgrid.setAdapter(adapter);
                    toppingsgrid.setExpanded(true);
                    // A product with no toppings hides the extra-toppings heading.
                    if(toppings.size() == 0){
                        extratoppingstxt.setVisibility(View.GONE);
                    }
                }
            });
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A missing TOPPINGS value or the string "null" leaves both lists empty. Otherwise
                // the value is read as a JSON array of objects, each carrying a topping name
                // field.
                if (arr.get(0).get(ProductModel.TOPPINGS) != null && !arr.get(0).get(ProductModel.TOPPINGS).equals("null")) {
                    JSONArray tt = new JSONArray(arr.get(0).get(ProductModel.TOPPINGS));
                    for (int i = 0; i < tt.length(); i++) {
                        JSONObject obj = tt.getJSONObject(i);
                        // toppings gets the Regular-size row for each name. xtoppings gets
                        // whatever getToppings returns for the size string "null", and only a null
                        // entry counts as no topping elsewhere.
                        toppings.add(dbh.getToppings(obj.getString(ToppingsModel.TOPPINGSNAME), "Regular"));
                        xtoppings.add(dbh.getToppings(obj.getString(ToppingsModel.TOPPINGSNAME), "null"));

                        // extra is re-created on every pass, so it ends at the final toppings size
                        // with all zeros.
                        extra = new double[toppings.size()];
                    }
                }
            } catch (Exception e) {
                // A JSON or lookup error stops the loop at that entry, and entries added before it
                // stay in the lists.
                e.printStackTrace();
            }
            // onPostExecute ignores the result.
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup that is still showing is dismissed so it does not outlive the fragment.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
