/*
 * Lets the user build a half-and-half pizza from two products whose IDs arrive as the "firsthalf"
 * and "secondhalf" arguments, choose size, crust, quantity and a size per topping, then save it as
 * a cart row in the local database. The pricier half, judged by the integer PRICE of its first
 * row, drives every price shown, and the boolean first records whether arr or marr holds it. A
 * background task turns each half's TOPPINGS JSON into topping rows, finds the toppings both
 * halves share and builds one grid adapter per tab. Each later change shows (extras + base price)
 * × quantity, and adding to the order either merges into a matching saved row or inserts a new
 * one.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterHalfHalfToppings;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also receives switches of its own TabHost, which swap the grid between the two halves' topping
 * lists and the shared BOTH list.
 */
public class FragmentHalfhalfSummary extends Fragment implements TabHost.OnTabChangeListener{
     private String TAG1 = FragmentHalfhalfSummary.class.getSimpleName();
    private ExpandableHeightGridView halfhalfgridview;
    private DatabaseHelper dbh;
    /**
     * One adapter per tab: adapter shows the half loaded from marr (tab 0), adapter1 the half from
     * arr (tab 1) and adapter2 the toppings both halves share (tab 2); all three stay null until
     * the background task has finished.
     */
    private AdapterHalfHalfToppings adapter,adapter1,adapter2;
    /**
     * toppings, toppings1 and toppings2 hold the topping rows offered on tabs 0, 1 and 2;
     * xtoppings, xtoppings1 and xtoppings2 are parallel lists of the current choice per slot,
     * where null means none. Each choices list must stay the same length as its toppings list,
     * because both are read with the same grid position.
     */
    private ArrayList<HashMap<String, String>> toppings,toppings1,toppings2,user,arr,xtoppings,xtoppings1,xtoppings2;
    private ArrayList<HashMap<String, String>>  marr;
    /**
     * Each maps a shared topping's name to its index, as a decimal string: xtoppingsboth into
     * toppings, xtoppingsboth1 into toppings1 and xtoppingsboth2 into toppings2. The BOTH tab uses
     * them to reach the matching slot on each half.
     */
    private HashMap<String, String> xtoppingsboth,xtoppingsboth1,xtoppingsboth2;
    private LinearLayout halfhalfregular,halfhalflarge,halfhalfparty,halfhalfthin,
            halfhalffhand,halfhalfaddtoorder,halfhalfcancel;
    /**
     * size and crust hold the user's picks; name is the pricier half's product name and name2 the
     * cheaper half's name with each '1' changed to '2', both used to query prices again.
     */
    private String size,crust,name,name2;
    private Button halfhalfquantityplus, halfhalfquantityminus;
    private TextView halfhalfprize,halfhalfname1,halfhalfquantity;
    private LayoutInflater inflater; private PopupWindow popupWindow;
    /**
     * True when the product in arr is the pricier half, false when marr holds it; every total
     * reads its base price from the list this selects.
     */
    private  Boolean first;
    private TabHost mTabHost;
    /**
     * Starting size and crust as empty strings is what keeps the add-to-order button showing its
     * reminder dialog until both have been chosen.
     */
    public FragmentHalfhalfSummary(){
        size ="";
        crust = "";
    }
    /**
     * Sum of every entry in extra, the added cost of the chosen topping sizes; rebuilt in setPrize
     * and added to the base price in every total.
     */
    private double xprice = 0;
    /**
     * Current quantity, used as the multiplier of each displayed total; setQuatity keeps it in
     * step with the quantity text.
     */
    private int x = 1;
    /**
     * extra holds one price per topping slot: indices 0 to toppings.size()-1 for tab 0, then
     * toppings.size() onward for tab 1. With 3 and 4 toppings it has 7 slots, and tab 1 position 2
     * is slot 5. The background task allocates it, so setPrize cannot store anything before that.
     */
    private double[] extra,both,both1;
    /**
     * Loads both products, decides which is pricier, wires every button, starts the topping task
     * with marr and adds three tabs. It needs the "firsthalf" and "secondhalf" arguments, and
     * every lookup here must return at least one row, because index 0 is read without a check.
     */
    @Override
    public View onCreateView(final LayoutInflater inflaters, ViewGroup container, Bundle savedInstanceState) {


        inflater = inflaters;
        View view = inflater.inflate(R.layout.fragment_halfhalf_summary,container,false);

        dbh = new DatabaseHelper(getActivity());
        user = dbh.getLoggedInUser();
        xtoppings = new ArrayList<>();
        xtoppings1 = new ArrayList<>();
        xtoppings2 = new ArrayList<>();
        xtoppingsboth = new HashMap<>();
        xtoppingsboth1 = new HashMap<>();
        xtoppingsboth2 = new HashMap<>();

        // Both lookups are by product ID; arr is the first half and marr the second until the
        // price comparison below replaces one of them.
        arr = dbh.getProductByID(getArguments().getString("firsthalf"));
        marr = dbh.getProductByID(getArguments().getString("secondhalf"));


        halfhalfname1 = view.findViewById(R.id.halfhalfname1);
        halfhalfquantity = view.findViewById(R.id.halfhalfquantity);
        // Joins both names and strips every '1' and '2' character, so names "A1" and "B2" show as
        // "A, B".
        halfhalfname1.setText((arr.get(0).get(ProductModel.PRODNAME)+ ", "+marr.get(0).get(ProductModel.PRODNAME)).replace("1","").replace("2",""));

        halfhalfprize = view.findViewById(R.id.halfhalfprize);
        // Both PRICE strings must parse as whole numbers, or Integer.valueOf throws. Only a
        // strictly higher arr price makes first true; with equal prices the else branch runs, so
        // marr counts as the pricier half.
        if(Integer.valueOf(arr.get(0).get(ProductModel.PRICE)) > Integer.valueOf(marr.get(0).get(ProductModel.PRICE))){
            halfhalfprize.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));
            name = arr.get(0).get(ProductModel.PRODNAME);
            name2 = marr.get(0).get(ProductModel.PRODNAME).replace("1","2");
            first = true;
            // The cheaper half's rows are replaced by a lookup on its name with every '1' changed
            // to '2', crust "TC" and size "Large"; name2 holds that name for setPizzaPrize.
            marr = dbh.getProductsHalfHalfByName(marr.get(0).get(ProductModel.PRODNAME).replace("1","2"),"TC","Large");
        }else{
            // Mirror of the branch above with the roles swapped: marr is the pricier half whose
            // price is shown, and arr is replaced by the renamed TC, Large lookup.
            halfhalfprize.setText(NumberFormatting.currencyFormat(marr.get(0).get(ProductModel.PRICE)));
            name = marr.get(0).get(ProductModel.PRODNAME);
            name2 = arr.get(0).get(ProductModel.PRODNAME).replace("1","2");
            first = false;
            arr = dbh.getProductsHalfHalfByName(arr.get(0).get(ProductModel.PRODNAME).replace("1","2"),"TC","Large");
        }

        halfhalfaddtoorder = view.findViewById(R.id.halfhalfaddtoorder);
        // Builds one OrderModel from the pricier half's row, encodes each half's topping choices
        // as text and then adds to a matching cart row or inserts a new one; nothing is saved
        // until both size and crust are set.
        halfhalfaddtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!"".equals(size) && !"".equals(crust)){
                    OrderModel orderModel = new OrderModel();
                    List<OrderModel> lists = new ArrayList<>();

                    // With no logged-in user row the order is saved under user ID "0".
                    if(user.size()>0){
                        orderModel.setUserId(user.get(0).get(UserModel.USERID));
                    }else{
                        orderModel.setUserId("0");
                    }
                    // Product fields come from the pricier half's row, so the saved product ID,
                    // size, crust and price are its own; plain toppings and both free-item fields
                    // are stored as the string "null".
                    if(first){
                        orderModel.setProductsID(arr.get(0).get(ProductModel.PRODUCTSID));
                        orderModel.setProductTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
                        orderModel.setProductsCatId(arr.get(0).get(ProductModel.PRODUCTSCATID));
                        orderModel.setDescription(arr.get(0).get(ProductModel.DESCRIPTION));
                        orderModel.setImgPath(arr.get(0).get(ProductModel.IMGPATH));
                        orderModel.setSize(arr.get(0).get(ProductModel.SIZE));
                        orderModel.setCrust(arr.get(0).get(ProductModel.CRUST));
                        orderModel.setPOSCode(arr.get(0).get(ProductModel.POSCODE));
                        orderModel.setProductSize(arr.get(0).get(ProductModel.PRODUCTSIZE));
                        orderModel.setPrice(arr.get(0).get(ProductModel.PRICE));
                        orderModel.setToppings("null");
                        orderModel.setFreedrink("null");
                        orderModel.setFreepizza("null");

                    }else{
                        orderModel.setPrice(marr.get(0).get(ProductModel.PRICE));
                        orderModel.setProductsID(marr.get(0).get(ProductModel.PRODUCTSID));
                        orderModel.setProductTypeID(marr.get(0).get(ProductModel.PRODUCTTYPEID));
                        orderModel.setProductsCatId(marr.get(0).get(ProductModel.PRODUCTSCATID));
                        orderModel.setDescription(marr.get(0).get(ProductModel.DESCRIPTION));
                        orderModel.setImgPath(marr.get(0).get(ProductModel.IMGPATH));
                        orderModel.setSize(marr.get(0).get(ProductModel.SIZE));
                        orderModel.setCrust(marr.get(0).get(ProductModel.CRUST));
                        orderModel.setPOSCode(marr.get(0).get(ProductModel.POSCODE));
                        orderModel.setProductSize(marr.get(0).get(ProductModel.PRODUCTSIZE));
                        orderModel.setToppings("null");
                        orderModel.setFreedrink("null");
                        orderModel.setFreepizza("null");
                    }

                    // Quantity and total are read from the screen text, so they carry whatever
                    // setQuatity or the price methods last displayed.
                    orderModel.setQuantity(halfhalfquantity.getText().toString());
                    orderModel.setTotalprize(halfhalfprize.getText().toString());
                    // Firsttoppings always holds the pricier half's choices and Secondtoppings the
                    // other half's. With first true the pricier half is arr, whose choices sit in
                    // xtoppings1, so the two lists trade places compared with the else branch.
                    if(first){
                        orderModel.setProdName((arr.get(0).get(ProductModel.PRODNAME)+ ", "+marr.get(0).get(ProductModel.PRODNAME)).replace("1","").replace("2",""));
                        orderModel.setHalffirst(arr.get(0).get(ProductModel.PRODNAME));
                        orderModel.setHalfsecond(marr.get(0).get(ProductModel.PRODNAME));
                        // Each slot becomes a one-entry map holding the topping ID, or the string
                        // "null" when nothing is chosen. The list's toString gives text such as
                        // [{k=5}, {k=null}], with k standing for the TOPPINGSID key, and an empty
                        // list stores just "null".
                        if(xtoppings1.size()>0){
                            List<HashMap<String, String>> listx = new ArrayList<>();
                            for(int i=0;i<xtoppings1.size();i++){
                                HashMap<String, String> xhash = new HashMap<>();
                                if(xtoppings1.get(i) != null){
                                    xhash.put(ToppingsModel.TOPPINGSID,xtoppings1.get(i).get(ToppingsModel.TOPPINGSID));
                                    listx.add(xhash);
                                }else{
                                    xhash.put(ToppingsModel.TOPPINGSID,"null");
                                    listx.add(xhash);
                                }

                            }
                            orderModel.setFirsttoppings(listx.toString());
                        }else{
                            orderModel.setFirsttoppings("null");
                        }

                        // Same encoding for the cheaper half, which with first true is marr, whose
                        // choices sit in xtoppings.
                        if(xtoppings.size()>0){
                            List<HashMap<String, String>> listx = new ArrayList<>();
                            for(int i=0;i<xtoppings.size();i++){
                                HashMap<String, String> xhash = new HashMap<>();
                                if(xtoppings.get(i) != null){
                                    xhash.put(ToppingsModel.TOPPINGSID,xtoppings.get(i).get(ToppingsModel.TOPPINGSID));
                                    listx.add(xhash);
                                }else{
                                    xhash.put(ToppingsModel.TOPPINGSID,"null");
                                    listx.add(xhash);
                                }
                            }
                            orderModel.setSecondtoppings(listx.toString());
                        }else{
                            orderModel.setSecondtoppings("null");
                        }


                    }else{
                        // Here marr is the pricier half, so its name leads and its choices in
                        // xtoppings become Firsttoppings.
                        orderModel.setProdName((marr.get(0).get(ProductModel.PRODNAME)+ ", "+arr.get(0).get(ProductModel.PRODNAME)).replace("1","").replace("2",""));
                        orderModel.setHalffirst(marr.get(0).get(ProductModel.PRODNAME));
                        orderModel.setHalfsecond(arr.get(0).get(ProductModel.PRODNAME));
                        if(xtoppings.size()>0){
                            List<HashMap<String, String>> listx = new ArrayList<>();
                            for(int i=0;i<xtoppings.size();i++){
                                HashMap<String, String> xhash = new HashMap<>();
                                if(xtoppings.get(i) != null){
                                    xhash.put(ToppingsModel.TOPPINGSID,xtoppings.get(i).get(ToppingsModel.TOPPINGSID));
                                    listx.add(xhash);
                                }else{
                                    xhash.put(ToppingsModel.TOPPINGSID,"null");
                                    listx.add(xhash);
                                }

                            }
                            orderModel.setFirsttoppings(listx.toString());
                        }else{
                            orderModel.setFirsttoppings("null");
                        }

                        if(xtoppings1.size()>0){
                            List<HashMap<String, String>> listx = new ArrayList<>();
                            for(int i=0;i<xtoppings1.size();i++){
                                HashMap<String, String> xhash = new HashMap<>();
                                if(xtoppings1.get(i) != null){
                                    xhash.put(ToppingsModel.TOPPINGSID,xtoppings1.get(i).get(ToppingsModel.TOPPINGSID));
                                    listx.add(xhash);
                                }else{
                                    xhash.put(ToppingsModel.TOPPINGSID,"null");
                                    listx.add(xhash);
                                }
                            }
                            orderModel.setSecondtoppings(listx.toString());
                        }else{
                            orderModel.setSecondtoppings("null");
                        }

                    }
                    lists.add(orderModel);
                    // All four lookups run every time, covering both name orders and both topping
                    // orders. arr1 and arr3 use this order's product ID with the topping lists as
                    // built; arr2 and arr4 use arr's product ID minus one, which must parse as an
                    // integer, with the two topping lists swapped and Halffirst in place of
                    // Halfsecond. Only the first of arr1, arr2, arr3, arr4 that returns rows is
                    // merged.
                    ArrayList<HashMap<String, String>> arr1 = dbh.checkIfHalfOrderExist(orderModel.getProductsID(), (marr.get(0).get(ProductModel.PRODNAME) + ", " + arr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), orderModel.getSize(), orderModel.getCrust(), orderModel.getToppings(), orderModel.getFreedrink(), orderModel.getFreepizza(), orderModel.getFirsttoppings(), orderModel.getSecondtoppings(), orderModel.getHalfsecond());
                    ArrayList<HashMap<String, String>> arr2 = dbh.checkIfHalfOrderExist(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRODUCTSID))-1), (arr.get(0).get(ProductModel.PRODNAME) + ", " + marr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), orderModel.getSize(), orderModel.getCrust(), orderModel.getToppings(), orderModel.getFreedrink(), orderModel.getFreepizza(), orderModel.getSecondtoppings(), orderModel.getFirsttoppings(), orderModel.getHalffirst());
                    ArrayList<HashMap<String, String>> arr3 = dbh.checkIfHalfOrderExist(orderModel.getProductsID(), (arr.get(0).get(ProductModel.PRODNAME) + ", " + marr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), orderModel.getSize(), orderModel.getCrust(), orderModel.getToppings(), orderModel.getFreedrink(), orderModel.getFreepizza(), orderModel.getFirsttoppings(), orderModel.getSecondtoppings(), orderModel.getHalfsecond());
                    ArrayList<HashMap<String, String>> arr4 = dbh.checkIfHalfOrderExist(Integer.toString(Integer.parseInt(arr.get(0).get(ProductModel.PRODUCTSID))-1), (marr.get(0).get(ProductModel.PRODNAME) + ", " + arr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), orderModel.getSize(), orderModel.getCrust(), orderModel.getToppings(), orderModel.getFreedrink(), orderModel.getFreepizza(), orderModel.getSecondtoppings(), orderModel.getFirsttoppings(), orderModel.getHalffirst());


                    // Merging adds the new quantity to the stored one and the shown total to the
                    // stored total after removing commas from both, so a stored 1,200.00 plus a
                    // shown 600.00 saves 1800.0; both texts must then parse as numbers.
                    if (arr1 != null && arr1.size() > 0) {
                        int qty = Integer.parseInt(arr1.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(orderModel.getQuantity());
                        ContentValues values = new ContentValues();
                        values.put(OrderModel.QUANTITY, qty);
                        values.put(OrderModel.TOTALPRIZE,((Double.parseDouble(arr1.get(0).get(OrderModel.TOTALPRIZE).replace(",", ""))) + Double.parseDouble(halfhalfprize.getText().toString().replace(",",""))));
                        dbh.updateOrderById(values, arr1.get(0).get(OrderModel.ORDERID));
                    } else if (arr2 != null && arr2.size() > 0) {
                        int qty = Integer.parseInt(arr2.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(orderModel.getQuantity());
                        ContentValues values = new ContentValues();
                        values.put(OrderModel.QUANTITY, qty);
                        values.put(OrderModel.TOTALPRIZE, ((Double.parseDouble(arr2.get(0).get(OrderModel.TOTALPRIZE).replace(",", ""))) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                        dbh.updateOrderById(values, arr2.get(0).get(OrderModel.ORDERID));
                    } else if (arr3 != null && arr3.size() > 0) {
                        int qty = Integer.parseInt(arr3.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(orderModel.getQuantity());
                        ContentValues values = new ContentValues();
                        values.put(OrderModel.QUANTITY, qty);
                        values.put(OrderModel.TOTALPRIZE, ((Double.parseDouble(arr3.get(0).get(OrderModel.TOTALPRIZE).replace(",", ""))) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                        dbh.updateOrderById(values, arr3.get(0).get(OrderModel.ORDERID));
                    } else if (arr4 != null && arr4.size() > 0) {
                        int qty = Integer.parseInt(arr4.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(orderModel.getQuantity());
                        ContentValues values = new ContentValues();
                        values.put(OrderModel.QUANTITY, qty);
                        values.put(OrderModel.TOTALPRIZE, ((Double.parseDouble(arr4.get(0).get(OrderModel.TOTALPRIZE).replace(",", ""))) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                        dbh.updateOrderById(values, arr4.get(0).get(OrderModel.ORDERID));
                    } else {
                        // No match was found, so the one-element list is inserted as a new cart
                        // row.
                        dbh.insertToTable(OrderModel.TABLE, lists);
                    }

                    // The message names both halves with arr first whatever first is, using the
                    // same removal of '1' and '2'.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage((arr.get(0).get(ProductModel.PRODNAME)+" , "+marr.get(0).get(ProductModel.PRODNAME)).replace("1","").replace("2","")+
                            " was added to your cart.");

                    // Both buttons pop the back stack and show FragmentProduct with index 2 in the
                    // base frame; View Cart also opens ActivityOrder on top of it.
                    alert.setNegativeButton("View Cart",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getFragmentManager().popBackStack();
                                FragmentProduct x = new FragmentProduct();
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", 2);
                                x.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.baseFramelayout,x).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

                                Intent i = new Intent(getActivity(),ActivityOrder.class);
                                startActivity(i);
                            }});
                    alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                getFragmentManager().popBackStack();
                                FragmentProduct x = new FragmentProduct();
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", 2);
                                x.setArguments(bundle);
                                getFragmentManager().beginTransaction().replace(R.id.baseFramelayout,x).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                            }});
                    alert.show();
                }else{
                    // Shown whenever size or crust is still empty; nothing is saved.
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setMessage("Please select your pizza size and crust.");
                    alert.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                    });
                    alert.show();
                }
            }
        });

        halfhalfcancel = view.findViewById(R.id.halfhalfcancel);
        // Yes leaves through the activity's back handling, so the choices on this screen are
        // dropped without being saved.
        halfhalfcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setMessage("Are you sure you want to cancel your order?");
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        getActivity().onBackPressed();
                    }});
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                    }});
                alert.show();
            }
        });

        // Plus and minus both go through setQuatity, which also recomputes the displayed total.
        halfhalfquantityplus = view.findViewById(R.id.halfhalfquantityplus);
        halfhalfquantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(true);
            }
        });
        halfhalfquantityminus = view.findViewById(R.id.halfhalfquantityminus);
        halfhalfquantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(false);
            }
        });

        // The regular view gets only a dark gray background below and no click listener, so size
        // can become only Large or Party.
        halfhalfregular = view.findViewById(R.id.halfhalfregular);
        halfhalflarge = view.findViewById(R.id.halfhalflarge);
        // Each size or crust button stores its value, marks itself selected and its partner
        // unselected, then prices the pizza again through setPizzaPrize.
        halfhalflarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = "Large";
                halfhalfparty.setSelected(false);
                halfhalflarge.setSelected(true);
                setPizzaPrize();
            }
        });
        halfhalfparty = view.findViewById(R.id.halfhalfparty);
        halfhalfparty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = "Party";
                halfhalfparty.setSelected(true);
                halfhalflarge.setSelected(false);
                setPizzaPrize();
            }
        });
        halfhalfthin = view.findViewById(R.id.halfhalfthin);
        halfhalfthin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thin button stores crust code "TC" and the hand button "HT"; these codes go
                // straight into the product lookup.
                crust = "TC";
                halfhalfthin.setSelected(true);
                halfhalffhand.setSelected(false);
                setPizzaPrize();

            }
        });
        halfhalffhand = view.findViewById(R.id.halfhalffhand);
        halfhalffhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crust = "HT";
                halfhalfthin.setSelected(false);
                halfhalffhand.setSelected(true);
                setPizzaPrize();
            }
        });
        halfhalfregular.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray_dark));

        halfhalfgridview = view.findViewById(R.id.halfhalfgridview);
        // A tap opens the size popup for that grid position on the current tab; the grid has no
        // items until the background task sets an adapter.
        halfhalfgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPopup(view, position);
            }
        });

        // The task is given marr, whose toppings fill tab 0, and reads arr from the field for tab
        // 1; its progress dialog cannot be cancelled.
        new MyAsync().execute(marr);

        mTabHost = view.findViewById(R.id.halfhalftabhost);
        mTabHost.setup();
        // Tab order must match the topping lists: tab 0 is marr's half, tab 1 arr's half and tab 2
        // BOTH, because onTabChanged and showPopup choose lists by tab index.
        setupTab(new TextView(view.getContext()), marr.get(0).get(ProductModel.PRODNAME).replace("1","").replace("2",""));
        setupTab(new TextView(view.getContext()), arr.get(0).get(ProductModel.PRODNAME).replace("1","").replace("2",""));
        setupTab(new TextView(view.getContext()),"BOTH");

        mTabHost.setOnTabChangedListener(this);
        return view;
    }

    /**
     * Queries both halves again for the chosen size and crust, keeping the pricier product in the
     * list that first points to, and shows (extras + base price) × quantity; extras 40, price 500
     * and quantity 2 show 1080. When the pricier lookup returns no rows the shown price stays as
     * it was, though arr and marr have already been replaced.
     */
    private void setPizzaPrize(){
        try {
            if(first){
                // name is the pricier product when first is true, so arr keeps the pricier row and
                // marr the renamed cheaper one.
                arr = dbh.getProduct(name,size,crust);
                marr = dbh.getProduct(name2,size,crust);
                if(arr.size()>0){
                    double price = xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE));
                    halfhalfprize.setText(NumberFormatting.currencyFormat(price * x));
                }else{
                    return;
                }
            }else{
                marr = dbh.getProduct(name,size,crust);
                arr = dbh.getProduct(name2,size,crust);
                if(marr.size()>0){
                    double price = xprice + Double.parseDouble(marr.get(0).get(ProductModel.PRICE));
                    halfhalfprize.setText(NumberFormatting.currencyFormat(price * x));
                }else{
                    return;
                }
            }

        } catch (Exception e) {
            // An exception, such as a price that is not numeric, is printed and leaves the shown
            // total unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Stores p as the extra for slot index, rebuilds xprice as the sum of all slots and shows
     * (xprice + base price) × x; p = 0 clears a slot. Tab 1 callers add toppings.size() to their
     * position. Extras 30 and 45 on a base of 500 with quantity 3 show 1725. An exception, for
     * instance while extra is unallocated, is caught without output and leaves the old total.
     */
    private void setPrize(int index,double p){
        try {
            double price = 0;
            if(first){
                xprice = 0;
                extra[index] = p;
                for (int i=0; i<extra.length; i++){
                    xprice += extra[i];
                }
                price = xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE));
                halfhalfprize.setText(NumberFormatting.currencyFormat(price * x));
            }else{
                xprice = 0;
                extra[index] = p;
                for (int i=0; i<extra.length; i++){
                    xprice += extra[i];
                }
                price = xprice + Double.parseDouble(marr.get(0).get(ProductModel.PRICE));
                halfhalfprize.setText(NumberFormatting.currencyFormat(price * x));
            }

        } catch (Exception e) {

        }

    }


    /**
     * Raises or lowers the quantity by one, reading the current value from the quantity text
     * rather than from x, and shows the total for the pricier half's base price plus extras. It
     * does nothing while the pricier half's lookup has no rows. With quantity 1 and a price of 540
     * including extras, plus gives 2 and 1080.
     */
    private void setQuatity(Boolean bool){
        if(first){
            if(arr.size() == 0){
                return;
            }
            if(bool){
                x = Integer.parseInt(halfhalfquantity.getText().toString());
                x = x + 1;
                halfhalfquantity.setText(Integer.toString(x));
                double price = xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE));
                // The total keeps any fraction of the price.
                // A price of 199.5 with quantity 2 shows 399.
                double total = price * x;
                halfhalfprize.setText(NumberFormatting.currencyFormat(total));
            }else{
                // Minus never goes below 1: at quantity 1 both x and the text stay unchanged.
                int qty = Integer.parseInt(halfhalfquantity.getText().toString());
                if(qty>1){
                    x = Integer.parseInt(halfhalfquantity.getText().toString());
                    x = x - 1;
                    halfhalfquantity.setText(Integer.toString(x));
                    double price = xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE));
                    double total = price * x;
                    halfhalfprize.setText(NumberFormatting.currencyFormat(total));
                }
            }

        }else{
            if(marr.size() > 0){
                if(bool){
                    x = Integer.parseInt(halfhalfquantity.getText().toString());
                    x =x + 1;
                    halfhalfquantity.setText(Integer.toString(x));
                    double price = xprice + Double.parseDouble(marr.get(0).get(ProductModel.PRICE));
                    double total = price * x;
                    halfhalfprize.setText(NumberFormatting.currencyFormat(total));
                 }else{
                    int qty = Integer.parseInt(halfhalfquantity.getText().toString());
                    if(qty > 1){
                        x = Integer.parseInt(halfhalfquantity.getText().toString());
                        x = x - 1;
                        halfhalfquantity.setText(Integer.toString(x));
                        double price = xprice + Double.parseDouble(marr.get(0).get(ProductModel.PRICE));
                        double total = price * x;
                        halfhalfprize.setText(NumberFormatting.currencyFormat(total));
                     }
                }
            }
        }
    }




    /**
     * Tabs 0 and 1 just swap in their adapters; opening BOTH also rebuilds its choices from the
     * two halves before redrawing.
     */
    @Override
    public void onTabChanged(String tabId) {
        int i = mTabHost.getCurrentTab();
        if(i==0)
        {
            halfhalfgridview.setAdapter(adapter);
            halfhalfgridview.setExpanded(true);
        }
        else if(i==1)
        {

            halfhalfgridview.setAdapter(adapter1);
            halfhalfgridview.setExpanded(true);

        }else if(i==2)
        {

            halfhalfgridview.setAdapter(adapter2);
            halfhalfgridview.setExpanded(true);

            // For each slot of arr's half whose choice equals a map anywhere in marr's choices, by
            // name, size and every other field, that choice is copied into the BOTH slot found by
            // name through xtoppingsboth2. A shared topping chosen on arr's half with no equal
            // choice on marr's half clears its BOTH slot, and a null choice on arr's half leaves
            // its BOTH slot as it was.
            for(int c=0; c<xtoppings1.size(); c++) {
                if(xtoppings.contains(xtoppings1.get(c))){
                    if(xtoppings1.get(c) != null){
                        xtoppings2.set(Integer.parseInt(xtoppingsboth2.get(xtoppings1.get(c).get(ToppingsModel.TOPPINGSNAME))),xtoppings1.get(c));
                    }
                }else{
                    if(xtoppings1.get(c) != null){
                        if(xtoppingsboth2.get(xtoppings1.get(c).get(ToppingsModel.TOPPINGSNAME)) != null){
                            xtoppings2.set(Integer.parseInt(xtoppingsboth2.get(toppings1.get(c).get(ToppingsModel.TOPPINGSNAME))),null);
                        }
                    }
                }
            }
            // The BOTH list was changed in place, so its adapter must be told to redraw.
            adapter2.notifyDataSetChanged();


        }
    }

    /**
     * Adds a tab whose tag and label are the given text; its content is the passed view, which
     * onCreateView gives as a blank TextView, while the toppings appear in halfhalfgridview, whose
     * adapter onTabChanged swaps.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        TabHost.TabSpec setContent = mTabHost
                .newTabSpec(tag)
                .setIndicator(tabview)
                .setContent(new TabHost.TabContentFactory() {
                    public View createTabContent(String tag) {
                        return view;
                    }
                });
        mTabHost.addTab(setContent);
    }

    /**
     * Inflates the custom indicator layout without a parent and puts the label into its tabsText
     * view.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.half_half_tab, null);
        TextView tv = view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }


    /**
     * Shows a full-screen size picker for one topping slot on the tab current when it opens,
     * highlighting the option that matches the slot's current size; each option updates the choice
     * lists, the extras and the adapters, then closes the popup.
     */
    private void showPopup(View v, final int pos){
        // s stays empty for an unchosen slot, which highlights the none option below.
        String s = "";
        final int tab = mTabHost.getCurrentTab();
        if(tab==0)
        {
            if(xtoppings.get(pos) != null){
                s = xtoppings.get(pos).get(ToppingsModel.SIZE);
             }
        }
        else if(tab==1)
        {
            if(xtoppings1.get(pos) != null){
                s = xtoppings1.get(pos).get(ToppingsModel.SIZE);
            }
        }else if(tab ==2)
        {
            if(xtoppings2.get(pos) != null){
                s = xtoppings2.get(pos).get(ToppingsModel.SIZE);

            }
        }

        View pu = inflater.inflate(R.layout.fragment_delivery_summary_popup, null);
        // Kept in a field so the option handlers and onDestroy can close it; opening another popup
        // replaces the reference.
        popupWindow = new PopupWindow(pu,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        TextView dismissPopUp =  pu.findViewById(R.id.dismiss);
        dismissPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView none = pu.findViewById(R.id.none);
        // None clears the slot and zeroes its extra. On BOTH it clears the shared topping on each
        // half, finding its tab 0 index through xtoppingsboth and its tab 1 index through
        // xtoppingsboth1, with toppings.size() added for the extra slot, and then clears the BOTH
        // slot itself.
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tab==0)
                {
                    xtoppings.set(pos,null);
                    setPrize(pos, 0);
                    adapter.notifyDataSetChanged();
                }
                else if(tab==1)
                {
                    xtoppings1.set(pos,null);
                    setPrize(pos+toppings.size(),0);
                    adapter1.notifyDataSetChanged();
                    }else if(tab ==2)
                {
                    xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))),null);
                    setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), 0);
                    adapter.notifyDataSetChanged();

                    xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))),null);
                    setPrize(toppings.size()+Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), 0);
                    adapter1.notifyDataSetChanged();

                    xtoppings2.set(pos,null);
                    adapter2.notifyDataSetChanged();

                }
                popupWindow.dismiss();
            }
        });

        // Any size other than Regular, Large or Party highlights "none"
        if(!"Regular".equals(s) && !"Large".equals(s) && !"Party".equals(s)){
            none.setBackgroundResource(R.drawable.yellow_gradient);
            none.setTextColor(Color.WHITE);
        }
        TextView regular = pu.findViewById(R.id.regular);
        // Regular replaces the slot's row with the Regular-size row for the same topping name,
        // records it as the choice and stores its PRIZE as the slot's extra. On BOTH the same is
        // done on each half through the index maps, so the total gains the topping's price once
        // per half, and the BOTH row and choice are updated last.
        regular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tab==0)
                {
                    toppings.set(pos,dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME),"Regular"));
                    xtoppings.set(pos,toppings.get(pos));
                    setPrize(pos, Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                }else if(tab==1) {
                    toppings1.set(pos, dbh.getToppings(toppings1.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                    xtoppings1.set(pos, toppings1.get(pos));
                    setPrize(toppings.size()+pos,Double.parseDouble(toppings1.get(pos).get(ToppingsModel.PRIZE)));
                    adapter1.notifyDataSetChanged();
                }else if(tab==2){

                        toppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                        toppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));

                        xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                        setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));

                        xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                        setPrize(toppings.size()+Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));

                        adapter.notifyDataSetChanged();
                        adapter1.notifyDataSetChanged();

                   toppings2.set(pos, dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                   xtoppings2.set(pos,toppings2.get(pos));
                   adapter2.notifyDataSetChanged();

                }
                popupWindow.dismiss();
            }
        });
        if("Regular".equals(s)){
            regular.setBackgroundResource(R.drawable.yellow_gradient);
            regular.setTextColor(Color.WHITE);
        }
        TextView large = pu.findViewById(R.id.large);
        // Same steps as Regular with the Large-size row; on BOTH a topping whose Large PRIZE is 60
        // raises the total by 120 before the quantity multiplier.
        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tab==0)
                {
                    toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    xtoppings.set(pos, toppings.get(pos));
                    setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                }
                else if(tab==1)
                {
                    toppings1.set(pos, dbh.getToppings(toppings1.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    xtoppings1.set(pos, toppings1.get(pos));
                    setPrize(toppings.size()+pos,Double.parseDouble(toppings1.get(pos).get(ToppingsModel.PRIZE)));
                    adapter1.notifyDataSetChanged();
                }else if(tab==2){

                   toppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                   toppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));

                   xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                   setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));

                   xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                   setPrize(toppings.size()+Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));

                   adapter.notifyDataSetChanged();
                   adapter1.notifyDataSetChanged();

                   toppings2.set(pos, dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                   xtoppings2.set(pos,toppings2.get(pos));
                   adapter2.notifyDataSetChanged();

                }
                popupWindow.dismiss();
            }
        });
        if("Large".equals(s)){
            large.setBackgroundResource(R.drawable.yellow_gradient);
            large.setTextColor(Color.WHITE);
        }
        TextView party = pu.findViewById(R.id.party);
        // Same steps with the Party-size row, again stored once per half when chosen on BOTH.
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tab==0)
                {
                    toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    xtoppings.set(pos, toppings.get(pos));
                    setPrize(pos,Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                }
                else if(tab==1)
                {
                    toppings1.set(pos, dbh.getToppings(toppings1.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    xtoppings1.set(pos, toppings1.get(pos));
                    setPrize(toppings.size()+pos,Double.parseDouble(toppings1.get(pos).get(ToppingsModel.PRIZE)));
                    adapter1.notifyDataSetChanged();
                }else if(tab==2){

                   toppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                   toppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));

                   xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                   setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));

                   xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                   setPrize(toppings.size()+Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));

                   adapter.notifyDataSetChanged();
                   adapter1.notifyDataSetChanged();

                   toppings2.set(pos, dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                   xtoppings2.set(pos,toppings2.get(pos));
                   adapter2.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });
        if("Party".equals(s)){
            party.setBackgroundResource(R.drawable.yellow_gradient);
            party.setTextColor(Color.WHITE);
        }
        // Placed at the top-left of the window holding the tapped cell; its full-size layout
        // covers the screen.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Loads the topping rows for both halves off the main thread behind a progress dialog, then
     * builds the three adapters on the main thread; doInBackground returns null on every path.
     */
    public class MyAsync extends AsyncTask<ArrayList<HashMap<String, String>>, Void, Boolean> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Not cancellable, so it stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached, nothing is built and the dialog is left as it
            // is.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

            // Each adapter pairs a toppings list with its choices list; tab 0's adapter goes into
            // the grid first because tab 0 is the tab shown at start.
            adapter = new AdapterHalfHalfToppings(getActivity(), toppings,xtoppings);
            adapter1 = new AdapterHalfHalfToppings(getActivity(), toppings1,xtoppings1);
            adapter2 = new AdapterHalfHalfToppings(getActivity(), toppings2,xtoppings2);
            halfhalfgridview.setAdapter(adapter);
            halfhalfgridview.setExpanded(true);
                }});
        }



        /**
         * params[0] is marr as it was when execute was called; its TOPPINGS JSON fills toppings
         * for tab 0, and arr's fills toppings1 for tab 1. Each topping starts as its Regular row
         * in the offered list and as the lookup for size "null" in the choices list. A topping
         * counts as shared when its Regular rows on both halves are equal maps.
         */
        @Override
        protected Boolean doInBackground(ArrayList<HashMap<String, String>>... params) {
            JSONArray array;
            int l = 0;
            try{
                 toppings2 = new ArrayList<>();
                 toppings = new ArrayList<>();
                 array = new JSONArray(params[0].get(0).get(ProductModel.TOPPINGS));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject toppingObject = array.getJSONObject(i);
                    // Only the TOPPINGSNAME field of each JSON object is read.
                    toppings.add(dbh.getToppings(toppingObject.getString(ToppingsModel.TOPPINGSNAME),"Regular"));
                    xtoppings.add(dbh.getToppings(toppingObject.getString(ToppingsModel.TOPPINGSNAME),"null"));
                 }

                 toppings1 = new ArrayList<>();
                 array = new JSONArray(arr.get(0).get(ProductModel.TOPPINGS));

                for (int i = 0; i < array.length(); i++) {
                    JSONObject toppingObject = array.getJSONObject(i);
                    toppings1.add(dbh.getToppings(toppingObject.getString(ToppingsModel.TOPPINGSNAME),"Regular"));
                    xtoppings1.add(dbh.getToppings(toppingObject.getString(ToppingsModel.TOPPINGSNAME),"null"));
                }

                // Each topping of arr's half that also appears on marr's half is appended to the
                // BOTH list, with its index in toppings1 and in toppings2 recorded; l counts BOTH
                // entries. With arr toppings [A, B, C] and A, C shared, xtoppingsboth1 maps A to 0
                // and C to 2, and xtoppingsboth2 maps A to 0 and C to 1.
                for(int c=0; c<toppings1.size(); c++){
                    if(toppings.contains(toppings1.get(c))){
                       toppings2.add(toppings1.get(c));
                       xtoppingsboth1.put(toppings1.get(c).get(ToppingsModel.TOPPINGSNAME),Integer.toString(c));
                       xtoppings2.add(dbh.getToppings(toppings1.get(c).get(ToppingsModel.TOPPINGSNAME),"null"));
                        xtoppingsboth2.put(toppings1.get(c).get(ToppingsModel.TOPPINGSNAME),Integer.toString(l));
                        l = l+1;
                    }

                }

                // Records each shared topping's index on marr's half; with marr toppings [C, D,
                // A], C maps to 0 and A to 2.
                for(int d=0; d<toppings.size(); d++){
                    if(toppings1.contains(toppings.get(d))){
                        xtoppingsboth.put(toppings.get(d).get(ToppingsModel.TOPPINGSNAME),Integer.toString(d));
                    }
                }
                // Sized for both halves together and allocated last, so a failure earlier in this
                // method leaves extra unallocated and setPrize then catches the resulting
                // exception.
                extra = new double[toppings.size()+toppings1.size()];

            }catch (Exception e){
                // A JSON or lookup failure is printed and the task still finishes, so
                // onPostExecute builds adapters from the lists as far as they were filled.
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Closes a popup still on screen so it is not left showing after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(popupWindow !=null)
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

}
