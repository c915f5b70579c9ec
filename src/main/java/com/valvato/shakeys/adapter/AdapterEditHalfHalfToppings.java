/*
 * Backs a grid of pizza toppings shown while editing a half-and-half order; each cell shows a
 * topping name, a size label, a picture and a highlight background. The cells come from marr.
 * mmarr is checked twice: once by whether it contains the cell's map, and once by whether it has
 * an entry at the same index. mxx lists positions to highlight. Pictures are read from the app's
 * files directory and decoded through ActivityOrderEdit, so the context must be that activity. A
 * missing picture shows a placeholder and starts a download.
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

/**
 * mmarr must have at least as many entries as marr, because getView indexes it with the same
 * position.
 */
public class AdapterEditHalfHalfToppings extends BaseAdapter{
	
	private Context mcontext;
	private ArrayList<HashMap<String, String>> marr;
	private ArrayList<HashMap<String, String>> mmarr;
	private ArrayList<Integer> mxx;

	public AdapterEditHalfHalfToppings(Context ctx, ArrayList<HashMap<String, String>> marr, ArrayList<HashMap<String, String>> mmarr, ArrayList<Integer> xx){
		
		this.mcontext = ctx;		
		this.marr = marr;
		this.mmarr = mmarr;
		this.mxx = xx;
		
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
		
		// A map that mmarr holds is highlighted; otherwise it is highlighted only if its position
		// is listed in mxx, and is red otherwise.
		if(!mmarr.contains(marr.get(position))) {
			
			if(mxx!=null && mxx.contains(position)) {
				v.setBackgroundResource(R.drawable.yellow_gradient);
			} else {
				v.setBackgroundResource(R.drawable.bg_red_onpress_image);
			}
		} else {
			v.setBackgroundResource(R.drawable.yellow_gradient);
		}
		
		TextView name = (TextView)v.findViewById(R.id.topping);
		name.setText(marr.get(position).get(ToppingsModel.TOPPINGSNAME));
		
		TextView price = (TextView)v.findViewById(R.id.toppingsize);
		
		// This check runs last, so its background is the one the cell finally shows; a non-null
		// entry at this index also makes the size text visible.
		if(mmarr.get(position)!=null) {
			price.setText(marr.get(position).get(ToppingsModel.SIZE));
			v.setBackgroundResource(R.drawable.yellow_gradient);
		} else {
			price.setText("");
			v.setBackgroundResource(R.drawable.bg_red_onpress_image);
		}
		
		ImageView image = (ImageView)v.findViewById(R.id.toppingimg);
		
		// The cached picture path is built from the topping name, so two toppings with the same
		// name share one file.
		File f = new File(mcontext.getFilesDir()+"/shakeys/"+marr.get(position).get(ToppingsModel.TOPPINGSNAME)+".png");
		
		if(f.exists()) {
			try {
				// Decodes the picture at a 300 by 300 target through the activity. Any failure is
				// printed and leaves the previous image in place.
				image.setImageBitmap(((ActivityOrderEdit)mcontext).decodeSampledBitmapFromResourceMemOpt(
						    new FileInputStream(f), 300, 300));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The placeholder shows until a later getView finds the downloaded file.
			image.setImageResource(R.drawable.cheese);
			new ImageWorkerThread(mcontext, marr.get(position).get(ToppingsModel.TOPPINGSIMG), marr.get(position).get(ToppingsModel.TOPPINGSNAME)).startDownload();
		}
		
		return v;
	}

}
