/*
 * Grid adapter for choosing a free drink. Each cell shows a product name and an image, and the
 * chosen position is highlighted. setSelected only stores the index, and cells change only when
 * they are bound again. Images come from a file named by product type id and are decoded through
 * the hosting ActivityProduct. When the file is missing, the logo is shown and an
 * ImageWorkerThread is started to fetch it.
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

public class AdapterFreeDrink extends BaseAdapter{

	private Context mcontext;
	private ArrayList<HashMap<String,String>> marr;
	/**
	 * A value of -1 means nothing is selected. It is also the initial value.
	 */
	private int msel = -1;
	
	public AdapterFreeDrink(Context context,ArrayList<HashMap<String,String>> arr){
		this.mcontext = context;
		this.marr = arr;
	}
	
	/**
	 * This does not refresh any views, so visible cells keep their old background until the list
	 * rebinds them.
	 */
	public void setSelected(int sel){
		
		msel = sel;
		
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
		
		if(convertView == null){
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_grandslam_summary_griditem, parent, false);
		}
		
		// While msel is -1 the background is not touched, so a recycled cell keeps whatever
		// background it had before.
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
		// The file name is the product type id plus ".png" under the app files directory, so
		// products sharing a type share one image.
		File f = new File(mcontext.getFilesDir() + "/shakeys/"+marr.get(position).get(ProductModel.PRODUCTTYPEID)+".png");
		if(f.exists()){
			
			try {
				// The context must be an ActivityProduct. A cast or file error is printed and
				// leaves the ImageView showing whatever it held before.
				img.setImageBitmap(((ActivityProduct)mcontext).decodeSampledBitmapFromResourceMemOpt(new FileInputStream(f), 300, 300));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			
			img.setImageResource(R.drawable.logo);
			
			// A new ImageWorkerThread is created on every bind while the file is still missing. It
			// is given the image path and the type id.
			ImageWorkerThread futil = new ImageWorkerThread(mcontext, marr.get(position).get(ProductModel.IMGPATH),marr.get(position).get(ProductModel.PRODUCTTYPEID));
			futil.startDownload();
		}
		
		
		return convertView;
	}

}
