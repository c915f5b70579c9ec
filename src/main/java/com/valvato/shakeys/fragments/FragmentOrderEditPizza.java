/*
 * Edits one saved cart order line, whose id comes in the "orderid" argument. It loads that order
 * row, its product, and lists of free pizza and free drink choices. Size, crust, quantity and
 * extra-topping controls each reprice the displayed total as (sum of topping prices + unit price)
 * × quantity, using the SC price when the order carries a free pizza (withsc). MyAsync fills the
 * per-slot topping lists (toppings, xtoppings, xxxx, extra) in the background, and the popup and
 * setPrize read them later. updateCart writes the result back to the same order, or merges it into
 * an identical order and deletes this one, and also updates the free-pizza count kept in
 * preferences.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterEditFreeDrink;
import com.valvato.shakeys.adapter.AdapterEditFreePizza;
import com.valvato.shakeys.adapter.AdapterEditToppingsGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOrderEditPizza extends Fragment{
    private String                                      TAG=FragmentOrderEditPizza.class.getSimpleName();
    private TextView                                    pizzaname, pizzaprize, quantity;
    private ExpandableHeightGridView                    toppingsgrid,freepizzagridview,freedrinkgridview;
    private ImageView                                   pizzapic;
    private DatabaseHelper                              dbh;
    /**
     * arr holds the product row, read at index 0, and is re-queried whenever size or crust
     * changes; ord is the order row; freep and freed are the product rows of the order's saved
     * free pizza and drink; toppings holds one topping per slot at its current size; xtoppings
     * holds the chosen topping per slot, or null for none.
     */
    private ArrayList<HashMap<String,String>>           arr,ord,freep,freed,freepizza,freedrinks,toppings,xtoppings;
    /**
     * Product ids of the chosen free pizza and drink, or null while none is chosen; in the
     * database the literal string "null" marks "no free item".
     */
    private String                                      name,size,crust,orderid,orderfreepizza=null,orderfreedrink=null;
    private LinearLayout                                extratoppingstxt,pizzasizetxt,freepizzatxt,freedrinktxt,pizzasizelin,pizzatypetxt,pizzatypelin,
                                                        pizzathin,pizzafhand,pizzaregular,pizzalarge,pizzaparty,cancel,addtoorder;
    private Button                                      quantityminus,quantityplus;
    /**
     * Sum of every entry in extra, recomputed from scratch by setPrize and onPostExecute rather
     * than adjusted incrementally.
     */
    private double                                      xprice=0;
    /**
     * x mirrors the shown quantity, and freepos indexes freepizza for the chosen free pizza (0 by
     * default). freeprefcounts is the preference free-pizza count minus this order's own share.
     */
    private int                                         x=1,freepos,freeprefcounts=0;
    /**
     * Price of the chosen topping per slot, 0 when the slot has none; sized to the number of
     * topping slots by MyAsync.
     */
    private double                                      extra[];
    private LayoutInflater                              inflater;
    private PopupWindow                                 popupWindow;
    private AdapterEditToppingsGrid                     adapter;
    private AdapterEditFreePizza                        adapter2;
    private AdapterEditFreeDrink                        adapter1;
    /**
     * True when the order has a free pizza; it switches pricing to SC_PRICE/SC_POSCODE, shows the
     * free item grids and enforces the three-pizza cap.
     */
    private boolean                                     withsc=false;
    /**
     * Parallel to toppings: holds the slot's own index where a topping is chosen, null otherwise;
     * padded to the same length after loading.
     */
    private ArrayList<Integer>                          xxxx;
    private ShakeysApplication                          app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbh=new DatabaseHelper(getActivity());
        // The arguments must contain "orderid", and ord.get(0) assumes the query returns at least
        // one row; otherwise an exception is thrown here.
        orderid=getArguments().getString("orderid");
        ord = dbh.getOderByID(orderid);
        arr=dbh.getProductByID(ord.get(0).get(OrderModel.PRODUCTSID));
        name=arr.get(0).get(ProductModel.PRODNAME);
        freepizza=dbh.getProductsByCatID("11");
        freedrinks=dbh.getProductsByCatID("9");
        // size and crust start from the order and are then changed by the buttons; together with
        // name they pick the product row in setPizzaPrize.
        size=ord.get(0).get(OrderModel.SIZE);
        crust=ord.get(0).get(OrderModel.CRUST);
        toppings=new ArrayList<>();
        xtoppings=new ArrayList<>();
        app = new ShakeysApplication();
        xxxx=new ArrayList<>();
    }
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        this.inflater=inflater;
        // Reuses the summary layout and relabels its two buttons for editing.
        View view = inflater.inflate(R.layout.fragment_delivery_summary, container, false);
        ((TextView) view.findViewById(R.id.summarycanceltxt)).setText("BACK");
        ((TextView) view.findViewById(R.id.summaryaddtoordertxt)).setText("UPDATE ORDER");
        pizzaname = (TextView) view.findViewById(R.id.pizzaname);
        pizzaname.setText(name);
        pizzaprize = (TextView) view.findViewById(R.id.pizzaprize);
        pizzaprize.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));
        pizzapic = (ImageView) view.findViewById(R.id.pizzapic);
        pizzasizetxt=(LinearLayout)view.findViewById(R.id.pizzasizetxt);
        pizzasizelin=(LinearLayout)view.findViewById(R.id.pizzasizelin);
        pizzatypetxt=(LinearLayout)view.findViewById(R.id.pizzatypetxt);
        pizzatypelin=(LinearLayout)view.findViewById(R.id.pizzatypelin);
        extratoppingstxt=(LinearLayout)view.findViewById(R.id.extratoppingstxt);
        freepizzatxt=(LinearLayout)view.findViewById(R.id.freepizzatxt);
        freedrinktxt=(LinearLayout)view.findViewById(R.id.freedrinktxt);
        freepizzagridview=(ExpandableHeightGridView)view.findViewById(R.id.freepizzagridview);
        freedrinkgridview=(ExpandableHeightGridView)view.findViewById(R.id.freedrinkgridview);
        pizzathin=(LinearLayout)view.findViewById(R.id.pizzathin);
        pizzafhand=(LinearLayout)view.findViewById(R.id.pizzafhand);
        pizzaregular=(LinearLayout)view.findViewById(R.id.pizzaregular);
        pizzalarge=(LinearLayout)view.findViewById(R.id.pizzalarge);
        pizzaparty=(LinearLayout)view.findViewById(R.id.pizzaparty);
		// Only products whose category is "2" show size, crust, toppings and free item sections;
		// every other product hides them.
		if(!"2".equals(arr.get(0).get(ProductModel.PRODUCTSCATID))) {
            pizzasizetxt.setVisibility(View.GONE);
            pizzasizelin.setVisibility(View.GONE);
            pizzatypetxt.setVisibility(View.GONE);
            pizzatypelin.setVisibility(View.GONE);
            extratoppingstxt.setVisibility(View.GONE);
            freepizzatxt.setVisibility(View.GONE);
            freedrinktxt.setVisibility(View.GONE);
		}
        Log.e(TAG,"freepizza = "+ord.get(0).get(OrderModel.FREEPIZZA));
        // Both a Java null and the text "null" mean the order has no free pizza.
        if(ord.get(0).get(OrderModel.FREEPIZZA)!=null && !"null".equals(ord.get(0).get(OrderModel.FREEPIZZA))){
            withsc=true;
            if(!"".equals(ord.get(0).get(OrderModel.FREEPIZZACOUNT))){
                // Removes this order's own count so its quantity can be re-added on update.
                // Example: preference count 3, this order's FREEPIZZACOUNT 2, so freeprefcounts =
                // 1. An empty count means this order added nothing, so the whole preference value
                // is used.
                freeprefcounts=app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA)-Integer.parseInt(ord.get(0).get(OrderModel.FREEPIZZACOUNT));
            }else{
                freeprefcounts=app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA);
            }
            // The preference flag is set to 1 before the notice is shown, so the notice appears
            // once, not on every edit.
            if(app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA_POP)==0) {
                app.saveToPrefs(getActivity(),app.PREFS_FREE_PIZZA_POP,1);
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Maximum of three pizzas only using shakeys supercard.");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
            // Regular size is disabled for free-pizza orders.
            pizzaregular.setEnabled(false);
            pizzaregular.setBackgroundColor(getResources().getColor(R.color.gray_dark));
            orderfreepizza=ord.get(0).get(OrderModel.FREEPIZZA);
            orderfreedrink=ord.get(0).get(OrderModel.FREEDRINK);
            freep = dbh.getProductByID(orderfreepizza);
            freed = dbh.getProductByID(orderfreedrink);
            // When the saved free pizza exists, the adapter preselects it; otherwise size is
            // forced to Large and no item is preselected.
            if(freep.size()>0){
                adapter2 = new AdapterEditFreePizza(getActivity(),freepizza,freep.get(0),this);
            }else{
                size="Large";
                pizzalarge.setSelected(true);
                size="Large";
                pizzaregular.setEnabled(false);
                pizzaregular.setBackgroundColor(getResources().getColor(R.color.gray_dark));
                adapter2 = new AdapterEditFreePizza(getActivity(),freepizza,null,this);
            }
            freepizzagridview.setAdapter(adapter2);
            freepizzagridview.setExpanded(true);
            freepizzagridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    freepos=position;
                    // Resolves the free pizza product with the tapped name at the current size and
                    // crust; get(0) assumes such a row exists.
                    orderfreepizza=dbh.getFreePizza(freepizza.get(position).get(ProductModel.PRODNAME),size,crust).get(0).get(ProductModel.PRODUCTSID);
                    Log.e(TAG,"freepizzaid"+orderfreepizza);
                    adapter2.setSelected(position);
                    adapter2.notifyDataSetChanged();
                }
            });
            // Same preselection rule for the drink grid: the saved drink row if found, else none.
            if(freed.size()>0){
                adapter1 = new AdapterEditFreeDrink(getActivity(),freedrinks,freed.get(0));
            }else{
                adapter1 = new AdapterEditFreeDrink(getActivity(),freedrinks,null);
            }
            freedrinkgridview.setAdapter(adapter1);
            freedrinkgridview.setExpanded(true);
            freedrinkgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    orderfreedrink=freedrinks.get(position).get(ProductModel.PRODUCTSID);
                    adapter1.setSelected(position);
                    adapter1.notifyDataSetChanged();
                }
            });
        }else{
            freepizzatxt.setVisibility(View.GONE);
            freedrinktxt.setVisibility(View.GONE);
        }
        quantity= (TextView) view.findViewById(R.id.quantity);
        quantity.setText(ord.get(0).get(OrderModel.QUANTITY));
        // x must be set before setPizzaPrize, which multiplies by it. xprice is still 0 here
        // because toppings load later, and onPostExecute reprices once they arrive.
        x=Integer.parseInt(ord.get(0).get(OrderModel.QUANTITY));
        // Besides repricing, when withsc is set this re-fetches arr for the current size and crust
        // and resets orderfreepizza from freepos.
        setPizzaPrize();
        quantityplus = (Button) view.findViewById(R.id.quantityplus);
        quantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks increments once quantity plus other orders' free pizzas reaches 3.
                // Example: freeprefcounts 1 and quantity 2 give 3, so the dialog appears instead
                // of incrementing.
                if(withsc && (Integer.parseInt(quantity.getText().toString())+freeprefcounts)>=3){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("You have availed the maximum number of free pizzas");
                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else{
                    setQuatity(true);
                }
            }
        });
        quantityminus = (Button) view.findViewById(R.id.quantityminus);
        quantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(false);
            }
        });
        // Highlights the stored size; pizzalarge may already be selected by the free-pizza branch.
        if ("Party".equals(size)) {
            pizzaparty.setSelected(true);
        } else if ("Large".equals(size)) {
            pizzalarge.setSelected(true);
        } else if ("Regular".equals(size)) {
            pizzaregular.setSelected(true);
        }
        // Any crust other than "TC" highlights the hand-tossed button, whose click sets "HT".
        if ("TC".equals(crust)) {
            pizzathin.setSelected(true);
        } else {
            pizzafhand.setSelected(true);
        }
        // Product images are cached as <files dir>/shakeys/<PRODUCTTYPEID>.png. When the file is
        // missing, the logo is shown and a download of IMGPATH is started under that type id.
        File imageFile = new File(getActivity().getFilesDir() + "/shakeys/" + arr.get(0).get(ProductModel.PRODUCTTYPEID)+".png");
        if (imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            pizzapic.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo);
            pizzapic.setImageBitmap(bitmap);
            new ImageWorkerThread(getActivity(), arr.get(0).get(ProductModel.IMGPATH), arr.get(0).get(ProductModel.PRODUCTTYPEID)).startDownload();
        }
        pizzaregular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each size button sets size, moves the highlight and reprices; setPizzaPrize also
                // swaps arr to the product of the new size.
                size = "Regular";
                pizzaregular.setSelected(true);
                pizzalarge.setSelected(false);
                pizzaparty.setSelected(false);
                setPizzaPrize();
            }
        });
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
        pizzathin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crust buttons follow the same pattern as the size buttons, setting crust to
                // "TC" or "HT" before repricing.
                crust = "TC";
                pizzathin.setSelected(true);
                pizzafhand.setSelected(false);
                setPizzaPrize();
            }
        });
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
        toppingsgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens the size chooser for the tapped topping slot; the grid has no items until
                // MyAsync sets its adapter.
                showPopup(v, position);
            }
        });
        // Loads topping slots off the UI thread; pricing that includes toppings is corrected in
        // onPostExecute.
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
                // For a supercard order from a user type other than 0, an update with a free item
                // missing is refused with a prompt, unless the preference count already exceeds 2.
                // In that case the update goes ahead, and updateCart then attaches no free items.
                // Every other case updates directly.
                if (withsc && app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) != 0 && (orderfreepizza==null || orderfreedrink==null || app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)>2)) {
                    if (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)>2){
                        updateCart();
                    }else{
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
                    updateCart();
                }
            }
        });
        return view;
    }
    private void updateCart(){
        // Builds a complete order row from arr, so SIZE, CRUST and PRODUCTSIZE come from the
        // product re-fetched for the chosen size and crust, not from the field values.
        ContentValues values=new ContentValues();
        values.put(OrderModel.PRODUCTSID,arr.get(0).get(ProductModel.PRODUCTSID));
        values.put(OrderModel.PRODUCTTYPEID,arr.get(0).get(ProductModel.PRODUCTTYPEID));
        values.put(OrderModel.PRODUCTSCATID,arr.get(0).get(ProductModel.PRODUCTSCATID));
        values.put(OrderModel.DESCRIPTION,arr.get(0).get(ProductModel.DESCRIPTION));
        if(withsc){
            // Supercard orders store the SC price and SC POS code instead of the regular ones.
            values.put(OrderModel.PRICE,arr.get(0).get(ProductModel.SC_PRICE));
            values.put(OrderModel.POSCODE,arr.get(0).get(ProductModel.SC_POSCODE));
        }else{
            values.put(OrderModel.PRICE,arr.get(0).get(ProductModel.PRICE));
            values.put(OrderModel.POSCODE,arr.get(0).get(ProductModel.POSCODE));
        }
        values.put(OrderModel.PRODNAME,arr.get(0).get(ProductModel.PRODNAME));
        values.put(OrderModel.IMGPATH,arr.get(0).get(ProductModel.IMGPATH));
        values.put(OrderModel.SIZE , arr.get(0).get(ProductModel.SIZE));
        values.put(OrderModel.CRUST,arr.get(0).get(ProductModel.CRUST));
        values.put(OrderModel.PRODUCTSIZE,arr.get(0).get(ProductModel.PRODUCTSIZE));
        // Quantity and total are taken from the displayed text; TOTALPRIZE is the formatted
        // currency string, which is why the merge path strips commas before parsing.
        values.put(OrderModel.QUANTITY,quantity.getText().toString());
        values.put(OrderModel.TOTALPRIZE,pizzaprize.getText().toString());
        Log.e(TAG,"awts "+app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA)+" aw "+ord.get(0).get(OrderModel.FREEPIZZACOUNT));
        // Resets the preference count to other orders' free pizzas only, dropping this order's old
        // share before it is re-added below.
        app.saveToPrefs(getActivity(),app.PREFS_FREE_PIZZA,freeprefcounts);
        // Free items are attached only when a free pizza id exists and the reset count is below 3;
        // otherwise both are stored as "null".
        if(orderfreepizza!=null && app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA)<3){
            values.put(OrderModel.FREEDRINK,orderfreedrink);
            values.put(OrderModel.FREEPIZZA,orderfreepizza);
            String qty = "";
            // Counts free pizzas only up to the limit of 3. Example: freeprefcounts 1 and quantity
            // 3 give 4, so qty = 3 - 1 = 2; with quantity 2 the sum is 3, so qty = 2.
            if((Integer.parseInt(quantity.getText().toString())+freeprefcounts)<4){
                qty=quantity.getText().toString();
            }else{
                qty=Integer.toString(3-app.getFromPrefs(getActivity(),app.PREFS_FREE_PIZZA));
            }
            values.put(OrderModel.FREEDRINKCOUNT , qty);
            values.put(OrderModel.FREEPIZZACOUNT , qty);
            // Records this order's free pizzas on top of the other orders' count.
            app.saveToPrefs(getActivity(),app.PREFS_FREE_PIZZA,freeprefcounts+Integer.parseInt(qty));
        }else{
            values.put(OrderModel.FREEDRINK,"null");
            values.put(OrderModel.FREEPIZZA,"null");
        }
        // A whole pizza has no halves; the add screen stores "null", and the look-up binds every value.
        values.put(OrderModel.FIRSTTOPPINGS,"null");
        values.put(OrderModel.SECONDTOPPINGS,"null");
        values.put(OrderModel.HALFSECOND,"null");
        // Each slot becomes a one-entry map holding the topping id, or "null" for an empty slot,
        // and the List's toString text is stored; slot order matches the product's topping order.
        if(xtoppings.size() > 0){
            ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
            for (int i=0;i<xtoppings.size();i++){
                Map< String, String > dataHashMap=new HashMap<String, String>();
                if(xtoppings.get(i)!=null){
                    dataHashMap.put(ToppingsModel.TOPPINGSID , xtoppings.get(i).get(ToppingsModel.TOPPINGSID));
                    list.add(dataHashMap);
                }else{
                    dataHashMap.put(ToppingsModel.TOPPINGSID , "null");
                    list.add(dataHashMap);
                }
            }
            values.put(OrderModel.TOPPINGS, list.toString());
        }else{
            values.put(OrderModel.TOPPINGS, "null");
        }
        // Looks for an order with the same product, name, size, crust, toppings, free items and
        // half-topping fields.
        ArrayList<HashMap<String,String>> p = dbh.checkIfOrderExist(values.getAsString(OrderModel.PRODUCTSID),arr.get(0).get(ProductModel.PRODNAME),values.getAsString(OrderModel.SIZE),values.getAsString(OrderModel.CRUST),values.getAsString(OrderModel.TOPPINGS),values.getAsString(OrderModel.FREEDRINK),values.getAsString(OrderModel.FREEPIZZA),values.getAsString(OrderModel.FIRSTTOPPINGS),values.getAsString(OrderModel.SECONDTOPPINGS),values.getAsString(OrderModel.HALFSECOND));
        // If a different order matches, the two are merged: quantities and totals are summed, the
        // other row is updated, and this order is deleted. Example: existing quantity 2 plus this
        // order's 1 makes 3, and the free counts become 3 as well.
        if(p!=null && p.size()>0 && !p.get(0).get(OrderModel.ORDERID).equals(orderid)){
            // An identical order already exists: merge into it and drop this one
            int qty=Integer.parseInt(p.get(0).get(OrderModel.QUANTITY));
            qty+=Integer.parseInt(values.getAsString(OrderModel.QUANTITY));
            // Starts from fresh values so that only quantity, free counts and total overwrite the
            // matching row.
            values=new ContentValues();
            values.put(OrderModel.QUANTITY, qty);
            if(withsc) {
                values.put(OrderModel.FREEPIZZACOUNT, qty);
                values.put(OrderModel.FREEDRINKCOUNT, qty);
            }
            values.put(OrderModel.TOTALPRIZE, (Double.parseDouble(p.get(0).get(OrderModel.TOTALPRIZE).replace(",",""))+Double.parseDouble(pizzaprize.getText().toString().replace(",",""))));
            dbh.updateOrderById(values,p.get(0).get(OrderModel.ORDERID));
            dbh.delOrderById(orderid);
        }else{
            // No other identical order exists, so this order's row is overwritten with the full
            // values.
            dbh.updateOrderById(values,orderid);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Order Updated.");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming reopens the order screen and finishes the current activity.
                Intent i=new Intent(getActivity(),ActivityOrder.class);
                getActivity().startActivity(i);
                getActivity().finish();
            }
        });
        AlertDialog alert = builder.show();
        // Centers the dialog message; builder.show() has already displayed the dialog.
        TextView messageText = (TextView)alert.findViewById(android.R.id.message);messageText.setGravity(Gravity.CENTER);
        alert.show();
    }
    public void showPopup(View anchorView, final int pos) {
        final View popupView;
        // This local size hides the field and holds the slot's chosen topping size, or "" when
        // none, so the matching option can be highlighted.
        String size="";
        if(xtoppings.get(pos)!=null){
            size=xtoppings.get(pos).get(ToppingsModel.SIZE);
        }
        popupView = inflater.inflate(R.layout.fragment_delivery_summary_popup,null);
        // A full-screen popup is kept in a field so onDestroy can dismiss it.
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        TextView dismiss = (TextView) popupView.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final TextView none=(TextView)popupView.findViewById(R.id.none);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPrize copies toppings[pos] into xtoppings and zeroes its price; the slot is
                // cleared afterward because setPrize would otherwise leave it filled.
                setPrize(pos,0);
                xtoppings.set(pos,null);
                xxxx.set(pos,null);
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });
        final TextView regular=(TextView)popupView.findViewById(R.id.regular);
        regular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the slot's topping with the same-named topping at the chosen size.
                // setPrize then copies it into xtoppings and stores its price, and xxxx marks the
                // slot as chosen.
                toppings.set(pos,dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME),"Regular"));
                setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                xxxx.set(pos,pos);
            }
        });
        final TextView large=(TextView)popupView.findViewById(R.id.large);
        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toppings.set(pos,dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME),"Large"));
                setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                xxxx.set(pos,pos);
            }
        });
        final TextView party=(TextView)popupView.findViewById(R.id.party);
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toppings.set(pos,dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME),"Party"));
                setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                adapter.notifyDataSetChanged();
                popupWindow.dismiss();
                xxxx.set(pos,pos);
            }
        });
        // Highlighting happens after the popup is shown; any size that is not Regular, Large or
        // Party highlights None.
        popupWindow.showAtLocation(anchorView, 0, 0, 0);
        if("Regular".equals(size)){
            regular.setBackgroundResource(R.drawable.yellow_gradient);
            regular.setTextColor(0xffffffff);
        }else if("Large".equals(size)){
            large.setBackgroundResource(R.drawable.yellow_gradient);
            large.setTextColor(0xffffffff);
        }else if("Party".equals(size)){
            party.setBackgroundResource(R.drawable.yellow_gradient);
            party.setTextColor(0xffffffff);
        }else{
            none.setBackgroundResource(R.drawable.yellow_gradient);
            none.setTextColor(0xffffffff);
        }
    }

    /**
     * true adds one; false subtracts only while the quantity is above 1, so it never drops below
     * 1. The total is (xprice + unit price) × x, e.g. (50 + 300) × 2 = 700. Increments have no
     * bound here; the plus listener applies the cap.
     */
    private void setQuatity(Boolean action){
        if(action){
            x=(Integer.parseInt(quantity.getText().toString())+1);
            quantity.setText(Integer.toString(x));
            double aa = 0 ;
            if(withsc){
                aa=(xprice+Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE)))*x;
            }else{
                aa=(xprice+Double.parseDouble(arr.get(0).get(ProductModel.PRICE)))*x;
            }
            pizzaprize.setText(NumberFormatting.currencyFormat(aa));
        }else{
            int current=Integer.parseInt(quantity.getText().toString());
            if(current>1){
                x=current-1;
                quantity.setText(Integer.toString(x));
                double aa = 0 ;
                if(withsc){
                    aa=(xprice+Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE)))*x;
                }else{
                    aa=(xprice+Double.parseDouble(arr.get(0).get(ProductModel.PRICE)))*x;
                }
                pizzaprize.setText(NumberFormatting.currencyFormat(aa));
            }
        }
    }
    /**
     * Stores the index that setPizzaPrize uses to resolve the free pizza id; orderfreepizza itself
     * is not changed here.
     */
    public void setFreepos(int pos){
        Log.e(TAG,"pos "+pos);
        freepos=pos;
    }
    /**
     * Requires extra to be allocated and pos to be in range. It stores the price for pos, re-sums
     * every slot into xprice and redisplays the total for the current quantity.
     */
    private void setPrize(int pos,double prize){
        xtoppings.set(pos,toppings.get(pos));xprice=0;extra[pos]=prize;
        for(int i=0;i<extra.length;i++){
            xprice+=extra[i];
        }
        if(withsc){
            pizzaprize.setText(NumberFormatting.currencyFormat((xprice + Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE)))*x));
        }else{
            pizzaprize.setText(NumberFormatting.currencyFormat((xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE)))*x));
        }
    }
    /**
     * The free pizza id is resolved before arr is replaced; both use the current size and crust,
     * and get(0) assumes a matching row exists. freepizza.get(freepos) is used even if the user
     * never tapped a free pizza.
     */
    private void setPizzaPrize(){
        if(withsc){
            orderfreepizza=dbh.getFreePizza(freepizza.get(freepos).get(ProductModel.PRODNAME),size,crust).get(0).get(ProductModel.PRODUCTSID);
        }
        arr = dbh.getProduct(name,size,crust);
        if(withsc){
            pizzaprize.setText(NumberFormatting.currencyFormat((xprice + Double.parseDouble(arr.get(0).get(ProductModel.SC_PRICE)))*x));
        }else{
            pizzaprize.setText(NumberFormatting.currencyFormat((xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE)))*x));
        }
    }
    /**
     * Dismisses an open topping popup so it does not outlive the fragment.
     */
    @Override
    public  void onDestroy() {
        super.onDestroy();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
    /**
     * Fills the topping slots from the database while a non-cancelable progress dialog is shown.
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
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Re-sums extra, since its saved prices were filled in the background; extra stays
            // null if the product's toppings could not be parsed.
            xprice=0;
            if(extra!=null){
                for(int i=0;i<extra.length;i++){
                    xprice+=extra[i];
                }
            }
            pizzaprize.setText(NumberFormatting.currencyFormat((xprice + Double.parseDouble(arr.get(0).get(withsc?ProductModel.SC_PRICE:ProductModel.PRICE)))*x));
            try{
                // onPostExecute already runs on the UI thread. Any exception, such as a null
                // activity after detaching, is swallowed, and the grid is then left without an
                // adapter.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new AdapterEditToppingsGrid(getActivity(),toppings,xtoppings,xxxx);
                        toppingsgrid.setAdapter(adapter);toppingsgrid.setExpanded(true);
                        // Hides the toppings header when the product has no topping slots.
                        if(toppings.size()==0){extratoppingstxt.setVisibility(View.GONE);}
                    }
                });
            }catch(Exception e){}
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            try{
                // The product's TOPPINGS JSON lists one object per slot, and each slot starts at
                // Regular size.
                JSONArray array1 = new JSONArray(arr.get(0).get(ProductModel.TOPPINGS));
                for (int i = 0; i < array1.length(); i++) {
                    JSONObject object1 = array1.getJSONObject(i);
                    toppings.add(dbh.getToppings(object1.getString(ToppingsModel.TOPPINGSNAME), "Regular"));
                    // extra is reallocated on every pass. Its final length equals the number of
                    // topping slots, and it must exist before the saved prices are stored below.
                    extra=new double[toppings.size()];
                }
                // The order's stored toppings are matched to product slots by position. A
                // non-"null" id is looked up, re-fetched by name and size into toppings[j], copied
                // into xtoppings, and its price goes into extra[j].
                JSONArray topp = new JSONArray(ord.get(0).get(OrderModel.TOPPINGS));
                for (int j = 0; j < topp.length(); j++) {
                    JSONObject object1 = topp.getJSONObject(j);
                    if(!"null".equals(object1.getString(ToppingsModel.TOPPINGSID))){
                        xtoppings.add(dbh.getToppingsId(object1.getString(ToppingsModel.TOPPINGSID)));
                        // xtoppings.get(j) is valid because exactly one element has been added for
                        // each earlier index.
                        toppings.set(j,dbh.getToppings(xtoppings.get(j).get(ToppingsModel.TOPPINGSNAME),xtoppings.get(j).get(ToppingsModel.SIZE)));
                        xtoppings.set(j,toppings.get(j));extra[j]=Double.parseDouble(toppings.get(j).get(ToppingsModel.PRIZE));
                        xxxx.add(j);
                    }else{
                        xtoppings.add(null);
                        xxxx.add(null);
                    }
                }
            }catch (Exception e){e.printStackTrace();}
            // Pads xtoppings and xxxx to the slot count, even after a parse failure, because the
            // adapter and showPopup index all three lists by position.
            while(xtoppings.size()<toppings.size()){xtoppings.add(null);}
            while(xxxx.size()<toppings.size()){xxxx.add(null);}
            // The result is not used by onPostExecute.
            return null;
        }
    }
}
