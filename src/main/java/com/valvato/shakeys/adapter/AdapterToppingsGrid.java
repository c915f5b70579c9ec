/*
 * Shows a grid of toppings with name, size and image, highlighting those marked as selected in a
 * second list indexed the same way. Images come from PNG files named after the topping in the
 * app's files directory. When a file is missing, a cheese placeholder is shown and an
 * ImageWorkerThread is started with the topping's image field and name. The real image can then
 * show on a later redraw once the file exists.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class AdapterToppingsGrid extends BaseAdapter {
	private Context mcontext;
	// a non-null entry marks the topping at the same position as selected
	private ArrayList<HashMap<String, String>> marrr;
	/**
	 * Topping data for each cell; the constructor fills it from its first list argument, and its
	 * second argument becomes the selection list.
	 */
	private ArrayList<HashMap<String, String>> marr;

	public AdapterToppingsGrid(Context context, ArrayList<HashMap<String, String>> arrr, ArrayList<HashMap<String, String>> arr){
		mcontext = context;
		marr = arrr;
		marrr = arr;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.fragment_delivery_summary_griditem, parent, false);
		}
		
		TextView description = (TextView)convertView.findViewById(R.id.topping);
		description.setText(marr.get(position).get(ToppingsModel.TOPPINGSNAME));
		TextView sizeT = (TextView)convertView.findViewById(R.id.toppingsize);
		// The selection list is indexed by grid position, so it must be at least as long as marr;
		// the size text is shown only for selected cells.
		if (marrr.get(position) != null) {
			sizeT.setText(marr.get(position).get(ToppingsModel.SIZE));
			convertView.setBackgroundResource(R.drawable.yellow_gradient);
		}else {
			sizeT.setText("");
			convertView.setBackgroundResource(R.drawable.bg_red_onpress_image);
		}
		ImageView imgFile = (ImageView) convertView.findViewById(R.id.toppingimg);
		
		File f = new File(mcontext.getFilesDir() + "/shakeys/"+  marr.get(position).get(ToppingsModel.TOPPINGSNAME)+".png");
		System.out.println(f);
		if (f.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				Bitmap bmp = ((ActivityProduct)mcontext).decodeSampledBitmapFromResourceMemOpt(in, 300 , 300);

				imgFile.setImageBitmap(bmp);
		    	 
	    	} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			imgFile.setImageResource(R.drawable.cheese);
			// A worker is started on every getView for a cell whose file does not exist yet.
			ImageWorkerThread ww = new ImageWorkerThread(mcontext, marr.get(position).get(ToppingsModel.TOPPINGSIMG), marr.get(position).get(ToppingsModel.TOPPINGSNAME));
			ww.startDownload();
		}
		return convertView;
	}

}
