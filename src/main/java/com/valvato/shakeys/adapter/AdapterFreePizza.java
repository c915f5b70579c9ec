/*
 * Grid adapter for choosing a free pizza, built the same way as the free drink grid. It shows the
 * product name and image for each map and highlights the position passed to setSelected. Images
 * are decoded from a file keyed by product type id through the hosting ActivityProduct. If the
 * file does not exist, the logo shows while an ImageWorkerThread downloads it.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFreePizza extends BaseAdapter{
	
	
	private Context mcontext;
	private ArrayList<HashMap<String,String>> marr;
	/**
	 * Starts at -1, meaning no cell is highlighted.
	 */
	private int msel = -1;

	public AdapterFreePizza(Context context,ArrayList<HashMap<String,String>> arr){
		
		this.mcontext = context;
		this.marr = arr;
		
		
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
	/**
	 * Stores the index only, so the caller has to trigger a rebind for the highlight to appear.
	 */
	public void setSelected(int sel){
		msel = sel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_grandslam_summary_griditem, parent, false);
		}
		
		// With no selection the background is left alone. A selected cell gets the yellow gradient
		// and every other cell is reset to white.
		if(msel != -1){
						
			if(msel == position){
				
				convertView.setBackgroundResource(R.drawable.yellow_gradient);
				
			}else{
				
				convertView.setBackgroundColor(Color.WHITE);
				
			}
			
		}
		
		TextView name = (TextView) convertView.findViewById(R.id.grandslamgridname);
		name.setText(marr.get(position).get(ProductModel.PRODNAME));
		
		ImageView img = (ImageView) convertView.findViewById(R.id.grandslamgridpic);
		// The image path uses the product type id, not the product id, so the path is the same for
		// all products of one type.
		File f = new File(mcontext.getFilesDir() + "/shakeys/"+marr.get(position).get(ProductModel.PRODUCTTYPEID)+".png");
		
		if(f.exists()){
			
			try {
				// A ClassCastException from a context that is not ActivityProduct is caught and
				// printed, just like a read failure. In both cases the image is not updated.
				img.setImageBitmap(((ActivityProduct)mcontext).decodeSampledBitmapFromResourceMemOpt(new FileInputStream(f), 300, 300));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			
			img.setImageResource(R.drawable.logo);
			
			// Each bind of a cell without its file starts another download, using IMGPATH as the
			// source and the type id for naming.
			ImageWorkerThread futil = new ImageWorkerThread(mcontext, marr.get(position).get(ProductModel.IMGPATH),marr.get(position).get(ProductModel.PRODUCTTYPEID));
			futil.startDownload();
		}		
		
		return convertView;
	}

}
