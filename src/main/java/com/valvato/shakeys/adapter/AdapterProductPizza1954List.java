/*
 * Lists products as rows with an add-to-order button, name, description, a price chosen from user
 * preferences, and an image from a nested bitmap cache. Images are looked up by category id and
 * then by type id in the map given to the second constructor. A missing bitmap shows an animated
 * loading drawable until the list is redrawn with the cache filled. Tapping a row's button pushes
 * a summary fragment for that product over the fragment passed in.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.callback.CallbackImageDownloader;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentProductPizza1954Summary;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterProductPizza1954List extends BaseAdapter implements CallbackImageDownloader{
	private Context mcontext;
	private ArrayList<HashMap<String, String>> marr;
	private Fragment mfragment;
	private ArrayList<Bitmap> mbitmap;
	/**
	 * Outer key is the product category id and inner key the product type id; getView needs an
	 * inner map for every row's category.
	 */
	private HashMap<String, HashMap<String, Bitmap>> mhbitmap;
	private ExpandableHeightGridView productgridview;
	private ArrayList<HashMap<String, String>> prod;
	private ShakeysApplication app;
	private DatabaseHelper dbh;

	public AdapterProductPizza1954List(Context context, ArrayList<HashMap<String, String>> arr, ArrayList<Bitmap> bitmap, Fragment fragment){
		marr = arr;
		mcontext = context;
		mfragment = fragment;
		mbitmap = bitmap;
	}

	public AdapterProductPizza1954List(Context context, ArrayList<HashMap<String, String>> arr, HashMap<String, HashMap<String, Bitmap>> mBitmap, Fragment fragment){
		marr = arr;
		mcontext = context;
		mfragment = fragment;
		mhbitmap = mBitmap;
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
		app = new ShakeysApplication();
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.fragment_delivery_listrow, null);
        }

		Button button = (Button) convertView.findViewById(R.id.addtoorder);
		// A new listener is set on each call, so a recycled button always opens the product of the
		// row it now shows.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { FragmentProductPizza1954Summary frag = new FragmentProductPizza1954Summary();
				Bundle args = new Bundle();
				args.putString("product_id", marr.get(position).get(ProductModel.PRODUCTSID));
				frag.setArguments(args);
				
				// The summary is added on top of the list rather than replacing it, and the back
				// stack entry lets Back remove it again.
				mfragment.getFragmentManager()
						.beginTransaction()
						.add(R.id.baseFramelayout, frag)
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.addToBackStack(null)
						.commit();
			}
		});
		
		TextView pricelabel = (TextView) convertView.findViewById(R.id.pricelabel);
		pricelabel.setText("Price is \u20b1");
		
		TextView prodname = (TextView) convertView.findViewById(R.id.prodname);
		prodname.setText(marr.get(position).get(ProductModel.PRODNAME));
		
		
		TextView desc = (TextView) convertView.findViewById(R.id.description);
		// A description stored as the text "null" is shown as empty.
		if(!"null".equals(marr.get(position).get(ProductModel.DESCRIPTION))){
			desc.setText(marr.get(position).get(ProductModel.DESCRIPTION));
		}else{
			desc.setText("");
		}
		
		TextView price = (TextView) convertView.findViewById(R.id.price);
		
		// SC_PRICE is used only when the user type pref is non-zero, the free pizza pref is at
		// most 2, and the row's SC_PRICE isn't the text "null"; for example, user type 1 with a
		// free pizza count of 3 shows the regular PRICE.
		if(app.getFromPrefs(mcontext, app.PREFS_USER_TYPE) != 0 && app.getFromPrefs(mcontext, app.PREFS_FREE_PIZZA) <= 2){
			if(!"null".equals(marr.get(position).get(ProductModel.SC_PRICE))){
				price.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.SC_PRICE)));
			}else{
				price.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));
			}
		}else{
			price.setText(NumberFormatting.currencyFormat(marr.get(position).get(ProductModel.PRICE)));	
		}

		ImageView prodimg = (ImageView) convertView.findViewById(R.id.prodimage);
		
		if(mhbitmap.get(marr.get(position).get(ProductModel.PRODUCTSCATID)).get(marr.get(position).get(ProductModel.PRODUCTTYPEID)) != null ){
			prodimg.setScaleType(ImageView.ScaleType.FIT_END);
			prodimg.setImageBitmap(mhbitmap.get(marr.get(position).get(ProductModel.PRODUCTSCATID)).get(marr.get(position).get(ProductModel.PRODUCTTYPEID)));
		}else{
			prodimg.setScaleType(ImageView.ScaleType.CENTER);
			prodimg.setImageResource(R.drawable.loading);
			final AnimationDrawable myAnimationDrawable = (AnimationDrawable) prodimg.getDrawable();
			// The start is posted so the animation begins after the view has been attached and
			// laid out.
			prodimg.post(new Runnable() {
				
				public void run() {
					myAnimationDrawable.start();

				}
			});
		}
		return convertView;
	}

	/**
	 * Replaces the bitmap at the given position in the list from the first constructor; that
	 * position must already exist in the list.
	 */
	public void CallbackImageDownloader(int position, Bitmap bitmap) {
		mbitmap.set(position, bitmap);	
	}

}
