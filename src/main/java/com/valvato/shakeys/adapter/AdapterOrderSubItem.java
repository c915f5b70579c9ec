/*
 * Shows each sub-item map as one row with its product name and total price text. The caller's list
 * is used directly, so the row count and contents follow it. AdapterOrderList uses it to list an
 * order line's sub-items.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.shakeys.R;
import com.valvato.shakeys.model.OrderModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterOrderSubItem extends BaseAdapter{
	private ArrayList<HashMap<String, String>> marr;
	private Context mcontext;
	public AdapterOrderSubItem(Context context, ArrayList<HashMap<String, String>> arr) {
		this.marr = arr;
		this.mcontext = context;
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
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// A layout is inflated only when no recycled row view is supplied.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.fragment_delivery_subitem_row, null);
		}
		TextView top_name = (TextView) v.findViewById(R.id.ordertopname);
		top_name.setText(marr.get(position).get(OrderModel.PRODNAME));
		
		TextView top_prize = (TextView) v.findViewById(R.id.ordertopprize);
		// The stored TOTALPRIZE string is shown unformatted with a "0" appended, so a missing
		// value displays as "null0".
		top_prize.setText(marr.get(position).get(OrderModel.TOTALPRIZE)+"0");
		return v;
	}
}
