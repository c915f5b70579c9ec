/*
 * Fills each row of the payment summary from an order map: product name, crust, size, quantity,
 * unit and total price, any free pizza and drink, and up to two nested topping lists. Topping IDs
 * are parsed from JSON strings in the order map and looked up in the database. The results are
 * handed to AdapterOrderTopList, and each nested ListView is then sized to its full content height
 * by setListViewHeightBasedOnChildren so all its rows show inside the outer list.
 */
package com.valvato.shakeys.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ToppingsModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterPaymentList extends BaseAdapter {
    private ArrayList<HashMap<String, String>> marr;
    private Context mcontext;
    private Fragment mfragment;
    private DatabaseHelper dbh;
    private ArrayList<HashMap<String, String>> toppings;
    private ArrayList<HashMap<String, String>> xtoppings;
    private ArrayList<HashMap<String, String>> xxtoppings;
    private ShakeysApplication app;
    /**
     * Set once the limit dialog has been shown and never reset, so later rows and rebinds of the
     * same adapter skip the dialog.
     */
    private boolean maxShown;

    public AdapterPaymentList(Context context, ArrayList<HashMap<String, String>> arrlist, Fragment fragment){
        this.marr = arrlist;
        this.mcontext = context;
        this.mfragment = fragment;
    }

    public int getCount(){
        return marr.size();
    }

    public Object getItem(int position){
        return marr.get(position);
    }

    public long getItemId(int position){
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent){

        if(rowView == null){
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.fragment_delivery_payment_listrow, null);
        }

        // A new helper, database helper and fresh topping lists are made on every call, so each
        // row's nested adapters keep their own lists rather than sharing the previous row's.
        app = new ShakeysApplication();
        dbh = new DatabaseHelper(mcontext);
        toppings = new ArrayList<>();
        xtoppings = new ArrayList<>();
        xxtoppings= new ArrayList<>();

        TextView prodname = (TextView)rowView.findViewById(R.id.paymentprodname);

        prodname.setText(marr.get(position).get(OrderModel.PRODNAME));

        TextView prodcrust = (TextView)rowView.findViewById(R.id.paymentprodcrust);
        prodcrust.setText(marr.get(position).get(OrderModel.CRUST));

        final TextView separator = (TextView) rowView.findViewById(R.id.paymentseparator);

        // Crust and its separator show only for category IDs "2" and "12"; any other ID, including
        // a missing one, hides both.
        if("2".equals(marr.get(position).get(OrderModel.PRODUCTSCATID)) || "12".equals(marr.get(position).get(OrderModel.PRODUCTSCATID))){
            prodcrust.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
        }else{
            prodcrust.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        TextView freepizza = (TextView) rowView.findViewById(R.id.paymentfreepizza);
        TextView freedrinks = (TextView) rowView.findViewById(R.id.paymentfreedrinks);

        // An absent free pizza is stored as the text "null", while the free drink is tested for a
        // real null; a row must pass both checks to show the free items.
        if(!"null".equals(marr.get(position).get(OrderModel.FREEPIZZA))){
            if(marr.get(position).get(OrderModel.FREEDRINK)!=null){
                // Each lookup takes the first product row returned for the ID, reading name and
                // size for the pizza and only the name for the drink.
                freepizza.setText("with Free " + dbh.getProductByID(marr.get(position).get(OrderModel.FREEPIZZA)).get(0).get(ProductModel.PRODNAME) + " - " + dbh.getProductByID(marr.get(position).get(OrderModel.FREEPIZZA)).get(0).get(ProductModel.SIZE));
                freedrinks.setText("and " + dbh.getProductByID(marr.get(position).get(OrderModel.FREEDRINK)).get(0).get(ProductModel.PRODNAME));
                freepizza.setVisibility(View.VISIBLE);
                freedrinks.setVisibility(View.VISIBLE);
                // While the stored free-pizza count is 3 or more, this dialog appears once for
                // the list.
                if(!maxShown && app.getFromPrefs(mcontext, app.PREFS_FREE_PIZZA)>=3){
                    maxShown = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                    builder.setMessage("Maximum of three free pizzas only.");

                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }else{
                freepizza.setVisibility(View.GONE);
                freedrinks.setVisibility(View.GONE);
            }
        }else{
            freepizza.setVisibility(View.GONE);
            freedrinks.setVisibility(View.GONE);
        }

        TextView prodsize = (TextView)rowView.findViewById(R.id.paymentprodsize);
        // A size stored as the text "null" is shown as an empty string.
        if(!"null".equals(marr.get(position).get(OrderModel.SIZE))){
            prodsize.setText(marr.get(position).get(OrderModel.SIZE));
        }else{
            prodsize.setText("");
        }

        TextView prodquantity = (TextView)rowView.findViewById(R.id.paymentprodquantity);
        prodquantity.setText(marr.get(position).get(OrderModel.QUANTITY));

        TextView prodprize = (TextView)rowView.findViewById(R.id.paymentprodprize);
        prodprize.setText(marr.get(position).get(OrderModel.PRICE));

        TextView totalprodprize = (TextView)rowView.findViewById(R.id.paymenttotalprodprize);
        totalprodprize.setText(marr.get(position).get(OrderModel.TOTALPRIZE));


        // A missing or malformed JSON string throws and is caught here, leaving only what was
        // added before the failure; an empty result hides the section below.
        try {
            JSONArray jsontopArray = new JSONArray(marr.get(position).get(OrderModel.TOPPINGS));
            for(int x=0;x<jsontopArray.length();x++){
                JSONObject jsontopObject = jsontopArray.getJSONObject(x);
                toppings.add(dbh.getToppingsId(jsontopObject.getString(ToppingsModel.TOPPINGSID)));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        if(toppings.size()>0){
            TextView toppingstext = (TextView)rowView.findViewById(R.id.paymenttoppingslistheader);
            toppingstext.setVisibility(View.VISIBLE);

            ListView extratoppings = (ListView) rowView.findViewById(R.id.paymentextratoppings);
            extratoppings.setVisibility(View.VISIBLE);
            extratoppings.setAdapter(new AdapterOrderTopList(mcontext, toppings, mfragment));
            // Asks the enclosing parent not to intercept touches so the nested list receives them;
            // returning false lets the list still handle the event itself.
            extratoppings.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            // Expands the nested list to the sum of its rows so every topping shows without inner
            // scrolling.
            setListViewHeightBasedOnChildren(extratoppings);

        }else{
            TextView toppingstext = (TextView)rowView.findViewById(R.id.paymenttoppingslistheader);
            toppingstext.setVisibility(View.GONE);
            ListView extratoppings = (ListView) rowView.findViewById(R.id.paymentextratoppings);
            extratoppings.setVisibility(View.GONE);
        }

        try {
            JSONArray xjsontopArray = new JSONArray(marr.get(position).get(OrderModel.FIRSTTOPPINGS));
            for(int x=0;x<xjsontopArray.length();x++){
                JSONObject xjsontopObject = xjsontopArray.getJSONObject(x);
                xtoppings.add(dbh.getToppingsId(xjsontopObject.getString(ToppingsModel.TOPPINGSID)));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // First-half toppings reuse the same header and ListView as the whole-pizza toppings, so
        // when both exist, the half list's adapter and header text replace those set above. With
        // no first-half toppings, the earlier visibility stays as it was.
        if(xtoppings.size()>0){
            TextView xtoppingstext = (TextView)rowView.findViewById(R.id.paymenttoppingslistheader);
            // Removes every "1" from the half label; for example, "Half1" becomes "Half" and "1st
            // Half1" becomes "st Half".
            xtoppingstext.setText(marr.get(position).get(OrderModel.HALFFIRST).replace("1", ""));
            xtoppingstext.setVisibility(View.VISIBLE);

            ListView xextratoppings = (ListView) rowView.findViewById(R.id.paymentextratoppings);
            xextratoppings.setVisibility(View.VISIBLE);
            xextratoppings.setAdapter(new AdapterOrderTopList(mcontext, xtoppings, mfragment));
            xextratoppings.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            setListViewHeightBasedOnChildren(xextratoppings);

        }

        try {
            JSONArray xxjsontopArray = new JSONArray(marr.get(position).get(OrderModel.SECONDTOPPINGS));
            for(int x=0;x<xxjsontopArray.length();x++){
                JSONObject xxjsontopObject = xxjsontopArray.getJSONObject(x);
                xxtoppings.add(dbh.getToppingsId(xxjsontopObject.getString(ToppingsModel.TOPPINGSID)));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // Second-half toppings have their own header and ListView, shown only when at least one
        // topping was found and hidden otherwise.
        if(xxtoppings.size()>0){
            TextView xxtoppingstext = (TextView)rowView.findViewById(R.id.paymenttoppings2listheader);
            // Removes every "2" from the label in the same way; for example, "Half2" becomes
            // "Half".
            xxtoppingstext.setText(marr.get(position).get(OrderModel.HALFSECOND).replace("2", ""));
            xxtoppingstext.setVisibility(View.VISIBLE);

            ListView xxextratoppings = (ListView) rowView.findViewById(R.id.paymentextra2toppings);
            xxextratoppings.setVisibility(View.VISIBLE);
            xxextratoppings.setAdapter(new AdapterOrderTopList(mcontext, xxtoppings, mfragment));
            xxextratoppings.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
            setListViewHeightBasedOnChildren(xxextratoppings);

        }else{
            TextView xxtoppingstext = (TextView)rowView.findViewById(R.id.paymenttoppings2listheader);
            xxtoppingstext.setVisibility(View.GONE);
            ListView xxextratoppings = (ListView) rowView.findViewById(R.id.paymentextra2toppings);
            xxextratoppings.setVisibility(View.GONE);
        }


        return rowView;
    }

    /**
     * Sets a ListView's height to the total of its measured rows plus dividers, so a list placed
     * inside another scrolling view shows all its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Rows are measured against the list's current width with no height limit, so each reports
        // its natural wrapped height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the recycled view each pass; with
            // AdapterOrderTopList, which reuses any non-null row, every pass measures the same
            // View, so the layout params set on the first pass carry over.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows; for example, three rows of 60 px with a 2 px
        // divider give 180 + 2 × 2 = 184 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // Setting the params and requesting layout applies the new height on the next layout pass.
        listView.setLayoutParams(params);
        listView.requestLayout();
    }


}
