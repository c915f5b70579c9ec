/*
 * Backs a grid of pizza toppings shown while editing an order; each cell shows a topping name, a
 * size label, a picture and a background. Rows come from arr. An entry at the same index in arrr
 * marks the topping as chosen. mxx lists positions to highlight. Cached pictures are decoded
 * through ActivityOrderEdit, so the context must be that activity; a missing picture shows a
 * placeholder while a download starts.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.shakeys.ActivityOrderEdit;
import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterEditToppingsGrid extends BaseAdapter{
	
	private Context mcontext;
	private ArrayList<HashMap<String, String>> marr;
	private ArrayList<HashMap<String, String>> marrr;
	private ArrayList<Integer> xx;

	public AdapterEditToppingsGrid(Context ctx, ArrayList<HashMap<String, String>> arr, ArrayList<HashMap<String, String>> arrr, ArrayList<Integer> mxx){
		
		this.mcontext = ctx;	
		marr = arr;
		marrr = arrr;
		xx = mxx;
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
	public View getView(int position, View v, ViewGroup parent) {

		if(v==null) {
			v = LayoutInflater.from(mcontext).inflate(R.layout.fragment_delivery_summary_griditem, parent, false);
		} 
		
		// Only sets the highlight; positions not listed keep the recycled view's background until
		// the arrr check below.
		if(xx!=null && xx.contains(position)) {
			v.setBackgroundResource(R.drawable.yellow_gradient);
		}
		
		TextView name = (TextView)v.findViewById(R.id.topping);
		name.setText(marr.get(position).get(ToppingsModel.TOPPINGSNAME));
		
		TextView size = (TextView)v.findViewById(R.id.toppingsize);		
		
		// Any exception in this block is swallowed. If arrr is shorter than arr, for example, the
		// lookup throws and the size text, background and image stay as the recycled view had
		// them.
		try {
			// A non-null entry at this index shows the size and highlights the cell, overriding
			// the mxx result; a null entry clears the size and paints red.
			if(marrr.get(position)!=null) {
				size.setText(marr.get(position).get(ToppingsModel.SIZE));
				v.setBackgroundResource(R.drawable.yellow_gradient);
			} else {
				size.setText("");
				v.setBackgroundResource(R.drawable.bg_red_onpress_image);
			}
			
			ImageView image = (ImageView)v.findViewById(R.id.toppingimg);
			
			// Pictures are cached as files/shakeys/<topping name>.png, so the file lookup depends
			// only on the name.
			File f = new File(mcontext.getFilesDir()+"/shakeys/"+marr.get(position).get(ToppingsModel.TOPPINGSNAME)+".png");
			
			if(f.exists()) {
				try {
					image.setImageBitmap(((ActivityOrderEdit)mcontext).decodeSampledBitmapFromResourceMemOpt(
							    new FileInputStream(f), 300, 300));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// The placeholder stays until a later getView finds the downloaded file.
				image.setImageResource(R.drawable.cheese);
				new ImageWorkerThread(mcontext, marr.get(position).get(ToppingsModel.TOPPINGSIMG), marr.get(position).get(ToppingsModel.TOPPINGSNAME)).startDownload();
			}
			
		} catch(Exception e){}		
		
		return v;
	}
	
	
	public void setSelected(int position) {
	}

}
