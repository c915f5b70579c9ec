/*
 * Shows store rows with the distance, the store name and the DAY1 text. The distance comes from a
 * separate list matched to the stores by position, and each row is rebuilt in full on every
 * getView so recycled rows show only their current store.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.shakeys.R;
import com.valvato.shakeys.model.StoreLocationModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterStoreFinderListItem extends BaseAdapter {
	private static String TAG = AdapterStoreFinderListItem.class.getSimpleName();
	private Context mcontext;
	private ArrayList<HashMap<String, String>> marr;
	/**
	 * Parallel to marr: entry i is the distance for store i, so this list needs at least as many
	 * entries as marr.
	 */
	private ArrayList<Double> distance;

	public AdapterStoreFinderListItem(Context context, ArrayList<HashMap<String, String>> arr, ArrayList<Double> dist){
		marr = arr;
		mcontext = context;
		distance = dist;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_storefinder_listrow, null);
        }
		TextView km = (TextView) convertView.findViewById(R.id.distancekm);
		TextView storename = (TextView) convertView.findViewById(R.id.storename);
		TextView storeopentime = (TextView) convertView.findViewById(R.id.locationhrs);
		
		// Formats to two decimals in the default locale, so 3.456 becomes "3.46km".
		km.setText(String.format("%.2f", distance.get(position)) + "km");
		storename.setText(marr.get(position).get(StoreLocationModel.STORENAME));
		// The hours line always shows the store's DAY1 field.
		storeopentime.setText(marr.get(position).get(StoreLocationModel.DAY1));
		return convertView;
	}

}
