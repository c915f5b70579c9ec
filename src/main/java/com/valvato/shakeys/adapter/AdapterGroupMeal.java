/*
 * Builds list rows for meal-composition choices, each row being a map of string fields shown as a
 * name, an optional add-on price and a quantity. Quantities are kept in the shared static list
 * Constants.product_item, and a row is matched to its entry by product code. The plus button first
 * totals the quantities of every entry in the row's composition group, and it increments only
 * while that total is below the row's group maximum. The minus button decrements down to zero.
 * setSelected picks one position to highlight on later getView calls.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.CompositionGroup;
import com.valvato.shakeys.model.ProductModelV2;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterGroupMeal extends BaseAdapter {
	private Context mcontext;
	/**
	 * Each map must hold the product name, price, product code, composition-group name and group
	 * maximum quantity, because getView and the plus handler read all of them.
	 */
	private ArrayList<HashMap<String,String>> marr;
	private ArrayList<HashMap<String,String>> marrr;
	/**
	 * A value of -1 means nothing is selected; while it stays -1, getView leaves a recycled row's
	 * background unchanged.
	 */
	private int msel=-1;
	/**
	 * This field is shared by the click handlers of every row; it only carries the new count
	 * before it is written back.
	 */
	private int x=1;

	public AdapterGroupMeal(Context mcontext, ArrayList<HashMap<String, String>> marr) {
		super();
		this.mcontext = mcontext;
		this.marr = marr;
	}

	@Override
	public int getCount() {
		return marr.size();
	}

	@Override
	public Object getItem(int arg0) {
		return marr.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	/**
	 * This only stores the index; the highlight appears on the next getView pass for each row.
	 */
	public void setSelected(int sel) {
		msel = sel;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		if(row==null){
			row = LayoutInflater.from(mcontext).inflate(R.layout.fragment_delivery_summary_group_meal,parent,false);
		}
		if(msel != -1)
		{
			if(msel==position)
			{
				row.setBackgroundResource(R.drawable.yellow_gradient);
			} else {
				row.setBackgroundResource(R.drawable.bg_red_onpress_image);
			}
		}	

		TextView description = (TextView) row
				.findViewById(R.id.product_name);
		
		TextView add = (TextView) row
				.findViewById(R.id.txt_additional);
		
	
		description.setText(marr.get(position).get(ProductModelV2.PRODNAME));
		// The price is compared as the exact string "0.0", so "0" or "0.00" would still show the
		// add label.
		if(marr.get(position).get(ProductModelV2.PRICE).equals("0.0")){
			add.setVisibility(View.GONE);
		} else {
			add.setVisibility(View.VISIBLE);
			add.setText("Add ₱"+ NumberFormatting.currencyFormat(marr.get(position).get(ProductModelV2.PRICE)));
		}
		final TextView quantity = (TextView) row
				.findViewById(R.id.quantity);
		// When several entries share the product code, the last match sets the text; with no
		// match, the text stays as the inflated or recycled view had it.
		for (int ii=0; ii<Constants.product_item.size(); ii++)
		{
			if(Constants.product_item.get(ii).getProductCode().toString().equals(marr.get(position).get(ProductModelV2.PRODUCTCODE)))
			{
				quantity.setText(Constants.product_item.get(ii).getQty());
				System.out.println("Composition "+Constants.product_item.get(ii).getCGroup()+"-"+Constants.product_item.get(ii).getQty());
			}
		}
		// The button with id quantityplus increments, even though the variable is named minus.
		Button minus = (Button) row.findViewById(R.id.quantityplus);
		minus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This loop only logs the matching entries; it changes no state.
				for (int ii=0; ii<Constants.product_item.size(); ii++)
				{
					if(Constants.product_item.get(ii).getProductCode().toString().equals(marr.get(position).get(ProductModelV2.PRODUCTCODE)))
					{
						
						System.out.println("Composition "+Constants.product_item.get(ii).getCGroup()+"-"+Constants.product_item.get(ii).getQty());
					}
				}
				// total quantity already chosen in this composition group
				int xx=0;

				for (int i=0; i<Constants.product_item.size(); i++)
				{
					// Example: if the group maximum is 3 and the group holds entries with
					// quantities 1 and 2, xx is 3, which is not below 3, so the toast is shown.
					// With quantities 1 and 1, xx is 2 and the row increments.
					if(Constants.product_item.get(i).getCGroup().toString().equals(marr.get(position).get(CompositionGroup.CGNAME)))
					{
						xx+= Integer.parseInt(Constants.product_item.get(i).getQty().toString());
					}
				}
				if (xx<Integer.parseInt(marr.get(position).get(CompositionGroup.CGMAXIMUMQTY))) {
					int count;
					// The current count is read from the TextView, not from product_item; text
					// that is not an integer makes parseInt throw NumberFormatException.
					count =Integer.parseInt(quantity.getText().toString()); 
					x = count + 1;
					quantity.setText(Integer.toString(x));
					for (int i=0; i<Constants.product_item.size(); i++)
					{
						if(Constants.product_item.get(i).getProductCode().toString().equals(marr.get(position).get(ProductModelV2.PRODUCTCODE)))
						{
							Constants.product_item.get(i).setQty(""+x);
						}
					}
				}else{
					Toast.makeText(mcontext, "Exceed Already", Toast.LENGTH_SHORT).show();
				}
			}
		});
		Button menos = (Button) row.findViewById(R.id.quantityminus);
		menos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int count;
				count = Integer.parseInt(quantity.getText().toString()); 
				// Decrementing stops at zero; the group total is not checked on the way down.
				if(count>0){
					x = count - 1;
					quantity.setText(Integer.toString(x));
					for (int i=0; i<Constants.product_item.size(); i++)
					{
						if(Constants.product_item.get(i).getProductCode().toString().equals(marr.get(position).get(ProductModelV2.PRODUCTCODE)))
						{
							Constants.product_item.get(i).setQty(""+x);
						}
					}
				}
			}
		});

		return row;
	}

}
