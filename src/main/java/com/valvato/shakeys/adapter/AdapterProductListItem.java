/*
 * Binds product rows from a list of string maps into a row layout, showing name, description and
 * price text, plus an image read from a per-type PNG on external storage. getView reuses a
 * recycled row when given one and resets every field for the current position. It falls back to
 * the logo drawable when the file is missing or cannot be decoded. Decoding goes through the
 * hosting activity's sampled-bitmap helper at 300 by 300.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ProductModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterProductListItem extends BaseAdapter {
	private Context mcontext;
	private ArrayList<HashMap<String, String>> marr;

	public AdapterProductListItem(Context context, ArrayList<HashMap<String, String>> arr){
		marr = arr;
		mcontext = context;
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
            convertView = infalInflater.inflate(R.layout.fragment_delivery_listrow, null);
        }
		
		// All three texts are set on every call, so a recycled row never keeps values from the
		// position it showed before.
		TextView prodname = (TextView) convertView.findViewById(R.id.prodname);
		prodname.setText(marr.get(position).get(ProductModel.PRODNAME));
		
		TextView desc = (TextView) convertView.findViewById(R.id.description);
		desc.setText(marr.get(position).get(ProductModel.DESCRIPTION));
		
		TextView price = (TextView) convertView.findViewById(R.id.price);
		price.setText(marr.get(position).get(ProductModel.PRICE));
		
		
		ImageView prodimg = (ImageView) convertView.findViewById(R.id.prodimage);

		
		// The file name is the product type id, so a type id of 5 gives shakeys/5.png under the
		// external storage root, and products that share a type share one image.
		File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shakeys/" + marr.get(position).get(ProductModel.PRODUCTTYPEID)+".png");

		if (f.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(f);
				// The context must be an ActivityProduct. A failed cast or decode is caught below,
				// which shows the logo drawable instead.
				Bitmap bmp = ((ActivityProduct)mcontext).decodeSampledBitmapFromResourceMemOpt(in, 300 , 300);
				prodimg.setImageBitmap(bmp);
					
					
			} catch (Exception e) {
				e.printStackTrace();
				prodimg.setImageResource(R.drawable.logo);
			} finally {
				// Closed in finally so the stream is released whether decoding succeeded or threw.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			prodimg.setImageResource(R.drawable.logo);
		}
		return convertView;
	}

}
