/*
 * Shows a grid of pizzas for the 1954 special, marking the chosen cell with a solid red
 * background. The highlight follows setSelected once it has been called; before that, it marks the
 * cell whose product name equals mfreep's, and that match hands the position to
 * FragmentOrderEditPizza1954.setFreepos. The context must be an ActivityOrderEdit, whose decoder
 * loads each cached PNG.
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

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityOrderEdit;
import com.valvato.shakeys.R;
import com.valvato.shakeys.fragments.FragmentOrderEditPizza1954;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.network.ImageWorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterEditFreePizza1954 extends BaseAdapter{

	private Context mcontext;
	/**
	 * Stays -1 until setSelected runs; while it is -1, the name match against mfreep picks the red
	 * cell.
	 */
	private int msel = -1;
	/**
	 * The current free pizza; when it is null the name match is skipped, so no cell is red until
	 * setSelected is called.
	 */
	private HashMap<String, String> mfreep;
	private Fragment mfragment;
	private ArrayList<HashMap<String, String>> marr;
	
	public AdapterEditFreePizza1954(Context context, ArrayList<HashMap<String, String>> arr, HashMap<String, String> fp, Fragment fragment)
	{
		mcontext = context;
		marr = arr;
		mfreep = fp;
		mfragment = fragment;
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
		
		// Every cell is reset to white or red first, so a recycled view never keeps another row's
		// color.
		if(msel != -1)
		{
			if(msel == position)
				view.setBackgroundColor(Color.RED);
			else
				view.setBackgroundColor(Color.WHITE);
		}
		else
			view.setBackgroundColor(Color.WHITE);
		
		
		//1954 SPECIAL --------------------------------------------------------------START-----------------------------------------------------------------
		if(mfreep != null)
		{
			// Compares by product name only, so if two rows share a name both turn red, and
			// setFreepos ends with whichever was bound last.
			if(mfreep.get(ProductModel.PRODNAME).equals(marr.get(position).get(ProductModel.PRODNAME)) && msel == -1)
			{
				view.setBackgroundColor(Color.RED);
				((FragmentOrderEditPizza1954) mfragment).setFreepos(position);
			}
		}
		
		//1954 SPECIAL --------------------------------------------------------------END---------------------------------------------------------------------
		//get text view and set prod name
		TextView name = (TextView) view.findViewById(R.id.grandslamgridname);
		name.setText(marr.get(position).get(ProductModel.PRODNAME));
		
		//get image view and image
		ImageView prodimg = (ImageView) view.findViewById(R.id.grandslamgridpic);
		
		// The cached picture is named after the product type id, e.g. 3 gives <files
		// dir>/shakeys/3.png.
		File img = new File(mcontext.getFilesDir() + "/shakeys/" + marr.get(position).get(ProductModel.PRODUCTTYPEID) + ".png");
		if(img.exists())
		{
			try 
			{
				InputStream is = new FileInputStream(img);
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
			// The logo is a placeholder while downloading; the file is read only in getView, so
			// the picture shows on a later bind.
			new ImageWorkerThread(mcontext, marr.get(position).get(ProductModel.IMGPATH),marr.get(position).get(ProductModel.PRODUCTTYPEID)).startDownload();
		}
		
		return view;
	}

}
