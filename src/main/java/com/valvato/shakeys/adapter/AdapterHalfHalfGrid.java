/*
 * Fills grid cells for half-and-half product choices with a product name and a picture. The
 * picture comes from a PNG in the app's files directory under shakeys, named by product type id,
 * and is decoded through the host ActivityProduct for a 300 by 300 request. If the file is
 * missing, the logo is shown and a download of that image is started.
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
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterHalfHalfGrid extends BaseAdapter {

	private Context mcontext;
	private ArrayList<HashMap<String,String>> marr;
	
	public AdapterHalfHalfGrid(Context mcontext, ArrayList<HashMap<String, String>> marr) {
		super();
		this.mcontext = mcontext;
		this.marr = marr;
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
	public View getView(int position, View row, ViewGroup parent) {
		if(row==null){
			row = LayoutInflater.from(mcontext).inflate(R.layout.fragment_grandslam_summary_griditem,parent,false);
		}
		TextView calories = (TextView) row
				.findViewById(R.id.grandslamgridname);
		String charTak = marr.get(position).get(ProductModel.PRODNAME);
		// replace removes every "1" character, not just a suffix: "Pizza 1" becomes "Pizza " with
		// a trailing space, and "12" becomes "2".
		String splitChar = charTak.replace("1","");
		calories.setText(splitChar);
		
		ImageView pic = (ImageView) row.findViewById(R.id.grandslamgridpic);
		File imgFile = new  File(mcontext.getFilesDir()+"/shakeys/"+marr.get(position).get(ProductModel.PRODUCTTYPEID)+ ".png");
		
		if(imgFile.exists()){
			try {
				FileInputStream instream = new FileInputStream(imgFile);
				// The context must be an ActivityProduct; a different context throws
				// ClassCastException. That exception is caught below and printed, so the ImageView
				// keeps its previous image.
				Bitmap bitmap = ((ActivityProduct)mcontext).decodeSampledBitmapFromResourceMemOpt(instream, 300, 300);
				pic.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A new download is started on every getView call for a row whose file is still
			// absent.
			pic.setImageResource(R.drawable.logo);
			new ImageWorkerThread(mcontext, marr.get(position).get(ProductModel.IMGPATH),
             marr.get(position).get(ProductModel.PRODUCTTYPEID)).startDownload();
		}
		
		return row;
	}
}
