/*
 * Binds each saved favorite order to a row that shows the product name, quantity, crust, size, the
 * free pizza and free drink lines, a price, and up to two nested topping lists. The favorite list
 * and the map list are read in parallel by position. The model entry decides which parts show. The
 * map entry supplies display names and prices. Topping ids from comma-separated strings are looked
 * up through DatabaseHelper.getToppingsId and passed to AdapterFavoritesOrderOTop, one nested
 * adapter per pizza half.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterFavoritesOrder extends BaseAdapter{

	private Context mcontext;
	private List<FavoriteOrderModel> mfaveorder;
	/**
	 * marr is indexed in step with mfaveorder and must be at least as long. toppings and toppings1
	 * are rebuilt on every getView call.
	 */
	private ArrayList<HashMap<String,String>> marr,toppings,toppings1;
	/**
	 * These per-row values are overwritten on each bind, so they only hold the row bound most
	 * recently.
	 */
	private String productsname,price,secondhalfname;
	private Fragment mfragment;
	private DatabaseHelper dbh;
	
	
	public AdapterFavoritesOrder(Context context,List<FavoriteOrderModel> fave,ArrayList<HashMap<String,String>> arr,Fragment fragment){
		
		this.mcontext = context;
		mfaveorder = fave;
		mfragment = fragment;
		marr = arr;
	}

	@Override
	public int getCount() {
		// The row count comes from the favorites list alone, so a shorter marr makes
		// marr.get(position) throw IndexOutOfBoundsException.
		return mfaveorder.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows read their data straight from the two lists by position, so no item object is
		// returned here.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new DatabaseHelper is made on every bind and kept in dbh for the topping lookups
		// further down.
		dbh = new DatabaseHelper(mcontext);				
		productsname = marr.get(position).get(OrderModel.PRODNAME);
		// Fresh lists on each call keep a recycled row from carrying over the toppings of an
		// earlier position.
		toppings = new ArrayList<HashMap<String,String>>();
		toppings1 = new ArrayList<HashMap<String,String>>();
		
		// Views are reused, which is why every optional field below sets GONE in its else branch
		// instead of leaving the old state.
		if(convertView == null){
			
			LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.fragment_user_profile_favorites_order, null);
		}
		
		TextView separator = (TextView) convertView.findViewById(R.id.favoriteorderseparator);
		
		TextView prodname = (TextView) convertView.findViewById(R.id.favoriteorderprodname);
		
		// A half-and-half pizza is recognised by a non-empty other-half id. The text "null" is
		// treated the same as null or empty.
		if(mfaveorder.get(position).getOtherHalfId() != null && !"".equals(mfaveorder.get(position).getOtherHalfId()) && !"null".equals(mfaveorder.get(position).getOtherHalfId())){
			
			secondhalfname = marr.get(position).get(OrderModel.HALFSECOND);
			// Every '1' and '2' digit is stripped from both names before they are joined. For
			// example "Pepperoni 1" and "Hawaiian 2" give "Pepperoni , Hawaiian ".
			prodname.setText(productsname.replace("1", "").replace("2", "")+", "+secondhalfname.replace("1", "").replace("2", ""));
			
		}else{
			
			prodname.setText(productsname);
			
		}
		
		TextView quantity = (TextView) convertView.findViewById(R.id.favoriteorderprodquantity);
		quantity.setText(mfaveorder.get(position).getQuantity());
		
		TextView crust = (TextView) convertView.findViewById(R.id.favoriteorderprodcrust);		
		
		if(mfaveorder.get(position).getCrust() != null && !"".equals(mfaveorder.get(position).getCrust()) && !"null".equals(mfaveorder.get(position).getCrust())){
			crust.setText(mfaveorder.get(position).getCrust());
			crust.setVisibility(View.VISIBLE);
			// The size check below may hide the separator again, so it stays visible only when
			// both crust and size are present.
			separator.setVisibility(View.VISIBLE);
		}else{
			
			crust.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
			
		}
		
		TextView size = (TextView) convertView.findViewById(R.id.favoriteorderprodsize);
		if(mfaveorder.get(position).getSize() != null && !"".equals(mfaveorder.get(position).getSize()) && !"null".equals(mfaveorder.get(position).getSize())){
			size.setText(mfaveorder.get(position).getSize());
			size.setVisibility(View.VISIBLE);
		}else{
			
			size.setVisibility(View.GONE);
			separator.setVisibility(View.GONE);
		}
		
		TextView freepizza = (TextView) convertView.findViewById(R.id.favoriteorderfreepizza);
		if(mfaveorder.get(position).getFreeProducts() != null && !"".equals(mfaveorder.get(position).getFreeProducts()) && !"null".equals(mfaveorder.get(position).getFreeProducts())){
		
			// The text is built as "with Free " + count + " " + name + " - " + size. A count of 1
			// and size "Family" gives "with Free 1 <name> - Family". When free products exist, the
			// price is taken from the SC_PRICE key instead of PRICE.
			freepizza.setText("with Free "+mfaveorder.get(position).getFreeProductCount()+" "+marr.get(position).get(OrderModel.FREEPIZZA)+" - "+mfaveorder.get(position).getSize());
			freepizza.setVisibility(View.VISIBLE);
			price = marr.get(position).get(ProductModel.SC_PRICE);
			
		}else{
			
			freepizza.setVisibility(View.GONE);
			price = marr.get(position).get(OrderModel.PRICE);
			
		}
		
		TextView freedrinks = (TextView) convertView.findViewById(R.id.favoriteorderfreedrinks);
		if(mfaveorder.get(position).getDrinks() != null && !"".equals(mfaveorder.get(position).getDrinks()) && !"null".equals(mfaveorder.get(position).getDrinks())){
			
			// The drink line reuses the same getFreeProductCount value as the free pizza line.
			freedrinks.setText("and "+mfaveorder.get(position).getFreeProductCount()+" "+marr.get(position).get(OrderModel.FREEDRINK));
			freedrinks.setVisibility(View.VISIBLE);
			
		}else{
			
			freedrinks.setVisibility(View.GONE);
			
			
		}
		
		TextView prize = (TextView) convertView.findViewById(R.id.favoriteorderprodprize);
		prize.setText(price);
		
		
		//Toppings
		
		TextView otoppingsheader1 = (TextView) convertView.findViewById(R.id.favoriteordertoppingslistheader);
		TextView otoppingsheader2 = (TextView) convertView.findViewById(R.id.favoriteordertoppingslistheader2);
		ListView extratoppings = (ListView) convertView.findViewById(R.id.favoriteorderextratoppings);
		// The nested list and both headers are cleared first so a recycled row starts with no
		// toppings showing.
		extratoppings.setAdapter(null);
		otoppingsheader1.setVisibility(View.GONE);
		otoppingsheader2.setVisibility(View.GONE);
		// The header's layout text is saved in its tag on first use and restored on every bind.
		// This is needed because the second-half branch below overwrites it with a product name.
		if(otoppingsheader1.getTag() == null){
			otoppingsheader1.setTag(otoppingsheader1.getText());
		}
		otoppingsheader1.setText((CharSequence) otoppingsheader1.getTag());
		
		if(!"".equals(mfaveorder.get(position).getToppings()) && !"".equals(mfaveorder.get(position).getToppings()) && mfaveorder.get(position).getToppings() != null){
			
			
			// For example "3,,null,7" splits into four tokens. Only "3" and "7" are looked up,
			// because empty and "null" tokens are skipped.
			String arr[] = mfaveorder.get(position).getToppings().split(",");
			
			for(int i=0;i<arr.length;i++){
				
				if(!"null".equals(arr[i]) && !"".equals(arr[i])){
					
					toppings.add(dbh.getToppingsId(arr[i]));
					
				}
				
			}
			
			// The header appears only if at least one topping id was looked up.
			if(toppings.size() > 0){
				
				extratoppings.setAdapter(new AdapterFavoritesOrderOTop(mcontext,toppings,mfragment));
				otoppingsheader1.setVisibility(View.VISIBLE);
			}
			
		}
		
		ListView extratoppings1 = (ListView) convertView.findViewById(R.id.favoriteorderextra2toppings);
		extratoppings1.setAdapter(null);
		if(!"".equals(mfaveorder.get(position).getOtherHalfToppings()) && !"".equals(mfaveorder.get(position).getOtherHalfToppings()) && mfaveorder.get(position).getOtherHalfToppings() != null){
			
			String arr[] = mfaveorder.get(position).getOtherHalfToppings().split(",");
			
			for(int i=0;i<arr.length;i++){
				
				if(!"null".equals(arr[i]) && !"".equals(arr[i])){
					
					toppings1.add(dbh.getToppingsId(arr[i]));
					
				}
				
				
			}
			
			if(toppings1.size() > 0){
				
				extratoppings1.setAdapter(new AdapterFavoritesOrderOTop(mcontext,toppings1,mfragment));
				// When the second half has toppings, the first header is relabelled with the first
				// half's name and the second header with secondhalfname. Both have their digits
				// stripped, the same way as the row title.
				otoppingsheader1.setVisibility(View.VISIBLE);
				otoppingsheader1.setText(productsname.replace("1", "").replace("2", ""));
				otoppingsheader2.setVisibility(View.VISIBLE);
				otoppingsheader2.setText(secondhalfname.replace("1", "").replace("2", ""));

			}
			
			
		}
		
		return convertView;
	}

}
