/*
 * Lets the user edit one pizza line already in the cart: its size, crust and quantity, and, for
 * users whose stored type is nonzero, the free pizza and free drink attached to it. onCreateView
 * loads the order row named by the "orderid" argument, the product row that order points to and
 * every product sharing its product type, then wires listeners that change shared fields: arr and
 * arrr (the current product row), crust, freepos, orderfreepizza, orderfreedrink and the quantity
 * text. updateCart turns those fields into a ContentValues. It then either merges it into an
 * identical existing order, deleting this one, or updates this order in place, and returns to
 * ActivityOrder. A free-pizza count kept in preferences limits free pizzas across orders and is
 * rewritten on each update.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.ActivityOrderEdit;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterEditFreeDrink;
import com.valvato.shakeys.adapter.AdapterEditFreePizza1954;
import com.valvato.shakeys.adapter.AdapterSizeGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hosted by ActivityOrderEdit, which its image decoding casts to, and expects an "orderid" string
 * in its arguments.
 */
public class FragmentOrderEditPizza1954 extends Fragment {
    private TextView productname;
    private TextView productprice;
    private TextView productsize;
    private ImageView productpic;
    private Button productquantityminus;
    private Button productquantityplus;
    private TextView productquantity;
    private LinearLayout productcancel, productaddtoorder, pizzaproducttypelin, prodfreepizzalinear, productsizetxt,prodfreedrinklin;
    private LinearLayout prodpizzafhand, prodpizzathin;
    private ExpandableHeightGridView productgridview, freeproductpizzagridview, freeproductdrinkgridview;
    private AdapterSizeGrid adapter;
    private ShakeysApplication app;
    private AdapterEditFreeDrink adapter1;
    private AdapterEditFreePizza1954 adapter2;
    private DatabaseHelper dbh;
    private String TAG = FragmentProductPizza1954Summary.class.getSimpleName();
    /**
     * Every product row with the same product type as the order; each row is one size in the size
     * grid.
     */
    private ArrayList<HashMap<String, String>> prod;
    /**
     * Crust code, "TC" for thin or "HT" otherwise, taken from the order and changed by the two
     * crust buttons.
     */
    private String crust;
    /**
     * True only when the loaded order already carries a free pizza id that is neither null nor the
     * string "null"; it switches pricing to the card price and turns on the free-pizza limits.
     */
    private boolean withsc = false;
    /**
     * One-element list whose element 0 starts as the order row and is replaced by a product row
     * when a size is tapped, so it is read with both OrderModel and ProductModel keys.
     */
    private ArrayList<HashMap<String, String>> arr;
    /**
     * One-element list holding the product row for the order's product id; it supplies the card
     * price while withsc is set.
     */
    private ArrayList<HashMap<String, String>> arrr;
    /**
     * Index into freepizza of the chosen free pizza; it starts at 0, so a crust change before any
     * pick resolves the first free pizza in the list.
     */
    private int freepos;
    private ArrayList<HashMap<String, String>> freepizza;
    private ArrayList<HashMap<String, String>> freedrinks;
    /**
     * Product ids of the chosen free pizza and free drink, or null or "null" when none is chosen.
     */
    private String orderfreepizza = null, orderfreedrink = null;
    private ArrayList<HashMap<String, String>> freep;
    private ArrayList<HashMap<String, String>> freed;
    /**
     * Free pizzas counted outside this order: the stored preference count minus this order's own
     * FREEPIZZACOUNT, for example 3 − 2 = 1.
     */
    private int freeprefcounts=0;
    private ArrayList<HashMap<String, String>> user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the product summary layout and relabels its two buttons for editing.
        View v = inflater.inflate(R.layout.fragment_product_summary, container, false);

        TextView tv = (TextView) v.findViewById(R.id.productcanceltxt);
        tv.setText("BACK");
        tv = (TextView) v.findViewById(R.id.productaddtoordertxt);
        tv.setText("UPDATE ORDER");


