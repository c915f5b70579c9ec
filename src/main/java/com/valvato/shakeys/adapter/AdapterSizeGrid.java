/*
 * Shows a grid of size names and highlights one chosen cell with a different background.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterSizeGrid extends BaseAdapter{
	private Context mcontext;
	private ArrayList<HashMap<String, String>> marr;
	/**
	 * -1 matches no position, so nothing is highlighted until setSelected is called.
	 */
	private int mpos = -1;
	public AdapterSizeGrid(Context context, ArrayList<HashMap<String, String>> arr){
		mcontext = context;
		marr = arr;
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
	public long getItemId(int position) { return 0; }

	/**
	 * Only stores the position; the highlight appears when the grid next calls getView, which the
	 * caller has to trigger.
	 */
	public void setSelected(int position){ mpos = position; }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.adapter_size_grid, parent, false);
		}
		// Both branches set the background, so a recycled cell drops the highlight of its old
		// position.
		if(mpos == position){
			convertView.setBackgroundResource(R.drawable.yellow_gradient);
		}else{
			convertView.setBackgroundResource(R.drawable.bg_red_onpress_image);
		}
		
		TextView sizetxt = (TextView)convertView.findViewById(R.id.sizename);
		sizetxt.setText(marr.get(position).get(ProductModel.SIZE));
		return convertView;
	}

}
