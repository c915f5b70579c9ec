/*
 * Shows one pizza product so the user can pick a size, crust and quantity and add it to the cart
 * stored in the local database. The product row, its sibling sizes and the logged-in user are read
 * from DatabaseHelper when the view is built. For users whose saved user type is nonzero, extra
 * grids let them choose a free pizza and a free drink, and a saved free-pizza counter caps how
 * many such pizzas can be claimed. Button handlers update the fields that hold the current product
 * row, crust and free picks. saveToCart then turns them into an OrderModel and either merges it
 * into a matching cart line or inserts it.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterFreeDrink;
import com.valvato.shakeys.adapter.AdapterFreePizza;
import com.valvato.shakeys.adapter.AdapterSizeGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentProductPizza1954Summary  extends Fragment {

    private String TAG = FragmentProductPizza1954Summary.class.getSimpleName();

    private ShakeysApplication app;
    private DatabaseHelper dbh;

    private LinearLayout pizzaproducttypelin;
    private LinearLayout prodfreedrinklin;
    private LinearLayout prodpizzathin;
    private LinearLayout prodpizzafhand;

    private TextView productname;
    private TextView productsize;
    private TextView productprice;
    private TextView productquantity;

    private LinearLayout productsizetxt;

    private LinearLayout productcancel;
    private LinearLayout productaddtoorder;

    private Button productquantityminus;
    private Button productquantityplus;

    private ImageView productpic;

    private String crust;

    /**
     * Only index 0 is used; it holds the product row currently shown and is replaced when another
     * size is tapped.
     */
    private ArrayList<HashMap<String,String>> arr;
    private ArrayList<HashMap<String,String>> user;
    /**
     * All products sharing the current product type id, one per size, feeding the size grid.
     */
    private ArrayList<HashMap<String,String>> prod;
    private ArrayList<HashMap<String,String>> freepizza;
    private ArrayList<HashMap<String,String>> freedrinks;

    private AdapterSizeGrid adapter;
    private AdapterFreePizza adapterFreePizza;
    private AdapterFreeDrink adapterFreeDrink;

    private ExpandableHeightGridView productgridview;
    private ExpandableHeightGridView freeproductpizzagridview;
    private ExpandableHeightGridView freeproductdrinkgridview;

    private LinearLayout prodfreepizzalinear;

    /**
     * Product id of the chosen free pizza, resolved for the Large size and the current crust; null
     * until a free pizza is tapped.
     */
    private String orderfreepizza = null;
    private String orderfreedrink = null;
    /**
     * Index into freepizza of the tapped free pizza, or -1 before any pick, which the crust
     * handlers check before re-resolving.
     */
    private int freepos = -1;
    /**
     * True when supercard pricing (SC_PRICE and SC_POSCODE) applies; set once in onCreateView and
     * read by every price calculation and by saveToCart.
     */
    private boolean withsc = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_product_summary, container, false);

        dbh = new DatabaseHelper(getActivity());
        // The arguments must carry "product_id" and the lookup must return at least one row, since
        // every later step reads arr.get(0).
        arr = dbh.getProductByID(this.getArguments().getString("product_id"));
        prod = dbh.getProductByTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));

        user = dbh.getLoggedInUser();
        // This instance is used only for its preference read and write helpers.
        app = new ShakeysApplication();

        // The thin option starts selected, so the crust code matches the initial selection state
        // set on prodpizzathin below.
        crust = "TC";

        productquantity = rootView.findViewById(R.id.productquantity);
        productsizetxt = rootView.findViewById(R.id.productsizetxt);
        productsize = rootView.findViewById(R.id.productsize);

        productname = rootView.findViewById(R.id.productname);
        productname.setText(arr.get(0).get(ProductModel.PRODNAME));

        prodfreepizzalinear = rootView.findViewById(R.id.prodfreepizzalinear);
        pizzaproducttypelin = rootView.findViewById(R.id.pizzaproducttypelin);
        prodfreedrinklin = rootView.findViewById(R.id.prodfreedrinklin);

        prodpizzathin = rootView.findViewById(R.id.prodpizzathin);
        prodpizzafhand = rootView.findViewById(R.id.prodpizzafhand);
        prodpizzathin.setSelected(true);

        freeproductpizzagridview = rootView.findViewById(R.id.freeproductpizzagridview);
        freeproductdrinkgridview = rootView.findViewById(R.id.freeproductdrinkgridview);

        Log.e(TAG, " aw " + app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE));

        // Supercard users get to choose a free pizza and drink
        if(app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0){

            // The notice is shown once: the flag is saved as 1 before the dialog appears, so later
            // visits skip it.
            if(app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP) == 0){
                app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP, 1);
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage("Maximum of three pizzas only using shakeys supercard.");
                alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }

            // The rows for category ids 11 and 9 fill the free pizza and free drink grids
            // respectively.
            freepizza = dbh.getProductsByCatID("11");
            freedrinks = dbh.getProductsByCatID("9");

            prodfreepizzalinear.setVisibility(View.VISIBLE);
            pizzaproducttypelin.setVisibility(View.VISIBLE);
            prodfreedrinklin.setVisibility(View.VISIBLE);

            adapterFreePizza = new AdapterFreePizza(getActivity(), freepizza);
            freeproductpizzagridview.setAdapter(adapterFreePizza);
            freeproductpizzagridview.setExpanded(true);
            freeproductpizzagridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    freepos = position;
                    // The tapped list entry only gives a name; getFreePizza maps that name plus
                    // "Large" and the current crust to the product id that is stored on the order.
                    orderfreepizza = dbh.getFreePizza(freepizza.get(position).get(ProductModel.PRODNAME),"Large",crust).get(0).get(ProductModel.PRODUCTSID);
                    adapterFreePizza.setSelected(position);
                    adapterFreePizza.notifyDataSetChanged();
                }
            });

            adapterFreeDrink = new AdapterFreeDrink(getActivity(), freedrinks);
            freeproductdrinkgridview.setAdapter(adapterFreeDrink);
            freeproductdrinkgridview.setExpanded(true);
            freeproductdrinkgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Drinks need no crust or size lookup, so the tapped row's own product id is
                    // kept directly.
                    orderfreedrink = freedrinks.get(position).get(ProductModel.PRODUCTSID);
                    adapterFreeDrink.setSelected(position);
                    adapterFreeDrink.notifyDataSetChanged();
                }
            });
        }

        // Supercard pricing needs a nonzero user type and at most two free pizzas already claimed.
        // Otherwise the three free sections are hidden again, including the ones just made visible
        // above when the counter is past two.
        if(app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0 && app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) <= 2){
            withsc = true;
        } else {
            prodfreepizzalinear.setVisibility(View.GONE);
            pizzaproducttypelin.setVisibility(View.GONE);
            prodfreedrinklin.setVisibility(View.GONE);
        }
		
		if("Super Platter Meal".equals(arr.get(0).get(ProductModel.PRODNAME))
			||  "Garlic Bread".equals(arr.get(0).get(ProductModel.PRODNAME))){
			productsize.setText("SELECT SIDE DISH");
		}

        // Crust can change after the free pizza is picked, so each crust handler looks up the free
        // pizza id again for the new crust to keep orderfreepizza consistent with the crust saved
        // on the order.
        prodpizzathin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prodpizzathin.setSelected(true);
                prodpizzafhand.setSelected(false);

                crust = "TC";

                // Only re-resolve the free pizza once one has been picked
                if(freepos >= 0){
                    orderfreepizza = dbh.getFreePizza(freepizza.get(freepos).get(ProductModel.PRODNAME),"Large",crust).get(0).get(ProductModel.PRODUCTSID);
                }
            }
        });

        prodpizzafhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prodpizzathin.setSelected(false);
                prodpizzafhand.setSelected(true);

                crust = "HT";

                if(freepos >= 0){
                    orderfreepizza = dbh.getFreePizza(freepizza.get(freepos).get(ProductModel.PRODNAME),"Large",crust).get(0).get(ProductModel.PRODUCTSID);
                }
            }
        });

        productprice = rootView.findViewById(R.id.productprice);

        // The initial label shows the single unit price; later quantity or size changes rebuild it
        // as unit price times quantity.
        if(withsc){
            productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.SC_PRICE)));
        } else {
            productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));
        }

        productpic = (ImageView) rootView.findViewById(R.id.productpic);

        // The picture is looked up by product type id where ImageWorkerThread writes it. When it
        // is absent the logo is shown.
        String filename = getActivity().getFilesDir() + "/shakeys/" + arr.get(0).get(ProductModel.PRODUCTTYPEID) + ".png";
        File imgFile = new File(filename);

        if (imgFile.exists()) {
            try{
                // The host activity must be an ActivityProduct for this cast; decoding is sampled
                // to about 300 by 300 pixels, and a failure is only printed, leaving the image
                // view unset.
                Bitmap myBitmap = ((ActivityProduct) getActivity()).decodeSampledBitmapFromResourceMemOpt(new FileInputStream(imgFile), 300, 300);
                productpic.setImageBitmap(myBitmap);
            } catch(Exception e1) {
                e1.printStackTrace();
            }
        } else {
            productpic.setImageResource(R.drawable.logo);
        }

        adapter = new AdapterSizeGrid(getActivity(), prod);
        productgridview = (ExpandableHeightGridView) rootView.findViewById(R.id.productgridview);

        // One column per size keeps all sizes on a single row; with one size or none the grid gets
        // no adapter and the size header is hidden.
        if(prod.size() > 1){
            productgridview.setNumColumns(prod.size());
            productgridview.setAdapter(adapter);
        } else {
            productsizetxt.setVisibility(View.GONE);
        }

        productgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replacing row 0 with the tapped size's full row makes the later price math and
                // saveToCart use that size's ids, prices and POS codes.
                arr.set(0, dbh.getProductByID(prod.get(position).get(ProductModel.PRODUCTSID)).get(0));

                // Prices are parsed as whole integers, so a decimal price string would throw here.
                // For example, SC_PRICE 300 with quantity 2 shows 600 when withsc is true.
                int qty = Integer.parseInt(productquantity.getText().toString());
                productprice.setText(NumberFormatting.currencyFormat(withsc ? (Integer.parseInt(arr.get(0).get(ProductModel.SC_PRICE))*qty) : (Integer.parseInt(arr.get(0).get(ProductModel.PRICE))*qty)));

                adapter.setSelected(position);
                adapter.notifyDataSetChanged();
            }
        });

        productquantityminus = rootView.findViewById(R.id.productquantityminus);
        productquantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(false);
            }
        });

        productquantityplus = rootView.findViewById(R.id.productquantityplus);
        productquantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity plus the free pizzas already claimed may not reach three. With a
                // counter of 0 the quantity can go from 1 up to 3; with a counter of 2 it cannot
                // rise past 1.
                if(withsc && (Integer.parseInt(productquantity.getText().toString()) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)) >= 3){
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("You have availed the maximum number of free pizzas");
                    alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                } else {
                    setQuatity(true);
                }
            }
        });

        productcancel = rootView.findViewById(R.id.productcancel);
        productcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        productaddtoorder = rootView.findViewById(R.id.productaddtoorder);
        productaddtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users with a nonzero type must pick both a free pizza and a free drink, unless
                // the saved counter is already past two, in which case the order is saved without
                // free items. Users of type 0 always save directly.
                if(app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0 && (orderfreepizza == null || orderfreedrink == null || app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) > 2)){

                    if(app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) > 2){
                        saveToCart();
                    } else {

                        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                        alert.setMessage("Please select your free pizza and drink.");
                        alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                    }
                } else {
                    saveToCart();
                }
            }
        });

        return rootView;
    }

    /**
     * Builds a single OrderModel from the current row, crust, quantity and price label, updates
     * the free-pizza counter, then merges or inserts the cart line and offers to open the cart.
     */
    private void saveToCart(){
        OrderModel order = new OrderModel();
        // This local list shadows the product field; the field is reached as this.arr below.
        List<OrderModel> arr = new ArrayList<OrderModel>();

        if(user.size() > 0){
            order.setUserId(user.get(0).get(UserModel.USERID));
        } else {
            // With no logged-in user the order is saved under user id "0".
            order.setUserId("0");
        }

        order.setProductsID(this.arr.get(0).get(ProductModel.PRODUCTSID));
        order.setProductTypeID(this.arr.get(0).get(ProductModel.PRODUCTTYPEID));
        order.setProductsCatId(this.arr.get(0).get(ProductModel.PRODUCTSCATID));
        order.setDescription(this.arr.get(0).get(ProductModel.DESCRIPTION));

        if(withsc){
            order.setPrice(this.arr.get(0).get(ProductModel.SC_PRICE)); //SC_PRICE
            order.setPOSCode(this.arr.get(0).get(ProductModel.SC_POSCODE)); //SC_POSCODE
        } else {
            order.setPrice(this.arr.get(0).get(ProductModel.PRICE));
            order.setPOSCode(this.arr.get(0).get(ProductModel.POSCODE));
        }

        order.setProdName(this.arr.get(0).get(ProductModel.PRODNAME));
        order.setImgPath(this.arr.get(0).get(ProductModel.IMGPATH));

        order.setSize(this.arr.get(0).get(ProductModel.SIZE));
        order.setCrust(crust);

        order.setProductSize(this.arr.get(0).get(ProductModel.PRODUCTSIZE));
        order.setQuantity(productquantity.getText().toString());
        // The total stored is the formatted label text, not a number, which is why the merge path
        // strips commas before parsing.
        order.setTotalprize(productprice.getText().toString());
        // The literal "null" fills unused topping fields; the same strings are passed to
        // checkIfOrderExist, so they take part in matching an existing line.
        order.setToppings("null");
        order.setFirsttoppings("null");
        order.setSecondtoppings("null");
        order.setHalfsecond("null");

        String fcount = "";
        // Free items are attached only when a free pizza was picked and fewer than three have been
        // claimed.
        if(orderfreepizza != null){
            if(app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) < 3){
                order.setFreedrink(orderfreedrink);
                order.setFreepizza(orderfreepizza);

                // fcount caps the free count at the three-pizza limit. Quantity 2 with counter 1
                // gives 3, below 4, so fcount is "2". Quantity 3 with counter 2 gives 5, so fcount
                // is 3 − 2 = "1".
                if((Integer.parseInt(productquantity.getText().toString()) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)) < 4){
                    fcount = productquantity.getText().toString();
                } else {
                    fcount = Integer.toString(3 - app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
                }

                // The counter grows by the full quantity rather than by fcount; quantity 3 with
                // counter 2 saves 5, which later turns off supercard pricing because the counter
                // is above two.
                app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA, (Integer.parseInt(productquantity.getText().toString()) + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)));
            } else {
                order.setFreedrink("null");
                order.setFreepizza("null");
            }
        } else {
            order.setFreedrink("null");
            order.setFreepizza("null");
        }

        // fcount stays an empty string when no free items were attached.
        order.setFreedrinkcount(fcount);
        order.setFreepizzacount(fcount);

        arr.add(order);

        // The lookup receives product id, name, size, crust, toppings and the free picks, so a
        // line is merged only when it matches the new order on all of them.
        List<HashMap<String, String>> checker = dbh.checkIfOrderExist(order.getProductsID(), order.getProdName(), order.getSize(), order.getCrust(), order.getToppings(), order.getFreedrink(), order.getFreepizza(), order.getFirsttoppings(), order.getSecondtoppings(),order.getHalfsecond());
        Log.e(TAG, "checker = " + checker);
        // Merge into an existing identical order line instead of adding a new one
        if(checker != null && checker.size() > 0){
            // The merged quantity is the stored quantity plus the new one, for example 2 + 1 = 3.
            int newtotal = Integer.parseInt(checker.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(order.getQuantity());

            ContentValues newvalues = new ContentValues();
            newvalues.put(OrderModel.QUANTITY, newtotal);

            if(withsc){
                newvalues.put(OrderModel.FREEDRINKCOUNT, (Integer.parseInt(checker.get(0).get(OrderModel.FREEDRINKCOUNT)) + Integer.parseInt(fcount)));
                newvalues.put(OrderModel.FREEPIZZACOUNT, (Integer.parseInt(checker.get(0).get(OrderModel.FREEDRINKCOUNT)) + Integer.parseInt(fcount)));
            }

            // Both totals are display strings, so commas are removed before they are parsed and
            // added.
            newvalues.put(OrderModel.TOTALPRIZE, (Double.parseDouble(checker.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(productprice.getText().toString().replace(",", ""))));

            dbh.updateOrderById(newvalues, checker.get(0).get(OrderModel.ORDERID));
        } else {
            // The list holds just this one order.
            dbh.insertToTable(OrderModel.TABLE, arr);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setMessage(this.arr.get(0).get(ProductModel.PRODNAME) + " was added to your cart.");
        alert.setNegativeButton("View Cart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Both buttons leave this screen first; "View Cart" then also opens ActivityOrder.
                getActivity().onBackPressed();

                Intent intent = new Intent(getActivity(), ActivityOrder.class);
                startActivity(intent);
            }
        });
        alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getActivity().onBackPressed();
            }
        });
        alert.show();
    }

    /**
     * True adds one and false removes one. In both cases the price label is recomputed from the
     * current row's unit price times the new quantity instead of being adjusted step by step.
     */
    private void setQuatity(Boolean b){
        if(b){
            int qty = Integer.parseInt(productquantity.getText().toString()) + 1;
            productquantity.setText(Integer.toString(qty));

            int total = withsc ? (Integer.parseInt(arr.get(0).get(ProductModel.SC_PRICE))*qty) : (Integer.parseInt(arr.get(0).get(ProductModel.PRICE))*qty);

            productprice.setText(NumberFormatting.currencyFormat(total));

        } else {
            int qty = Integer.parseInt(productquantity.getText().toString());

            // Quantity never drops below 1; pressing minus at 1 leaves both the quantity and the
            // price label unchanged.
            if(qty > 1){
                qty--;
                productquantity.setText(Integer.toString(qty));

                int total = withsc ? (Integer.parseInt(arr.get(0).get(ProductModel.SC_PRICE))*qty) : (Integer.parseInt(arr.get(0).get(ProductModel.PRICE))*qty);

                productprice.setText(NumberFormatting.currencyFormat(total));
            }
        }
    }
}
