/*
 * Fills topping grid cells for half-and-half ordering. marr holds the toppings on offer, and mmarr
 * is read at the same position to decide whether that topping is chosen. A non-null mmarr entry
 * shows the topping's size on a yellow background; a null entry shows an empty size on the red
 * background. The picture is loaded the same way as product grid images, keyed by topping name,
 * with a cheese placeholder while a download starts.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterHalfHalfToppings extends BaseAdapter {
	
	private Context mcontext;
	private ArrayList<HashMap<String,String>> marr;
	/**
	 * This list must have at least as many entries as marr, since getView calls
	 * mmarr.get(position); a shorter list throws IndexOutOfBoundsException.
	 */
	private ArrayList<HashMap<String,String>> mmarr;
	
	public AdapterHalfHalfToppings(Context mcontext, ArrayList<HashMap<String, String>> marr,ArrayList<HashMap<String, String>> mmarr) {
		super();
		this.mcontext = mcontext;
		this.marr = marr;
		this.mmarr = mmarr;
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		if(row==null){
			row = LayoutInflater.from(mcontext).inflate(R.layout.fragment_delivery_summary_griditem,parent,false);
		}
		
		
			Log.e("adapterhalfhalftoppings", "mmarr = "+ mmarr.get(position));
		
			// contains compares maps by HashMap equality, so an equal map counts even if it is a
			// different object.
			if(mmarr.contains(marr.get(position))){
				row.setBackgroundResource(R.drawable.yellow_gradient);
			} else {
				row.setBackgroundResource(R.drawable.bg_red_onpress_image);
			}
	
			
		
		TextView topping = (TextView) row
				.findViewById(R.id.topping);
		topping.setText(marr.get(position).get(ToppingsModel.TOPPINGSNAME));

		
		TextView toppingsize = (TextView) row
				.findViewById(R.id.toppingsize);
	
		
		// This check sets the background again after the contains test, so the final background
		// depends only on whether the mmarr slot at this position is null. Example: a slot holding
		// some other topping's map still turns the row yellow and shows marr's size.
		if(mmarr.get(position) != null){
			toppingsize.setText(marr.get(position).get(ToppingsModel.SIZE));
			row.setBackgroundResource(R.drawable.yellow_gradient);
		} else {
			toppingsize.setText("");
			row.setBackgroundResource(R.drawable.bg_red_onpress_image);
		}
		
		ImageView picture = (ImageView) row.findViewById(R.id.toppingimg);
		File imgFile = new  File(mcontext.getFilesDir()+"/shakeys/"+marr.get(position).get(ToppingsModel.TOPPINGSNAME)+ ".png");
		if(imgFile.exists()){
			try {
				FileInputStream instream = new FileInputStream(imgFile);
				// Same cast as the product grid: a context that is not an ActivityProduct throws,
				// the exception is caught and printed, and the picture is left unchanged.
				Bitmap bitmap = ((ActivityProduct)mcontext).decodeSampledBitmapFromResourceMemOpt(instream, 300, 300);
				picture.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			picture.setImageResource(R.drawable.cheese);
			new ImageWorkerThread(mcontext, marr.get(position).get(ToppingsModel.TOPPINGSIMG),
					marr.get(position).get(ToppingsModel.TOPPINGSNAME)).startDownload();
		}
	
		return row;
	}
	
}