        dbh = new DatabaseHelper(getActivity());
        // Assumes the order id exists; every later arr.get(0) fails on an empty result.
        arr = dbh.getOderByID(getArguments().getString("orderid"));
        arrr = dbh.getProductByID(arr.get(0).get(OrderModel.PRODUCTSID));
        prod = dbh.getProductByTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
        user =dbh.getLoggedInUser();
        app=new ShakeysApplication();
        crust = arr.get(0).get(OrderModel.CRUST);
        productquantity = (TextView) v.findViewById(R.id.productquantity);
        productsizetxt = (LinearLayout) v.findViewById(R.id.productsizetxt);
        productsize = (TextView) v.findViewById(R.id.productsize);

        productname = (TextView) v.findViewById(R.id.productname);
        productname.setText(arr.get(0).get(ProductModel.PRODNAME));

        prodfreepizzalinear = (LinearLayout) v.findViewById(R.id.prodfreepizzalinear);
        pizzaproducttypelin = (LinearLayout) v.findViewById(R.id.pizzaproducttypelin);
        prodfreedrinklin=(LinearLayout) v.findViewById(R.id.prodfreedrinklin);

        prodpizzathin = (LinearLayout) v.findViewById(R.id.prodpizzathin);
        prodpizzafhand = (LinearLayout) v.findViewById(R.id.prodpizzafhand);
        freeproductpizzagridview = (ExpandableHeightGridView) v.findViewById(R.id.freeproductpizzagridview);
        freeproductdrinkgridview = (ExpandableHeightGridView) v.findViewById(R.id.freeproductdrinkgridview);
        Log.e(TAG," aw "+app.getFromPrefs(getActivity(),app.PREFS_USER_TYPE));
        // Only a nonzero stored user type sets up the free pizza and drink grids and the
        // free-pizza count.
        if (app.getFromPrefs(getActivity(),app.PREFS_USER_TYPE)!=0) {
            Log.e(TAG,""+arr.get(0).get(OrderModel.FREEPIZZACOUNT));
            // An empty FREEPIZZACOUNT means this order holds no free pizzas, so the whole stored
            // count belongs to other orders.
            if(!"".equals(arr.get(0).get(OrderModel.FREEPIZZACOUNT))){
            freeprefcounts = app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)-Integer.parseInt(arr.get(0).get(OrderModel.FREEPIZZACOUNT));
            }else{
                freeprefcounts = app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA);

            }
            // The notice appears only once, because the flag is saved as 1 before the dialog is
            // built.
            if (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP) == 0) {
                //show popup
                app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA_POP, 1);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Maximum of three pizzas only using shakeys supercard.");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();



            }
            // These two lists back the free pizza grid and the free drink grid.
            freepizza = dbh.getProductsByCatID("11");
            freedrinks = dbh.getProductsByCatID("9");
            orderfreepizza = arr.get(0).get(OrderModel.FREEPIZZA);
            orderfreedrink = arr.get(0).get(OrderModel.FREEDRINK);
            freep=dbh.getProductByID(orderfreepizza);
            freed=dbh.getProductByID(orderfreedrink);
            // Both Java null and the text "null" mean the order has no free pizza, so the free
            // sections stay in their layout state.
            if(arr.get(0).get(OrderModel.FREEPIZZA)!=null&&!"null".equals(arr.get(0).get(OrderModel.FREEPIZZA))){
                withsc=true;
                prodfreepizzalinear.setVisibility(View.VISIBLE);
                pizzaproducttypelin.setVisibility(View.VISIBLE);
                prodfreedrinklin.setVisibility(View.VISIBLE);
            }


            // Preselects the order's current free pizza in the grid when its id resolves to a
            // product.
            if(freep.size()>0){
                adapter2 = new AdapterEditFreePizza1954(getActivity(), freepizza,freep.get(0),this);

            }
            else
                adapter2 = new AdapterEditFreePizza1954(getActivity(), freepizza,null,this);
            freeproductpizzagridview.setAdapter(adapter2);
            freeproductpizzagridview.setExpanded(true);
            freeproductpizzagridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    freepos = position;
                    ArrayList arrrr = new ArrayList<>();
                    // The tapped free pizza is resolved by name to its Large variant in the
                    // current crust, and that row's product id is stored; at least one match is
                    // required.
                    arrrr=dbh.getFreePizza(freepizza.get(position).get(ProductModel.PRODNAME), "Large", crust);
                    orderfreepizza=((HashMap<String,String>)arrrr.get(0)).get(ProductModel.PRODUCTSID);
                    adapter2.setSelected(position);
                    adapter2.notifyDataSetChanged();

                }
            });

            if(freed.size()>0)

                adapter1 = new AdapterEditFreeDrink(getActivity(),freedrinks,freed.get(0));

            else
                adapter1 = new AdapterEditFreeDrink(getActivity(),freedrinks,null);

            freeproductdrinkgridview.setAdapter(adapter1);
            freeproductdrinkgridview.setExpanded(true);
            freeproductdrinkgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The drink id is taken straight from the tapped row, with no size or crust
                    // lookup.
                    orderfreedrink=freedrinks.get(position).get(ProductModel.PRODUCTSID);
                    adapter1.setSelected(position);
                    adapter1.notifyDataSetChanged();
                }
            });
        }
        Log.e(TAG, "free pizza = " + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));

        // Changing crust re-resolves the free pizza at freepos, so the stored free pizza id keeps
        // matching the crust.
        prodpizzathin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prodpizzathin.setSelected(true);
                prodpizzafhand.setSelected(false);
                crust="TC";
                ArrayList arrrr = new ArrayList<>();
                arrrr=dbh.getFreePizza(freepizza.get(freepos).get(ProductModel.PRODNAME), "Large", crust);
                orderfreepizza=((HashMap<String,String>)arrrr.get(0)).get(ProductModel.PRODUCTSID);
            }
        });
        prodpizzafhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prodpizzathin.setSelected(false);
                prodpizzafhand.setSelected(true);
                crust="HT";

                ArrayList arrrr = new ArrayList<>();
                arrrr=dbh.getFreePizza(freepizza.get(freepos).get(ProductModel.PRODNAME), "Large", crust);
                orderfreepizza=((HashMap<String,String>)arrrr.get(0)).get(ProductModel.PRODUCTSID);
            }
        });

        // These two products use the size row for a side-dish choice, so only the caption changes.
        if ("Super Platter Meal".equals(arr.get(0).get(ProductModel.PRODNAME))||"Garlic Bread".equals(arr.get(0).get(ProductModel.PRODNAME))) {
            productsize.setText("SELECT SIDE DISH");
        }
        productprice = (TextView) v.findViewById(R.id.productprice);
        // With a free pizza, the card product row's PRICE is shown; otherwise the order row's
        // PRICE is. The quantity-based total set further down replaces both.
        if(withsc){
            productprice.setText(NumberFormatting.currencyFormat(arrr.get(0).get(ProductModel.PRICE)));

        }else{
            productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));

        }
        productpic = (ImageView) v.findViewById(R.id.productpic);
        // The image file is named after the product type id under the app files directory; if it
        // is missing, the logo is shown.
        File imgFile = new File(getActivity().getFilesDir() + "/shakeys/" + arr.get(0).get(ProductModel.PRODUCTTYPEID) + ".png");
        if (imgFile.exists()) {
            try {
                Bitmap resize = null;
                resize = ((ActivityOrderEdit) getActivity())
                        .decodeSampledBitmapFromResourceMemOpt(
                                new FileInputStream(imgFile), 300,
                                300);
                productpic.setImageBitmap(resize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            productpic.setImageResource(R.drawable.logo);
        }


        adapter = new AdapterSizeGrid(getActivity(), prod);
        productgridview = (ExpandableHeightGridView) v.findViewById(R.id.productgridview);
        // The size grid appears only when there are two or more sizes, with one column per size;
        // with one size the size section is hidden.
        if (prod.size() > 1) {
            productgridview.setNumColumns(prod.size());
            productgridview.setAdapter(adapter);
        } else {
            productsizetxt.setVisibility(View.GONE);
        }


        productgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {

                // A tapped size replaces element 0 of both arr and arrr, so updateCart saves that
                // product's ids, size and price, and the card price comes from it too.
                arr.set(0, prod.get(pos));
                arrr.set(0, prod.get(pos));
                productprice.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));

                adapter.setSelected(pos);
                adapter.notifyDataSetChanged();
            }
        });
        productquantityminus = (Button) v.findViewById(R.id.productquantityminus);
        productquantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(false);
            }
        });
        productquantityplus = (Button) v.findViewById(R.id.productquantityplus);
        productquantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG,""+freeprefcounts);
                // Blocks an increase once the current quantity plus free pizzas used elsewhere
                // reaches 3. With freeprefcounts 1 and quantity 2, 2 + 1 = 3, so the quantity
                // stays at 2.
                if (withsc && (Integer.parseInt(productquantity.getText().toString()) + freeprefcounts >= 3)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("You have availed the maximum number of free pizzas");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }else {
                    setQuatity(true);
                }
            }
        });
        productcancel = (LinearLayout) v.findViewById(R.id.productcancel);
        productcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().onBackPressed();
            }
        });
        productaddtoorder = (LinearLayout) v.findViewById(R.id.productaddtoorder);
        productaddtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a card order, an update needs both a free pizza and a free drink chosen,
                // unless the stored count is already above 2. Every other case updates directly.
                if(withsc && app.getFromPrefs(getActivity(),app.PREFS_USER_TYPE)!=0&&(orderfreepizza==null || orderfreedrink == null||app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)>2)){
                    if (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA) > 2) {
                        updateCart();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Please select your free pizza and drink.");
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }else {updateCart();}
            }
        });
        productquantity.setText(arr.get(0).get(OrderModel.QUANTITY));
        // The starting total is the whole-number PRICE times QUANTITY, for example 300 × 2 = 600;
        // both must parse as integers.
        productprice.setText(NumberFormatting.currencyFormat(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * Integer.parseInt(arr.get(0).get(OrderModel.QUANTITY)))));
        // Any crust other than "TC" selects the hand-tossed button.
        if(crust.equals("TC"))
        prodpizzathin.setSelected(true);
        else
        prodpizzafhand.setSelected(true);
        return v;
    }

    /**
     * Lets other code holding this fragment set which free pizza the crust buttons resolve.
     */
    public void setFreepos(int position) {
        Log.e(TAG,"pos "+position);

        this.freepos = position;
    }


    /**
     * Reads element 0 of arr with ProductModel keys, whether it is still the order row or a
     * product row from the size grid.
     */
    private void updateCart() {
        ContentValues objOrder = new ContentValues();
        objOrder.put(OrderModel.PRODUCTSID, arr.get(0).get(ProductModel.PRODUCTSID));
        objOrder.put(OrderModel.PRODUCTTYPEID, arr.get(0).get(ProductModel.PRODUCTTYPEID));
        objOrder.put(OrderModel.PRODUCTSCATID, arr.get(0).get(ProductModel.PRODUCTSCATID));
        objOrder.put(OrderModel.DESCRIPTION, arr.get(0).get(ProductModel.DESCRIPTION));
        // Card orders store the card price (SC_PRICE) from arrr, not the regular price.
        if(withsc)
            objOrder.put(OrderModel.PRICE, arrr.get(0).get(ProductModel.SC_PRICE));
        else
            objOrder.put(OrderModel.PRICE,arr.get(0).get(ProductModel.PRICE));

        objOrder.put(OrderModel.PRODNAME, arr.get(0).get(ProductModel.PRODNAME));
        objOrder.put(OrderModel.IMGPATH, arr.get(0).get(ProductModel.IMGPATH));
        objOrder.put(OrderModel.SIZE,arr.get(0).get(ProductModel.SIZE));
        objOrder.put(OrderModel.CRUST,crust);
        objOrder.put(OrderModel.POSCODE, arr.get(0).get(ProductModel.POSCODE));
        objOrder.put(OrderModel.PRODUCTSIZE, arr.get(0).get(ProductModel.PRODUCTSIZE));
        objOrder.put(OrderModel.QUANTITY, productquantity.getText().toString());
        // The total is stored as the formatted text on screen, commas included.
        objOrder.put(OrderModel.TOTALPRIZE, productprice.getText().toString());
        // Resets the stored count to this order's baseline first, so the check below and the new
        // total both start from free pizzas counted elsewhere.
        app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA, freeprefcounts);
        if(orderfreepizza!=null && !"null".equals(orderfreepizza) && app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)<3) {
            objOrder.put(OrderModel.FREEDRINK, orderfreedrink);
            objOrder.put(OrderModel.FREEPIZZA, orderfreepizza);
            String  s=productquantity.getText().toString();
            // Caps the free count so the total never passes 3. With freeprefcounts 1 and quantity
            // 3, 1 + 3 = 4, so s = 3 − 1 = 2 and the stored count becomes 3. With 0 and 2, s = 2
            // and the stored count becomes 2.
            if(Integer.parseInt(productquantity.getText().toString()) + freeprefcounts>=4){
                s=Integer.toString(3-app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA));
            }else{
                s=productquantity.getText().toString();
            }
            objOrder.put(OrderModel.FREEDRINKCOUNT, s);
            objOrder.put(OrderModel.FREEPIZZACOUNT, s);
            app.saveToPrefs(getActivity(), app.PREFS_FREE_PIZZA, freeprefcounts+Integer.parseInt(s));
        } else {
            objOrder.put(OrderModel.FREEDRINK, "null");
            objOrder.put(OrderModel.FREEPIZZA, "null");
        }
        // The add screen stores "null" for what a 1954 pizza lacks, and the look-up binds every value.
        objOrder.put(OrderModel.TOPPINGS, "null");
        objOrder.put(OrderModel.FIRSTTOPPINGS, "null");
        objOrder.put(OrderModel.SECONDTOPPINGS, "null");
        objOrder.put(OrderModel.HALFSECOND, "null");
        // Looks for another cart row matching every identity field, toppings and free items
        // included.
        ArrayList<HashMap<String, String>> arr1=dbh.checkIfOrderExist(objOrder.getAsString(OrderModel.PRODUCTSID), arr.get(0).get(ProductModel.PRODNAME),objOrder.getAsString(OrderModel.SIZE),objOrder.getAsString(OrderModel.CRUST),objOrder.getAsString(OrderModel.TOPPINGS),objOrder.getAsString(OrderModel.FREEDRINK),objOrder.getAsString(OrderModel.FREEPIZZA),objOrder.getAsString(OrderModel.FIRSTTOPPINGS),objOrder.getAsString(OrderModel.SECONDTOPPINGS),objOrder.getAsString(OrderModel.HALFSECOND));

        if(arr1!= null && arr1.size()>0 && !arr1.get(0).get(OrderModel.ORDERID).equals(getArguments().getString("orderid"))){
            // an identical order already exists: merge into it and drop this one
            int qq=   Integer.parseInt(arr1.get(0).get(OrderModel.QUANTITY))+Integer.parseInt(objOrder.getAsString(OrderModel.QUANTITY));
            ContentValues cv=new ContentValues();
            cv.put(OrderModel.QUANTITY,qq);
            if(withsc) {
                cv.put(OrderModel.FREEPIZZACOUNT, qq);
                cv.put(OrderModel.FREEDRINKCOUNT, qq);
            }
            // Strips commas from both formatted totals before adding them, for example "1,200.00"
            // + "600.00" gives 1800.0.
            cv.put(OrderModel.TOTALPRIZE,Double.parseDouble(arr1.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(productprice.getText().toString().replace(",", "")));

            dbh.updateOrderById(cv, arr1.get(0).get(OrderModel.ORDERID));
            dbh.delOrderById(getArguments().getString("orderid"));
        }
        else {

            // With no match, or when the match is this same order, the row is overwritten in
            // place.
            this.dbh.updateOrderById(objOrder, getArguments().getString("orderid"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Order Updated.");

        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming opens the order list and closes the edit activity.
                Intent intent=new Intent(getActivity(),ActivityOrder.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

        AlertDialog dialog = builder.show();
        // The message view can only be found after show() has created the dialog.
        TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
        messageText.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Increases are not capped here; the plus listener applies the free-pizza limit. Decreases
     * stop at 1. The total is recomputed as whole-number PRICE times the new quantity.
     */
    private void setQuatity(Boolean isPlus) {
        int quantity, price;
        if (isPlus) {
            quantity = Integer.parseInt(productquantity.getText().toString()) + 1;
            productquantity.setText(Integer.toString(quantity));
            price = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * quantity;
            productprice.setText(NumberFormatting.currencyFormat(price));
        } else {
            quantity = Integer.parseInt(productquantity.getText().toString());
            if (quantity > 1) {
                quantity = Integer.parseInt(productquantity.getText().toString()) - 1;
                productquantity.setText(Integer.toString(quantity));
                price = Integer.parseInt(arr.get(0).get(ProductModel.PRICE)) * quantity;
                productprice.setText(NumberFormatting.currencyFormat(price));
            }
        }
    }

}
