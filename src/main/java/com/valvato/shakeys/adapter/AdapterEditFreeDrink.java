/*
 * Shows a grid of drink products for picking the free drink while editing an order. The
 * highlighted cell is the one passed to setSelected, or, before any selection, the cell whose
 * product name equals that of the current free drink mfreed. Each cell's picture comes from a
 * cached PNG in app storage and is decoded through ActivityOrderEdit, so the context must be that
 * activity.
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

import com.valvato.shakeys.ActivityOrderEdit;
import com.valvato.shakeys.R;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterEditFreeDrink extends BaseAdapter{

	private Context mcontext;
	/**
	 * Stays -1 until setSelected is called; while it is -1, the name match against mfreed decides
	 * the highlight.
	 */
	private int msel = -1;
	private HashMap<String, String> mfreed;
	private ArrayList<HashMap<String, String>> marr;
	
	public AdapterEditFreeDrink(Context context, ArrayList<HashMap<String, String>> arr, HashMap<String, String> fd)
	{
		mcontext = context;
		marr = arr;
		mfreed = fd;
	}
	
	@Override
	public int getCount() 
	{
		return marr.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return marr.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
	
	public void setSelected(int pos)
	{
		msel = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		//define temporary view variable
		View view = convertView;
		//check if a view exists
		if(view == null)
		{
			//create a new row view
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			view = (View) inflater.inflate(R.layout.fragment_grandslam_summary_griditem, parent, false);
		}
		
		if(msel != -1)
		{
			if(msel == position)
				view.setBackgroundResource(R.drawable.yellow_gradient);
			else
				view.setBackgroundColor(Color.WHITE);
		}
		
		
		
		// Applies only while msel is -1; if msel is -1 and mfreed is null, no background is set
		// and a recycled view keeps its old one.
		if(mfreed != null)
		{
			if(mfreed.get(ProductModel.PRODNAME).equals(marr.get(position).get(ProductModel.PRODNAME)) && msel == -1)
			{
				view.setBackgroundResource(R.drawable.yellow_gradient);
			}
			else if(msel == -1)
				view.setBackgroundColor(Color.WHITE);
		}
		//get text view and set prod name
		TextView name = (TextView) view.findViewById(R.id.grandslamgridname);
		name.setText(marr.get(position).get(ProductModel.PRODNAME));
		
		//get image view and image
		ImageView prodimg = (ImageView) view.findViewById(R.id.grandslamgridpic);
		
		// Cached by product type id, e.g. id 12 maps to <files dir>/shakeys/12.png.
		File img = new File(mcontext.getFilesDir() + "/shakeys/" + marr.get(position).get(ProductModel.PRODUCTTYPEID) + ".png");
		if(img.exists())
		{
			try 
			{
				InputStream is = new FileInputStream(img);
				// Decoded with a 300 by 300 size request; any failure only prints the stack trace.
				prodimg.setImageBitmap(((ActivityOrderEdit) mcontext).decodeSampledBitmapFromResourceMemOpt(is, 300, 300));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			prodimg.setImageResource(R.drawable.logo);
			// Shows the logo and starts a download. This adapter reads the file only in getView,
			// so the picture appears once the row is bound again after the file exists.
			new ImageWorkerThread(mcontext, marr.get(position).get(ProductModel.IMGPATH),marr.get(position).get(ProductModel.PRODUCTTYPEID)).startDownload();
		}
		
		return view;
	}

}
