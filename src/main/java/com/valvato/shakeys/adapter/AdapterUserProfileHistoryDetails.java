/*
 * Binds a list of order-history rows, each a map of string fields, to a list view that shows each
 * product with its quantity and a line total. getView reads the product, quantity and price keys
 * of the row at the given position, and shows the total only when price and quantity are present
 * and the price is not "0".
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.HistoryDetailsModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterUserProfileHistoryDetails extends BaseAdapter {

    private ArrayList<HashMap<String, String>> user;
    private ArrayList<HashMap<String, String>> marr;
    private ListView userprofilehistorylistrow;
    private DatabaseHelper dbh;
    private Context mcontext;
    private Fragment mfragment;

    /**
     * Keeps a reference to the caller's list, so getCount and getItem read it directly.
     */
    public AdapterUserProfileHistoryDetails(Context context, ArrayList<HashMap<String, String>> arrMap, Fragment fragment) {
        marr = arrMap;
        mcontext = context;
        mfragment = fragment;
    }

    @Override
    public int getCount() {
        return marr.size();
    }

    @Override
    public Object getItem(int position) {
        return marr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the list has none to recycle. Both text fields are set on
        // every call, so a recycled row never keeps an old value.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_user_profile_history_row_item, null);
        }

        TextView prodname = (TextView) convertView.findViewById(R.id.userprofilehistorylistrowproduct);
        // The quantity follows in parentheses: product X with quantity 2 reads "X (2)".
        prodname.setText(marr.get(position).get(HistoryDetailsModel.PRODUCT) + " (" + marr.get(position).get(HistoryDetailsModel.QUANTITY) + ")");

        TextView price = (TextView) convertView.findViewById(R.id.userprofilehistorylistrowprice);

        // Example: quantity 2 and price 150 give 300, shown as ₱ followed by currencyFormat of
        // "300". Both strings must parse as whole numbers, or parseInt throws
        // NumberFormatException. The else branch clears any text left over from a recycled row.
        if(!"0".equals(marr.get(position).get(HistoryDetailsModel.PRICE)) && !"".equals(marr.get(position).get(HistoryDetailsModel.PRICE)) && !"".equals(marr.get(position).get(HistoryDetailsModel.QUANTITY))) {
            int totalprice = Integer.parseInt(marr.get(position).get(HistoryDetailsModel.QUANTITY)) * Integer.parseInt(marr.get(position).get(HistoryDetailsModel.PRICE));
            price.setText("₱" + NumberFormatting.currencyFormat(Integer.toString(totalprice)));
        }else{
            price.setText("");
        }

        return convertView;
    }

}
