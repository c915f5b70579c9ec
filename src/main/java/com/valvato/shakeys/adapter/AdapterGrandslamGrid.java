/*
 * Grid adapter that shows grand slam choices, giving each map a name and an image. The selected
 * index is set in the constructor or through setSelected. Each bind colors the matching cell red
 * and all others white. Images are decoded at full size from a file keyed by product type id. If
 * the file is missing, the logo shows and an ImageWorkerThread is started to download it.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGrandslamGrid extends BaseAdapter{

	private Context mcontext;
	private ArrayList<HashMap<String,String>> marr;
	private int msel = -1;
	
	/**
	 * sel is the position to highlight from the start. A value that matches no position leaves
	 * every cell white.
	 */
	public AdapterGrandslamGrid(Context context,ArrayList<HashMap<String,String>> arr,int sel){
		this.mcontext = context;
		this.marr = arr;
		this.msel = sel;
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
	 * Only the next bind of each cell picks up the new index.
	 */
	public void setSelected(int sel){
		msel = sel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.fragment_grandslam_summary_griditem, parent, false);
		}
		
		// The background is set on every bind, so recycled cells never keep a stale highlight.
		if(msel == position){
			convertView.setBackgroundColor(Color.RED);
		}else{
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		TextView name = (TextView) convertView.findViewById(R.id.grandslamgridname);
		name.setText(marr.get(position).get(ProductModel.PRODNAME));
		
		ImageView img = (ImageView) convertView.findViewById(R.id.grandslamgridpic);
		File f = new File(mcontext.getFilesDir() + "/shakeys/"+marr.get(position).get(ProductModel.PRODUCTTYPEID)+".png");
		
		if(f.exists()){
			// decodeFile reads the whole image without sampling. If the file cannot be decoded it
			// returns null, which leaves the ImageView empty.
			img.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
		}else{
			
			img.setImageBitmap(BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.logo));
			
			// A download is started on every bind while the file is absent, using the image path
			// and the type id.
			ImageWorkerThread futil = new ImageWorkerThread(mcontext, marr.get(position).get(ProductModel.IMGPATH),marr.get(position).get(ProductModel.PRODUCTTYPEID));
			futil.startDownload();
			
		}
		
		
		return convertView;
	}

}
