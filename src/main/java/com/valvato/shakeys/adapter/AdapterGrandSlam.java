/*
 * Lists the grand slam deals, one row per map. Each row shows the name, a description, a formatted
 * price and an image, plus an add-to-order button. Images come from a bitmap list passed in
 * alongside the maps and read by the same position. Pressing the button opens
 * FragmentProductSummary with the row's product id as its "product_id" argument, using the host
 * fragment's fragment manager.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentProductSummary;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGrandSlam extends BaseAdapter{

	private Context mcontext;
	private DatabaseHelper dbh;
	private ArrayList<HashMap<String,String>> prod,marr;
	/**
	 * mbitmap is parallel to marr and must be at least as long. A null entry means the logo is
	 * shown instead.
	 */
	private ArrayList<Bitmap> mbitmap;
	private Fragment mfragment;
	
	public AdapterGrandSlam(Context context,ArrayList<HashMap<String,String>> list,ArrayList<Bitmap> bitmap,Fragment fragment){
		
		marr = list;
		mcontext = context;
		mfragment = fragment;
		mbitmap = bitmap;
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null){
			
			//Inflates the layout
			LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_delivery_listrow, null);
		}
		
		
		
		Button addtoorder = (Button) convertView.findViewById(R.id.addtoorder);
		// The listener is replaced on every bind and captures the final position, so a recycled
		// row opens the product it currently shows.
		addtoorder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
						Fragment f = new FragmentProductSummary();
						Bundle b = new Bundle();
						b.putString("product_id", marr.get(position).get(ProductModel.PRODUCTSID));
						f.setArguments(b);
						
						// The summary is added over R.id.baseFramelayout instead of replacing it
						// and is put on the back stack, so pressing back returns to this list.
						// mfragment must be attached for getFragmentManager to return a manager.
						mfragment.getFragmentManager().beginTransaction().add(R.id.baseFramelayout, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
				
			}
		});
		
		TextView price = (TextView) convertView.findViewById(R.id.pricelabel);
		// The label ends with the peso sign, written as the Unicode escape U+20B1.
		price.setText("Price is \u20B1");
		
		TextView prodname = (TextView) convertView.findViewById(R.id.prodname);
		// Every occurrence of "Deal" is removed. "Grand Slam Deal" becomes "Grand Slam ".
		String name = marr.get(position).get(ProductModel.PRODNAME).replace("Deal", "");
		prodname.setText(name);
		
		//Sets the description of the current row in the position
		TextView desc = (TextView) convertView.findViewById(R.id.description);
		// A stored text of "null" is shown as an empty description.
		if(!"null".equals(marr.get(position).get(ProductModel.DESCRIPTION))){
			
			desc.setText(marr.get(position).get(ProductModel.DESCRIPTION));
			
		}else{
			
			desc.setText("");
			
		}
		
		TextView prize = (TextView) convertView.findViewById(R.id.price);
		// The raw price string from the map is passed through NumberFormatting.currencyFormat
		// before it is shown.
		prize.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));
		
		ImageView img = (ImageView) convertView.findViewById(R.id.prodimage);
		
		if(mbitmap.get(position) != null){
			
			img.setImageBitmap(mbitmap.get(position));
			
		}else{
			
			img.setImageResource(R.drawable.logo);
		}
		
		return convertView;
	}

}
