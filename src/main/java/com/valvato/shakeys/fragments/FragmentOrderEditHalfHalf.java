/*
 * Edits one saved half-and-half pizza order: it loads the order row named by the "orderid"
 * argument, looks up the product rows for both halves, and lets the user change size, crust,
 * quantity and per-half topping extras before writing the row back. onCreateView reads the order,
 * decides which half sets the base price, wires the buttons and builds three tabs (first half,
 * second half, BOTH), then starts MyAsync. MyAsync builds the topping lists off the UI thread and,
 * once finished, restores the saved topping choices and creates the three grid adapters. The
 * shared fields xprice (sum of extra[]), x (quantity) and the priced half's row in arr or marr
 * feed setPizzaPrize, setPrize and setQuatity, which each recompute the displayed total from them.
 * The update button either merges into another matching order and deletes this one, or overwrites
 * this order in place.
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
import android.util.Log;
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

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrder;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterEditHalfHalfToppings;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentOrderEditHalfHalf extends Fragment implements TabHost.OnTabChangeListener {


    /**
     * adapter drives the first tab (toppings/xtoppings), adapter1 the second tab
     * (toppings1/xtoppings1), and adapter2 the BOTH tab (toppings2/xtoppings2); all three are
     * created only in MyAsync.onPostExecute.
     */
    private AdapterEditHalfHalfToppings adapter, adapter1, adapter2;
    /**
     * arr and marr hold the product rows of the two halves, and only index 0 is read. toppings and
     * toppings1 hold every topping slot of each half, and xtoppings and xtoppings1 hold the chosen
     * entry per slot or null. toppings2 and xtoppings2 hold the toppings both halves share. ord
     * holds the order row being edited.
     */
    private ArrayList<HashMap<String, String>> arr, ord, marr, toppings, toppings1, toppings2, xtoppings, xtoppings1, xtoppings2;
    private DatabaseHelper dbh;
    private LinearLayout halfhalfaddtoorder, halfhalfcancel, halfhalfthin, halfhalffhand, halfhalfregular, halfhalflarge, halfhalfparty;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private String crust, size;
    private TextView halfhalfprize, halfhalfquantity, halfhalfname1;
    private Button halfhalfquantityplus, halfhalfquantityminus;
    private ExpandableHeightGridView halfhalfgridview;
    private TabHost mTabHost;
    private String TAG = FragmentOrderEditHalfHalf.class.getSimpleName();
    /**
     * Each map goes from a topping name to its index, kept as a string: into toppings
     * (xtoppingsboth), into toppings1 (xtoppingsboth1) and into toppings2 (xtoppingsboth2). This
     * lets the BOTH tab reach the same topping in each half.
     */
    private HashMap<String, String> xtoppingsboth, xtoppingsboth1, xtoppingsboth2;
    /**
     * Per-slot extra price: first-half slots use indices 0 to toppings.size()-1 and second-half
     * slots follow them. It is allocated in doInBackground, so setPrize must not run before that.
     */
    private double[] extra;
    /**
     * Sum of all entries in extra, recomputed by setPrize; it starts at 0, so the first total
     * shown is the base price only.
     */
    private double xprice = 0;
    /**
     * Quantity multiplier for every total; it is set from the saved order and changed by
     * setQuatity.
     */
    private int x = 1;
    /**
     * Per-slot markers passed to the first two adapters: the slot index when a topping is chosen,
     * null when not. They are filled in slot order by onPostExecute and later changed with set().
     */
    private ArrayList<Integer> xx, xxx;
    /**
     * Product name of the half that sets the price, used to refetch its row when size or crust
     * changes.
     */
    private String name;
    /**
     * True when the first half's (arr) integer price is strictly greater; it decides which row
     * supplies the price and product fields on save.
     */
    private Boolean first;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Kept for showPopup, which inflates the topping size popup with it.
        this.inflater = inflater;
        View layout = inflater.inflate(R.layout.fragment_halfhalf_summary, container, false);
        ((TextView) layout.findViewById(R.id.halfhalfaddtoordertxt)).setText("UPDATE ORDER");
        ((TextView) layout.findViewById(R.id.halfhalfbacktxt)).setText("BACK");

        xx = new ArrayList<>();
        xxx = new ArrayList<>();

        dbh = new DatabaseHelper(getActivity());
        // Only the first returned row is used, so the id must match an existing order.
        ord = dbh.getOderByID(getArguments().getString("orderid"));

        // The saved size and crust drive both the product lookups below and the initial button
        // selection.
        size = ord.get(0).get(OrderModel.SIZE);
        crust = ord.get(0).get(OrderModel.CRUST);
        xtoppings = new ArrayList<>();
        xtoppings1 = new ArrayList<>();
        xtoppings2 = new ArrayList<>();
        xtoppingsboth = new HashMap<>();
        xtoppingsboth1 = new HashMap<>();
        xtoppingsboth2 = new HashMap<>();

        // Each half is looked up by its saved name with the saved crust and size.
        arr = dbh.getProductsHalfHalfByName(ord.get(0).get(OrderModel.HALFFIRST), crust, size);
        marr = dbh.getProductsHalfHalfByName(ord.get(0).get(OrderModel.HALFSECOND), crust, size);
        halfhalfname1 = (TextView) layout.findViewById(R.id.halfhalfname1);
        halfhalfquantity = (TextView) layout.findViewById(R.id.halfhalfquantity);
        // Every '1' and '2' character is removed from the displayed names, so a name carrying
        // those digits anywhere loses them.
        halfhalfname1.setText((arr.get(0).get(ProductModel.PRODNAME) + " , " + marr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""));

        halfhalfprize = (TextView) layout.findViewById(R.id.halfhalfprize);
        // Prices are compared as integers with a strict '>', so equal prices go to the else branch
        // and set first to false. Example: 450 against 400 shows 450, name is the first half's
        // name and first is true.
        if (Integer.valueOf(arr.get(0).get(ProductModel.PRICE)) > Integer.valueOf(marr.get(0).get(ProductModel.PRICE))) {
            halfhalfprize.setText(NumberFormatting.currencyFormat(arr.get(0).get(ProductModel.PRICE)));
            name = arr.get(0).get(ProductModel.PRODNAME);
            first = true;
            // The other half is refetched under its own name with every '1' changed to '2', so
            // marr now holds that row. Its name is what gets saved as the second half.
            marr = dbh.getProductsHalfHalfByName(marr.get(0).get(ProductModel.PRODNAME).replace("1", "2"), crust, size);
        } else {
            halfhalfprize.setText(NumberFormatting.currencyFormat(marr.get(0).get(ProductModel.PRICE)));
            name = marr.get(0).get(ProductModel.PRODNAME);
            first = false;
            // Mirror case: marr sets the price, and arr is refetched under its name with '1'
            // changed to '2'.
            arr = dbh.getProductsHalfHalfByName(arr.get(0).get(ProductModel.PRODNAME).replace("1", "2"), crust, size);
        }


        halfhalfaddtoorder = (LinearLayout) layout.findViewById(R.id.halfhalfaddtoorder);
        halfhalfaddtoorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Product fields come only from the priced half's row; the other half contributes
                // just its name and toppings.
                ContentValues cv = new ContentValues();
                // A half with no topping slots is stored as "null", as the add screen does.
                cv.put(OrderModel.FIRSTTOPPINGS, "null");
                cv.put(OrderModel.SECONDTOPPINGS, "null");
                //checks if half #1 is the pricier product
                if (first) {
                    // arr sets the price here, so its id, type, category, price, size, crust and
                    // POS code describe the whole order row.
                    cv.put(OrderModel.PRODUCTSID, arr.get(0).get(ProductModel.PRODUCTSID));
                    cv.put(OrderModel.PRODUCTTYPEID, arr.get(0).get(ProductModel.PRODUCTTYPEID));
                    cv.put(OrderModel.PRODUCTSCATID, arr.get(0).get(ProductModel.PRODUCTSCATID));
                    cv.put(OrderModel.DESCRIPTION, arr.get(0).get(ProductModel.DESCRIPTION));
                    cv.put(OrderModel.PRICE, arr.get(0).get(ProductModel.PRICE));
                    cv.put(OrderModel.IMGPATH, arr.get(0).get(ProductModel.IMGPATH));
                    cv.put(OrderModel.SIZE, arr.get(0).get(ProductModel.SIZE));
                    cv.put(OrderModel.CRUST, arr.get(0).get(ProductModel.CRUST));
                    cv.put(OrderModel.POSCODE, arr.get(0).get(ProductModel.POSCODE));
                    cv.put(OrderModel.PRODUCTSIZE, arr.get(0).get(ProductModel.PRODUCTSIZE));
                } else {
                    cv.put(OrderModel.PRODUCTSID, marr.get(0).get(ProductModel.PRODUCTSID));
                    cv.put(OrderModel.PRODUCTTYPEID, marr.get(0).get(ProductModel.PRODUCTTYPEID));
                    cv.put(OrderModel.PRODUCTSCATID, marr.get(0).get(ProductModel.PRODUCTSCATID));
                    cv.put(OrderModel.DESCRIPTION, marr.get(0).get(ProductModel.DESCRIPTION));
                    cv.put(OrderModel.PRICE, marr.get(0).get(ProductModel.PRICE));
                    cv.put(OrderModel.IMGPATH, marr.get(0).get(ProductModel.IMGPATH));
                    cv.put(OrderModel.SIZE, marr.get(0).get(ProductModel.SIZE));
                    cv.put(OrderModel.CRUST, marr.get(0).get(ProductModel.CRUST));
                    cv.put(OrderModel.POSCODE, marr.get(0).get(ProductModel.POSCODE));
                    cv.put(OrderModel.PRODUCTSIZE, marr.get(0).get(ProductModel.PRODUCTSIZE));
                }

                // Both values are copied from the screen, so TOTALPRIZE holds the formatted
                // currency string. The merge code below strips commas before parsing it.
                cv.put(OrderModel.QUANTITY, halfhalfquantity.getText().toString());
                cv.put(OrderModel.TOTALPRIZE, halfhalfprize.getText().toString());
                if (first) {
                    // The priced half is always written as HALFFIRST, and its slot list as
                    // FIRSTTOPPINGS, so the two stay paired for the restore in onPostExecute.
                    cv.put(OrderModel.PRODNAME, (arr.get(0).get(ProductModel.PRODNAME) + ", " + marr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""));
                    cv.put(OrderModel.HALFFIRST, arr.get(0).get(ProductModel.PRODNAME));
                    cv.put(OrderModel.HALFSECOND, marr.get(0).get(ProductModel.PRODNAME));
                    // Each slot is saved in list order, with TOPPINGSID set to the string "null"
                    // for an empty slot. The restore in onPostExecute depends on that exact marker
                    // and on the order of the slots.
                    if (xtoppings.size() > 0) {
                        // Built with List.toString, so each slot becomes a one-key map. A slot
                        // left null becomes a map whose TOPPINGSID is the string "null".
                        ArrayList<HashMap<String, String>> xxtoppings = new ArrayList<>();
                        for (int i = 0; i < xtoppings.size(); i++) {
                            HashMap<String, String> xm = new HashMap<>();
                            if (xtoppings.get(i) != null) {
                                xm.put(ToppingsModel.TOPPINGSID, xtoppings.get(i).get(ToppingsModel.TOPPINGSID));
                                xxtoppings.add(xm);
                            } else {
                                xm.put(ToppingsModel.TOPPINGSID, "null");
                                xxtoppings.add(xm);
                            }
                        }
                        cv.put(OrderModel.FIRSTTOPPINGS, xxtoppings.toString());
                    }

                    // The second half's slots (xtoppings1, from marr) become SECONDTOPPINGS, in
                    // slot order.
                    if (xtoppings1.size() > 0) {
                        ArrayList<HashMap<String, String>> xxtoppings = new ArrayList<>();
                        for (int i = 0; i < xtoppings1.size(); i++) {
                            HashMap<String, String> xm = new HashMap<>();
                            if (xtoppings1.get(i) != null) {
                                xm.put(ToppingsModel.TOPPINGSID, xtoppings1.get(i).get(ToppingsModel.TOPPINGSID));
                                xxtoppings.add(xm);
                            } else {
                                xm.put(ToppingsModel.TOPPINGSID, "null");
                                xxtoppings.add(xm);
                            }
                        }
                        cv.put(OrderModel.SECONDTOPPINGS, xxtoppings.toString());
                    }
                } else {
                    // Here marr is the priced half, so it goes first in the name and in HALFFIRST,
                    // and its slots in xtoppings1 become FIRSTTOPPINGS.
                    cv.put(OrderModel.PRODNAME, (marr.get(0).get(ProductModel.PRODNAME) + ", " + arr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""));
                    cv.put(OrderModel.HALFFIRST, marr.get(0).get(ProductModel.PRODNAME));
                    cv.put(OrderModel.HALFSECOND, arr.get(0).get(ProductModel.PRODNAME));
                    if (xtoppings1.size() > 0) {
                        ArrayList<HashMap<String, String>> xxtoppings = new ArrayList<>();
                        for (int i = 0; i < xtoppings1.size(); i++) {
                            HashMap<String, String> xm = new HashMap<>();
                            if (xtoppings1.get(i) != null) {
                                xm.put(ToppingsModel.TOPPINGSID, xtoppings1.get(i).get(ToppingsModel.TOPPINGSID));
                                xxtoppings.add(xm);
                            } else {
                                xm.put(ToppingsModel.TOPPINGSID, "null");
                                xxtoppings.add(xm);
                            }
                        }
                        cv.put(OrderModel.FIRSTTOPPINGS, xxtoppings.toString());
                    }
                    // The other half's slots (xtoppings, from arr) become SECONDTOPPINGS.
                    if (xtoppings.size() > 0) {
                        ArrayList<HashMap<String, String>> xxtoppings = new ArrayList<>();
                        for (int i = 0; i < xtoppings.size(); i++) {
                            HashMap<String, String> xm = new HashMap<>();
                            if (xtoppings.get(i) != null) {
                                xm.put(ToppingsModel.TOPPINGSID, xtoppings.get(i).get(ToppingsModel.TOPPINGSID));
                                xxtoppings.add(xm);
                            } else {
                                xm.put(ToppingsModel.TOPPINGSID, "null");
                                xxtoppings.add(xm);
                            }
                        }
                        cv.put(OrderModel.SECONDTOPPINGS, xxtoppings.toString());
                    }
                }

                // Four lookups search for an order with the same product, size, crust and
                // toppings. They try both name orders and both pairings of first and second
                // topping lists, each passing the matching half name last, so a merge is found
                // whichever half was saved first.
                ArrayList<HashMap<String, String>> c = dbh.checkIfHalfOrderExist(cv.getAsString(OrderModel.PRODUCTSID), (marr.get(0).get(ProductModel.PRODNAME) + ", " + arr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), cv.getAsString(OrderModel.SIZE), cv.getAsString(OrderModel.CRUST), cv.getAsString(OrderModel.TOPPINGS), cv.getAsString(OrderModel.FREEDRINK), cv.getAsString(OrderModel.FREEPIZZA), cv.getAsString(OrderModel.FIRSTTOPPINGS), cv.getAsString(OrderModel.SECONDTOPPINGS), cv.getAsString(OrderModel.HALFSECOND));
                ArrayList<HashMap<String, String>> cx = dbh.checkIfHalfOrderExist(cv.getAsString(OrderModel.PRODUCTSID), (arr.get(0).get(ProductModel.PRODNAME) + ", " + marr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), cv.getAsString(OrderModel.SIZE), cv.getAsString(OrderModel.CRUST), cv.getAsString(OrderModel.TOPPINGS), cv.getAsString(OrderModel.FREEDRINK), cv.getAsString(OrderModel.FREEPIZZA), cv.getAsString(OrderModel.SECONDTOPPINGS), cv.getAsString(OrderModel.FIRSTTOPPINGS), cv.getAsString(OrderModel.HALFFIRST));
                ArrayList<HashMap<String, String>> cxx = dbh.checkIfHalfOrderExist(cv.getAsString(OrderModel.PRODUCTSID), (arr.get(0).get(ProductModel.PRODNAME) + ", " + marr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), cv.getAsString(OrderModel.SIZE), cv.getAsString(OrderModel.CRUST), cv.getAsString(OrderModel.TOPPINGS), cv.getAsString(OrderModel.FREEDRINK), cv.getAsString(OrderModel.FREEPIZZA), cv.getAsString(OrderModel.FIRSTTOPPINGS), cv.getAsString(OrderModel.SECONDTOPPINGS), cv.getAsString(OrderModel.HALFSECOND));
                ArrayList<HashMap<String, String>> cxxx = dbh.checkIfHalfOrderExist(cv.getAsString(OrderModel.PRODUCTSID), (marr.get(0).get(ProductModel.PRODNAME) + ", " + arr.get(0).get(ProductModel.PRODNAME)).replace("1", "").replace("2", ""), cv.getAsString(OrderModel.SIZE), cv.getAsString(OrderModel.CRUST), cv.getAsString(OrderModel.TOPPINGS), cv.getAsString(OrderModel.FREEDRINK), cv.getAsString(OrderModel.FREEPIZZA), cv.getAsString(OrderModel.SECONDTOPPINGS), cv.getAsString(OrderModel.FIRSTTOPPINGS), cv.getAsString(OrderModel.HALFFIRST));

                // The first match that is a different order wins. Its quantity and total grow by
                // this order's, and this order is deleted. Example: a match with quantity 2 and
                // total "900.00", plus this order at quantity 1 and "450.00", becomes quantity 3
                // and total 1350.0.
                if (c != null && c.size() > 0 && (!c.get(0).get(OrderModel.ORDERID).equals(getArguments().getString("orderid")))) {
                    int totalQty = Integer.parseInt(c.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(cv.getAsString(OrderModel.QUANTITY));
                    ContentValues cvs = new ContentValues();
                    cvs.put(OrderModel.QUANTITY, totalQty);
                    // Commas are removed before parsing because the displayed and stored totals
                    // are formatted. The merged total is stored as a plain double.
                    cvs.put(OrderModel.TOTALPRIZE, (Double.parseDouble(c.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                    dbh.updateOrderById(cvs, c.get(0).get(OrderModel.ORDERID));
                    dbh.delOrderById(getArguments().getString("orderid"));
                } else if (cx != null && cx.size() > 0 && (!cx.get(0).get(OrderModel.ORDERID).equals(getArguments().getString("orderid")))) {
                    int totalQty = Integer.parseInt(cx.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(cv.getAsString(OrderModel.QUANTITY));
                    ContentValues cvs = new ContentValues();
                    cvs.put(OrderModel.QUANTITY, totalQty);
                    cvs.put(OrderModel.TOTALPRIZE, (Double.parseDouble(cx.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                    dbh.updateOrderById(cvs, cx.get(0).get(OrderModel.ORDERID));
                    dbh.delOrderById(getArguments().getString("orderid"));
                } else if (cxx != null && cxx.size() > 0 && (!cxx.get(0).get(OrderModel.ORDERID).equals(getArguments().getString("orderid")))) {
                    int totalQty = Integer.parseInt(cxx.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(cv.getAsString(OrderModel.QUANTITY));
                    ContentValues cvs = new ContentValues();
                    cvs.put(OrderModel.QUANTITY, totalQty);
                    cvs.put(OrderModel.TOTALPRIZE, (Double.parseDouble(cxx.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                    dbh.updateOrderById(cvs, cxx.get(0).get(OrderModel.ORDERID));
                    dbh.delOrderById(getArguments().getString("orderid"));
                } else if (cxxx != null && cxxx.size() > 0 && (!cxxx.get(0).get(OrderModel.ORDERID).equals(getArguments().getString("orderid")))) {
                    int totalQty = Integer.parseInt(cxxx.get(0).get(OrderModel.QUANTITY)) + Integer.parseInt(cv.getAsString(OrderModel.QUANTITY));
                    ContentValues cvs = new ContentValues();
                    cvs.put(OrderModel.QUANTITY, totalQty);
                    cvs.put(OrderModel.TOTALPRIZE, (Double.parseDouble(cxxx.get(0).get(OrderModel.TOTALPRIZE).replace(",", "")) + Double.parseDouble(halfhalfprize.getText().toString().replace(",", ""))));
                    dbh.updateOrderById(cvs, cxxx.get(0).get(OrderModel.ORDERID));
                    dbh.delOrderById(getArguments().getString("orderid"));
                } else {
                    // No other order matches, or the only match is this order itself, so cv
                    // overwrites this row by id.
                    dbh.updateOrderById(cv, getArguments().getString("orderid"));
                }


                // Shown after either path; Okay starts ActivityOrder and finishes the current
                // activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setMessage("Order Updated.");
                alertDialogBuilder.setPositiveButton("Okay",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent activit = new Intent(getActivity(), ActivityOrder.class);
                                getActivity().startActivity(activit);
                                getActivity().finish();
                            }
                        });
                // show() returns the live dialog, so its message view can be found and centered
                // after it appears.
                AlertDialog alertDialog = alertDialogBuilder.show();
                TextView messageText = (TextView) alertDialog
                        .findViewById(android.R.id.message);
                messageText.setGravity(Gravity.CENTER);
                alertDialog.show();
            }
        });


        halfhalfcancel = (LinearLayout) layout.findViewById(R.id.halfhalfcancel);
        halfhalfcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without writing anything to the database.
                getActivity().onBackPressed();
            }
        });

        // Both quantity buttons go through setQuatity, which also reprices the order.
        halfhalfquantityplus = (Button) layout.findViewById(R.id.halfhalfquantityplus);
        halfhalfquantityplus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(true);
            }
        });

        halfhalfquantityminus = (Button) layout.findViewById(R.id.halfhalfquantityminus);
        halfhalfquantityminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setQuatity(false);
            }
        });


        // The Regular view gets no click handler; only Large and Party can be picked, and they
        // switch the selection between themselves.
        halfhalfregular = (LinearLayout) layout.findViewById(R.id.halfhalfregular);
        halfhalflarge = (LinearLayout) layout.findViewById(R.id.halfhalflarge);
        halfhalflarge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each size change refetches both product rows through setPizzaPrize, so the base
                // price follows the new size while the extras stay as they are.
                size = "Large";
                halfhalfparty.setSelected(false);
                halfhalflarge.setSelected(true);
                setPizzaPrize();
            }
        });
        halfhalfparty = (LinearLayout) layout.findViewById(R.id.halfhalfparty);
        halfhalfparty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                size = "Party";
                halfhalfparty.setSelected(true);
                halfhalflarge.setSelected(false);
                setPizzaPrize();
            }
        });

        halfhalfthin = (LinearLayout) layout.findViewById(R.id.halfhalfthin);
        halfhalfthin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "TC" and "HT" are the crust codes passed to getProduct; the two crust views
                // switch the selection between themselves.
                crust = "TC";
                halfhalfthin.setSelected(true);
                halfhalffhand.setSelected(false);
                setPizzaPrize();
            }
        });

        halfhalffhand = (LinearLayout) layout.findViewById(R.id.halfhalffhand);
        halfhalffhand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crust = "HT";
                halfhalfthin.setSelected(false);
                halfhalffhand.setSelected(true);
                setPizzaPrize();
            }
        });

        // Regular is dimmed with a dark gray background and, having no listener, can't be chosen
        // here.
        halfhalfregular.setBackgroundColor(getResources().getColor(R.color.gray_dark));


        // A tap opens the size popup for the tapped slot in whichever tab is current.
        halfhalfgridview = (ExpandableHeightGridView) layout.findViewById(R.id.halfhalfgridview);
        halfhalfgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showPopup(view, position);
            }
        });

        mTabHost = (TabHost) layout.findViewById(R.id.halfhalftabhost);
        // setup() must come before addTab when the TabHost is not hosted by a TabActivity. The
        // order of the setupTab calls fixes the indices 0, 1 and 2 that onTabChanged and showPopup
        // test.
        mTabHost.setup();
        // Tab 0 shows arr's topping lists and tab 1 shows marr's; the names are shown with every
        // '1' and '2' removed.
        setupTab(new TextView(layout.getContext()), arr.get(0).get(ProductModel.PRODNAME).replace("1", "").replace("2", ""));
        setupTab(new TextView(layout.getContext()), marr.get(0).get(ProductModel.PRODNAME).replace("1", "").replace("2", ""));
        setupTab(new TextView(layout.getContext()), "BOTH");
        // Registered after the tabs exist, so adding them doesn't call onTabChanged before the
        // adapters are built.
        mTabHost.setOnTabChangedListener(this);

        // Initial highlight comes from the saved size; an unknown size leaves every size view
        // unselected.
        if ("Party".equals(size)) {
            halfhalfparty.setSelected(true);
        } else if ("Large".equals(size)) {
            halfhalflarge.setSelected(true);
        } else if ("Regular".equals(size)) {
            halfhalfregular.setSelected(true);
        }

        // Any crust other than "TC" highlights hand-tossed.
        if ("TC".equals(crust)) {
            halfhalfthin.setSelected(true);
        } else {
            halfhalffhand.setSelected(true);
        }

        // x must be set from the saved quantity before setPizzaPrize, which multiplies by it.
        halfhalfquantity.setText(ord.get(0).get(OrderModel.QUANTITY));
        x = Integer.parseInt(ord.get(0).get(OrderModel.QUANTITY));

        // xprice is still 0 here, so this shows base price times quantity; the extras are added
        // when onPostExecute calls setPrize.
        setPizzaPrize();

        MyAsync myAsync = new MyAsync();
        // marr reaches doInBackground as params[0], while arr is read from the field directly.
        myAsync.execute(marr);


        return layout;
    }


    /**
     * Refetches both rows for the current size and crust: the priced half by name, the other half
     * by its current row's name. It then shows (xprice + base) * x. Example: base 499, extras 60
     * and quantity 2 give 1118. first is not recomputed, so the same half keeps setting the price.
     */
    private void setPizzaPrize() {
        if (first) {
            arr = dbh.getProduct(name, size, crust);
            // marr.get(0) is read before marr is reassigned, so the lookup uses the previous row's
            // name.
            marr = dbh.getProduct(marr.get(0).get(ProductModel.PRODNAME), size, crust);

            double total = (xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE))) * (x);
            halfhalfprize.setText(NumberFormatting.currencyFormat(total));
        } else {
            marr = dbh.getProduct(name, size, crust);
            arr = dbh.getProduct(arr.get(0).get(ProductModel.PRODNAME), size, crust);

            double total = (xprice + Double.parseDouble(marr.get(0).get(ProductModel.PRICE))) * (x);
            halfhalfprize.setText(NumberFormatting.currencyFormat(total));
        }
    }

    // xprice holds the sum of all topping extras; the base price is added only for display
    private void setPrize(int position, double prize) {
        // The slot's price is overwritten and the whole array is summed again, so changing one
        // slot from 30 to 45 doesn't count both. Example: extra [30, 0, 45] gives xprice 75; with
        // base 400 and quantity 2 the total is 950.
        if (first) {
            xprice = 0;
            extra[position] = prize;
            for (int i = 0; i < extra.length; i++) {
                xprice = xprice + extra[i];
            }

            double total = (xprice + Double.parseDouble(arr.get(0).get(ProductModel.PRICE))) * (x);
            halfhalfprize.setText(NumberFormatting.currencyFormat(total));
        } else {
            xprice = 0;
            extra[position] = prize;
            for (int i = 0; i < extra.length; i++) {
                xprice = xprice + extra[i];
            }

            double total = (xprice + Double.parseDouble(marr.get(0).get(ProductModel.PRICE))) * (x);
            halfhalfprize.setText(NumberFormatting.currencyFormat(total));
        }
    }


    /**
     * Reads the quantity from the text view, not from x. Minus stops at 1. The base-plus-extras
     * sum is multiplied by the quantity, so 349.50 with quantity 2 shows 699.
     */
    private void setQuatity(Boolean b) {
        // The two branches differ only in which half's row supplies the base price.
        if (first) {
            int currQty;
            if (b) {
                currQty = Integer.parseInt(halfhalfquantity.getText().toString());
                x = (currQty + 1);
                halfhalfquantity.setText(Integer.toString(x));
                double aprice = ((xprice) + Double.parseDouble(arr.get(0).get(ProductModel.PRICE))) * x;
                halfhalfprize.setText(NumberFormatting.currencyFormat(aprice));
            } else {
                currQty = Integer.parseInt(halfhalfquantity.getText().toString());
                // At quantity 1 a minus press changes nothing, neither the text nor x.
                if (currQty > 1) {
                    x = (currQty - 1);
                    halfhalfquantity.setText(Integer.toString(x));
                    double aprice = ((xprice) + Double.parseDouble(arr.get(0).get(ProductModel.PRICE))) * x;
                    halfhalfprize.setText(NumberFormatting.currencyFormat(aprice));
                }
            }
        } else {
            int currQty;
            if (b) {
                currQty = Integer.parseInt(halfhalfquantity.getText().toString());
                x = (currQty + 1);
                halfhalfquantity.setText(Integer.toString(x));
                double aprice = ((xprice) + Double.parseDouble(marr.get(0).get(ProductModel.PRICE))) * x;
                halfhalfprize.setText(NumberFormatting.currencyFormat(aprice));
            } else {
                currQty = Integer.parseInt(halfhalfquantity.getText().toString());
                if (currQty > 1) {
                    x = (currQty - 1);
                    halfhalfquantity.setText(Integer.toString(x));
                    double aprice = ((xprice) + Double.parseDouble(marr.get(0).get(ProductModel.PRICE))) * x;
                    halfhalfprize.setText(NumberFormatting.currencyFormat(aprice));
                }
            }
        }
    }


    @Override
    public void onTabChanged(String s) {
        // Swaps the grid's adapter to match the tab; tab indices follow the setupTab order in
        // onCreateView.
        int i = mTabHost.getCurrentTab();
        if (i == 0) {
            halfhalfgridview.setAdapter(adapter);
            halfhalfgridview.setExpanded(true);
        } else if (i == 1) {
            halfhalfgridview.setAdapter(adapter1);
            halfhalfgridview.setExpanded(true);
        } else if (i == 2) {
            halfhalfgridview.setAdapter(adapter2);
            halfhalfgridview.setExpanded(true);

            // On BOTH, rebuilds xtoppings2 from the halves' selections. A second-half choice that
            // equals (by map contents) a first-half choice is placed at its BOTH index; otherwise
            // that BOTH slot is cleared. So BOTH shows a topping as chosen only when both halves
            // picked it at the same size.
            for (int z = 0; z < xtoppings1.size(); z++) {
                if (xtoppings.contains(xtoppings1.get(z))) {
                    if (xtoppings1.get(z) != null) {
                        xtoppings2.set(Integer.parseInt(xtoppingsboth2.get(xtoppings1.get(z).get(ToppingsModel.TOPPINGSNAME))), xtoppings1.get(z));
                    }
                } else {
                    if (xtoppings1.get(z) != null) {
                        if (xtoppingsboth2.get(xtoppings1.get(z).get(ToppingsModel.TOPPINGSNAME)) != null) {
                            xtoppings2.set(Integer.parseInt(xtoppingsboth2.get(toppings1.get(z).get(ToppingsModel.TOPPINGSNAME))), null);
                        }
                    }
                }
            }

            // Refreshes the BOTH grid after xtoppings2 changed in place.
            adapter2.notifyDataSetChanged();
        }
    }

    /**
     * The indicator is inflated from half_half_tab, and the content factory just returns the given
     * placeholder view; the tag also becomes the tab spec's tag.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        mTabHost.addTab(setContent);
    }

    /**
     * Inflates one tab indicator without a parent and sets its label text.
     */
    private static View createTabView(final Context context, final String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.half_half_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }

    /**
     * tab is read once, so every button in this popup acts on the tab that was current when it
     * opened.
     */
    private void showPopup(final View anchorView, final int pos) {
        final int tab = mTabHost.getCurrentTab();
        // The local size hides the field of the same name. It holds the slot's current topping
        // size, or "" when the slot is empty, and is used only to highlight the matching button.
        String size = "";
        if (tab == 0) {
            if (xtoppings.get(pos) != null) {
                size = xtoppings.get(pos).get(ToppingsModel.SIZE);
            }
        } else if (tab == 1) {
            if (xtoppings1.get(pos) != null) {
                size = xtoppings1.get(pos).get(ToppingsModel.SIZE);
            }
        } else if (tab == 2) {
            if (xtoppings2.get(pos) != null) {
                size = xtoppings2.get(pos).get(ToppingsModel.SIZE);
            }
        }


        LayoutInflater layoutInflater = (LayoutInflater) inflater;
        View popupview = layoutInflater.inflate(R.layout.fragment_delivery_summary_popup, null);
        // The popup fills the parent in both directions.
        popupWindow = new PopupWindow(popupview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        TextView close = (TextView) popupview.findViewById(R.id.dismiss);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView none = (TextView) popupview.findViewById(R.id.none);
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // None clears the slot and sets its price to 0. On the second tab the price index
                // is toppings.size()+pos, because second-half slots follow the first half's in
                // extra. Example: with 4 first-half slots, second-half slot 2 is extra[6].
                if (tab == 0) {
                    xtoppings.set(pos, null);
                    setPrize(pos, 0);
                    xx.set(pos, null);
                    adapter.notifyDataSetChanged();
                } else if (tab == 1) {
                    xtoppings1.set(pos, null);
                    setPrize(toppings.size() + pos, 0);
                    xxx.set(pos, null);
                    adapter1.notifyDataSetChanged();
                } else if (tab == 2) {
                    // On BOTH, the name maps find the same topping in each half, so both half
                    // slots and their prices are cleared along with the BOTH slot.
                    xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), null);
                    setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), 0);
                    adapter.notifyDataSetChanged();
                    xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), null);
                    setPrize(toppings.size() + Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), 0);
                    adapter1.notifyDataSetChanged();
                    xtoppings2.set(pos, null);
                    adapter2.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        TextView regular = (TextView) popupview.findViewById(R.id.regular);
        regular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regular replaces the slot's display row with that topping's Regular row, marks
                // it chosen, and charges that row's price.
                if (tab == 0) {
                    toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                    xtoppings.set(pos, toppings.get(pos));
                    xx.set(pos, pos);
                    setPrize(pos, Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                } else if (tab == 1) {
                    toppings1.set(pos, dbh.getToppings(toppings1.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                    xtoppings1.set(pos, toppings1.get(pos));
                    xxx.set(pos, pos);
                    setPrize(toppings.size() + pos, Double.parseDouble(toppings1.get(pos).get(ToppingsModel.PRIZE)));
                    adapter1.notifyDataSetChanged();
                } else if (tab == 2) {
                    // On BOTH, the topping's Regular row goes into each half at the index from its
                    // name map. Each half's extra slot then gets that price, so xprice counts it
                    // once per half.
                    toppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                    toppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                    // toppings is updated on the line above, so xtoppings here takes the new
                    // Regular row.
                    xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                    setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));
                    xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                    setPrize(toppings.size() + Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();
                    // The BOTH list gets the same row, so onTabChanged's equality check still
                    // matches both halves.
                    toppings2.set(pos, dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Regular"));
                    xtoppings2.set(pos, toppings2.get(pos));
                    adapter2.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        TextView large = (TextView) popupview.findViewById(R.id.large);
        large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Large works like Regular, but looks up the topping's Large row and charges its
                // price.
                if (tab == 0) {
                    toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    xtoppings.set(pos, toppings.get(pos));
                    setPrize(pos, Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                    xx.set(pos, pos);
                    adapter.notifyDataSetChanged();
                } else if (tab == 1) {
                    toppings1.set(pos, dbh.getToppings(toppings1.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    xtoppings1.set(pos, toppings1.get(pos));
                    setPrize(toppings.size() + pos, Double.parseDouble(toppings1.get(pos).get(ToppingsModel.PRIZE)));
                    xxx.set(pos, pos);
                    adapter1.notifyDataSetChanged();
                } else if (tab == 2) {
                    // BOTH applies Large to both halves and charges it in each half's extra slot.
                    toppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    toppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                    setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));
                    xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                    setPrize(toppings.size() + Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();
                    toppings2.set(pos, dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Large"));
                    xtoppings2.set(pos, toppings2.get(pos));
                    adapter2.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        TextView party = (TextView) popupview.findViewById(R.id.party);
        party.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Party works like Regular, but looks up the topping's Party row and charges its
                // price.
                if (tab == 0) {
                    toppings.set(pos, dbh.getToppings(toppings.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    xtoppings.set(pos, toppings.get(pos));
                    setPrize(pos, Double.parseDouble(toppings.get(pos).get(ToppingsModel.PRIZE)));
                    xx.set(pos, pos);
                    adapter.notifyDataSetChanged();
                } else if (tab == 1) {
                    toppings1.set(pos, dbh.getToppings(toppings1.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    xtoppings1.set(pos, toppings1.get(pos));
                    setPrize(toppings.size() + pos, Double.parseDouble(toppings1.get(pos).get(ToppingsModel.PRIZE)));
                    xxx.set(pos, pos);
                    adapter1.notifyDataSetChanged();
                } else if (tab == 2) {
                    // BOTH applies Party to both halves; here both selections are set before the
                    // two prices are charged.
                    toppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    toppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    xtoppings.set(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                    xtoppings1.set(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))));
                    setPrize(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings.get(Integer.parseInt(xtoppingsboth.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));
                    setPrize(toppings.size() + Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME))), Double.parseDouble(toppings1.get(Integer.parseInt(xtoppingsboth1.get(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME)))).get(ToppingsModel.PRIZE)));
                    adapter.notifyDataSetChanged();
                    adapter1.notifyDataSetChanged();
                    toppings2.set(pos, dbh.getToppings(toppings2.get(pos).get(ToppingsModel.TOPPINGSNAME), "Party"));
                    xtoppings2.set(pos, toppings2.get(pos));
                    adapter2.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        // Highlights the button matching the slot's current size, and None when the slot is empty
        // or has another size.
        if ("Regular".equals(size)) {
            regular.setBackgroundResource(R.drawable.yellow_gradient);
            regular.setTextColor(Color.WHITE);
        } else if ("Large".equals(size)) {
            large.setBackgroundResource(R.drawable.yellow_gradient);
            large.setTextColor(Color.WHITE);
        } else if ("Party".equals(size)) {
            party.setBackgroundResource(R.drawable.yellow_gradient);
            party.setTextColor(Color.WHITE);
        } else {
            none.setBackgroundResource(R.drawable.yellow_gradient);
            none.setTextColor(Color.WHITE);
        }

        // Shown at the window origin; with full-size dimensions it covers the screen.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open popup so it doesn't stay on screen after the fragment is destroyed.
        if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Loads topping data in doInBackground, then restores the saved choices and builds the
     * adapters in onPostExecute. The Boolean result is never set, and the grid has no adapter
     * until this finishes.
     */
    public class MyAsync extends AsyncTask<ArrayList<HashMap<String, String>>, Void, Boolean> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(final ArrayList<HashMap<String, String>>... params) {
            try {
                // Each half's TOPPINGS value is a JSON array of objects carrying a topping name.
                // Each name adds its Regular row to the display list, plus the row looked up with
                // size "null" as the slot's starting selection.
                toppings2 = new ArrayList<HashMap<String, String>>();
                toppings = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(arr.get(0).get(ProductModel.TOPPINGS));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    toppings.add(dbh.getToppings(jsonObject.getString(ToppingsModel.TOPPINGSNAME), "Regular"));
                    xtoppings.add(dbh.getToppings(jsonObject.getString(ToppingsModel.TOPPINGSNAME), "null"));
                }


                toppings1 = new ArrayList<>();
                // params[0] is marr, so toppings1 and xtoppings1 describe the second tab's half.
                JSONArray jsonArray1 = new JSONArray(params[0].get(0).get(ProductModel.TOPPINGS));
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                    toppings1.add(dbh.getToppings(jsonObject1.getString(ToppingsModel.TOPPINGSNAME), "Regular"));
                    xtoppings1.add(dbh.getToppings(jsonObject1.getString(ToppingsModel.TOPPINGSNAME), "null"));
                }

                int z = 0;

                // A second-half topping counts as shared when its Regular row equals one in the
                // first half's list. Example: first [Ham, Onion, Olive] and second [Onion, Bacon,
                // Olive] give toppings2 [Onion, Olive], xtoppingsboth1 {Onion=0, Olive=2} and
                // xtoppingsboth2 {Onion=0, Olive=1}.
                for (int i = 0; i < toppings1.size(); i++) {
                    if (toppings.contains(toppings1.get(i))) {
                        toppings2.add(toppings1.get(i));
                        xtoppingsboth1.put(toppings1.get(i).get(ToppingsModel.TOPPINGSNAME), Integer.toString(i));
                        xtoppings2.add(dbh.getToppings(toppings1.get(i).get(ToppingsModel.TOPPINGSNAME), "null"));
                        xtoppingsboth2.put(toppings1.get(i).get(ToppingsModel.TOPPINGSNAME), Integer.toString(z));
                        z++;
                    }
                }

                // With the same example, xtoppingsboth becomes {Onion=1, Olive=2}: each shared
                // topping's index in the first half's list.
                for (int i = 0; i < toppings.size(); i++) {
                    if (toppings1.contains(toppings.get(i))) {
                        xtoppingsboth.put(toppings.get(i).get(ToppingsModel.TOPPINGSNAME), Integer.toString(i));
                    }
                }


                // One price slot per topping in either half; the example's 3 + 3 slots give length
                // 6.
                extra = new double[toppings.size() + toppings1.size()];

                Log.e(TAG, "first xtoppings = " + xtoppings);
                Log.e(TAG, "first xtoppings1 = " + xtoppings1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached, nothing is restored and no adapter is built.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Saved slots are read in order, so index i here is slot i of the first
                        // half. Each saved id other than "null" is selected, its display row is
                        // replaced at its saved size, its price goes into extra[i], and xx records
                        // i. A stored "null" value is not an array, so parsing fails and this
                        // block is skipped.
                        JSONArray jsonArray = new JSONArray(ord.get(0).get(OrderModel.FIRSTTOPPINGS));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!"null".equals(jsonObject.getString(ToppingsModel.TOPPINGSID))) {
                                xtoppings.set(i, dbh.getToppingsId(jsonObject.getString(ToppingsModel.TOPPINGSID)));
                                toppings.set(i, dbh.getToppings(dbh.getToppingsId(jsonObject.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSNAME), dbh.getToppingsId(jsonObject.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.SIZE)));
                                setPrize(i, Double.parseDouble(toppings.get(i).get(ToppingsModel.PRIZE)));
                                xx.add(i);
                            } else {
                                xx.add(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Second-half slots are restored the same way, with prices placed after
                        // the first half's at toppings.size()+i, and xxx recording each slot.
                        JSONArray jsonArray = new JSONArray(ord.get(0).get(OrderModel.SECONDTOPPINGS));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!"null".equals(jsonObject.getString(ToppingsModel.TOPPINGSID))) {
                                xtoppings1.set(i, dbh.getToppingsId(jsonObject.getString(ToppingsModel.TOPPINGSID)));
                                toppings1.set(i, dbh.getToppings(dbh.getToppingsId(jsonObject.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.TOPPINGSNAME), dbh.getToppingsId(jsonObject.getString(ToppingsModel.TOPPINGSID)).get(ToppingsModel.SIZE)));
                                setPrize(toppings.size() + i, Double.parseDouble(toppings1.get(i).get(ToppingsModel.PRIZE)));
                                xxx.add(i);
                            } else {
                                xxx.add(null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e(TAG, "second xtoppings = " + xtoppings);
                    Log.e(TAG, "second xtoppings1 = " + xtoppings1);


                    // Built only after the restore, so the grids start with the saved selections;
                    // the first tab's adapter is shown first. The BOTH adapter gets no marker
                    // list.
                    adapter = new AdapterEditHalfHalfToppings(getActivity(), toppings, xtoppings, xx);
                    adapter1 = new AdapterEditHalfHalfToppings(getActivity(), toppings1, xtoppings1, xxx);
                    adapter2 = new AdapterEditHalfHalfToppings(getActivity(), toppings2, xtoppings2, null);
                    halfhalfgridview.setAdapter(adapter);
                    halfhalfgridview.setExpanded(true);
                }
            });


        }
    }

}
