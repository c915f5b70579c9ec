/*
 * Shows one topping per map as a row with its name, an image, its size and its price. It serves as
 * the nested list adapter for the favorites order rows. The image is read from a file named after
 * the topping and decoded through the hosting fragment. The bundled toppings1 drawable is used
 * when the file is missing or the decode yields nothing. The chosen bitmap is then cropped and
 * drawn through a lighting color filter.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.fragments.FragmentUserProfileFavorites;
import com.valvato.shakeys.model.ToppingsModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFavoritesOrderOTop extends BaseAdapter{

	private ArrayList<HashMap<String,String>> marr;
	private Context mcontext;
	private Fragment mfragment;
	
	public AdapterFavoritesOrderOTop(Context context,ArrayList<HashMap<String,String>> toppings,Fragment fragment){
		marr = toppings;
		mcontext = context;
		mfragment = fragment;
		
	}
		
	
	@Override
	public int getCount() {
		return marr.size();
	}

	@Override
	public Object getItem(int pos) {
		return marr.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Bitmap b = null;
		
		if(convertView == null){
			
			LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_delivery_order_toppings_row, null);
		}
		
		//Sets the topping name
		TextView topname = (TextView) convertView.findViewById(R.id.ordertopname);
		topname.setText(marr.get(position).get(ToppingsModel.TOPPINGSNAME));	
		
		
		//Sets the image
		ImageView toppic = (ImageView) convertView.findViewById(R.id.ordertopimg);
		// The image path is the app files directory plus a subfolder plus the topping name plus
		// ".png". A topping named "Bacon" therefore maps to a file called "Bacon.png".
		File img = new File(mcontext.getFilesDir() + "/shakeys/"+marr.get(position).get(ToppingsModel.TOPPINGSNAME)+".png");
		
		if(img.exists()){

			try {
				// The cast requires the fragment to be a FragmentUserProfileFavorites. A
				// ClassCastException, like a read failure, is caught and logged, and the bundled
				// toppings1 drawable is used instead. The decode
				// is asked for 300x300.
				b = ((FragmentUserProfileFavorites) mfragment).decodeSampledBitmapFromResourceMemOpt(
						new FileInputStream(img), 300, 300);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{
			b = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.toppings1);
		}
		// This second fallback covers a decode that returned null or threw, since b stays null
		// after the catch.
		if(b == null){
			b = BitmapFactory.decodeResource(mcontext.getResources(), R.drawable.toppings1);
		}
		// The copy starts at the origin and is one pixel narrower and shorter than the source. A
		// 300x300 source gives a 299x299 bitmap.
		Bitmap mutableBitmap = Bitmap.createBitmap(b,0,0,b.getWidth() - 1, b.getHeight() - 1);
		Paint p = new Paint();
		// LightingColorFilter multiplies each pixel's RGB channels by the first argument and then
		// adds the second.
		ColorFilter filter = new LightingColorFilter(-7829368, 1);
		p.setColorFilter(filter);  
		// The ImageView is given the same bitmap object that the canvas then draws onto with the
		// filtered paint.
		toppic.setImageBitmap(mutableBitmap);
		Canvas c = new Canvas(mutableBitmap);
		c.drawBitmap(mutableBitmap, 0f, 0f, p);
		
		
		//Sets the topping size
		TextView topsize = (TextView) convertView.findViewById(R.id.ordertopsize);
		topsize.setText(marr.get(position).get(ToppingsModel.SIZE));
		
		//Sets the topping prize
		TextView topprize = (TextView) convertView.findViewById(R.id.ordertopprize);
		// Size and price strings are shown exactly as stored in the map, with no formatting.
		topprize.setText(marr.get(position).get(ToppingsModel.PRIZE));
		
		return convertView;
	}

}
