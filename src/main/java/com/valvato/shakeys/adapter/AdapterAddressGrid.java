/*
 * Renders one cell per address map, reading type, address, city, email and contact number through
 * the AddressModel keys. The cell at the position last passed to setSelected gets a yellow
 * gradient, and every other cell gets the red pressed-state background. The selection lives only
 * in mpos, so a new highlight shows once the host redraws the rows and getView runs again.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.shakeys.R;
import com.valvato.shakeys.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterAddressGrid extends BaseAdapter
{
	private Context mcontext;
	/**
	 * Starts at -1, meaning no cell is highlighted.
	 */
	private int mpos = -1;
	
	/**
	 * Held by reference, so edits the caller makes to this list show on the next redraw.
	 */
	private ArrayList<HashMap<String, String>> marr;
	
	public AdapterAddressGrid(Context context, ArrayList<HashMap<String, String>> arr)
	{
		mcontext = context;
		marr = arr;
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
		mpos = pos;
	}

	@Override
	   	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		//define temporary view variable
		View view = convertView;
		
		if(view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			view = (View) inflater.inflate(R.layout.adapter_address_item, parent, false);
		}
		
		// Both branches set a background because a recycled view keeps the one from its previous
		// row.
		if(mpos == position && mpos != -1)
			view.setBackgroundResource(R.drawable.yellow_gradient);
		else
			view.setBackgroundResource(R.drawable.bg_red_onpress_image);
		
		
			
		TextView name = (TextView) view.findViewById(R.id.completeaddtress);
		// Joins three values with commas; a missing key joins as the text null, e.g. Home, 5 Oak
		// St, null.
		name.setText(marr.get(position).get(AddressModel.TYPE) + ", " + marr.get(position).get(AddressModel.ADDRESS) + ", " + marr.get(position).get(AddressModel.CITY));
		
		TextView type = (TextView) view.findViewById(R.id.additemtype);
		type.setText(marr.get(position).get(AddressModel.TYPE));
		
		TextView address = (TextView) view.findViewById(R.id.additemaddress);
		address.setText(marr.get(position).get(AddressModel.ADDRESS));
		
		TextView city = (TextView) view.findViewById(R.id.additemcity);
		// Cleared first so a recycled view never shows the previous row's city; filled only when
		// the value is neither null nor the literal text null.
		city.setText("");
		if( marr.get(position).get(AddressModel.CITY) != null )
		{
			if( !"null".equals(marr.get(position).get(AddressModel.CITY)))
			{
				city.setText(marr.get(position).get(AddressModel.CITY));	
			}
		}
		
		TextView email = (TextView) view.findViewById(R.id.additememail);
		// Email follows the same clear-then-fill rule as city.
		email.setText("");
		if( marr.get(position).get(AddressModel.EMAIL) != null )
		{
			if( !"null".equals(marr.get(position).get(AddressModel.EMAIL)))
			{
				email.setText(marr.get(position).get(AddressModel.EMAIL));
			}
		}
		
		TextView contact = (TextView) view.findViewById(R.id.additemaddresscontact);
		contact.setText(marr.get(position).get(AddressModel.CONTACTNO));
		
		

		return view;
		
	}

}
