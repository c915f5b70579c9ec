/*
 * Lists a user's saved favorite orders; each row shows the favorite's name, its summed price and
 * an inner list of its items. Confirming delete sends an asynchronous request with the favorite id
 * and the logged-in user's email, with this adapter as the callback. A successful callback removes
 * the favorite locally and refreshes the host fragment. Confirming add replaces every locally
 * stored order with the favorite's items, then opens the delivery info screen. The host fragment
 * must be a FragmentUserProfileFavorites, since it is cast to call its height and refresh helpers.
 */
package com.valvato.shakeys.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.R;
import com.valvato.shakeys.callback.CallbackDeleteFavorite;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentDeliveryInfo;
import com.valvato.shakeys.fragments.FragmentUserProfileFavorites;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncDeleteFavorites;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterFavoriteList extends BaseAdapter implements CallbackDeleteFavorite {
	
	private Context mcontext;
	
	private ArrayList<FavoritesModel> mfave = new ArrayList<FavoritesModel>();
	
	private Fragment mfragment;
	
	/**
	 * Shared by all rows, so it is reset before each row's sum.
	 */
	private double totalprize = 0.0d;
	
	private DatabaseHelper dbh;
	
	private ArrayList<HashMap<String, String>> user;
	private ArrayList<HashMap<String, String>> ord;
	
	private AdapterFavoritesOrder adapter;
	
	/**
	 * Indexed in parallel with mfave: entry N feeds the inner list of favorite N.
	 */
	private ArrayList<ArrayList<HashMap<String, String>>> marr;
	
	public AdapterFavoriteList(Context ctx, ArrayList<FavoritesModel> mfave_list, ArrayList<ArrayList<HashMap<String, String>>> arr, Fragment mfrag){
		this.mcontext = ctx;
		this.mfave = mfave_list;
		this.mfragment = mfrag;
		this.marr = arr;
	}
	
	@Override
	public int getCount() {
		return mfave.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
		// Rebuilt on every getView. The click handlers and delete callbacks use whichever helper
		// was created last.
		dbh = new DatabaseHelper(mcontext);
		
		if(v==null) {
			LayoutInflater inflater = (LayoutInflater)this.mcontext.getSystemService(this.mcontext.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.fragment_user_profile_favorites_item, null);
		}
		
		TextView name = (TextView)v.findViewById(R.id.favorites_item_name);
		name.setText(mfave.get(position).getFave_name());
		
		final Button delete = (Button)v.findViewById(R.id.favorites_item_delete);
		delete.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
										
				//Alert
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
					
				builder.setMessage("Are you sure you want to delete?");
				builder.setNegativeButton("NO", new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();							
				    }
				});
					builder.setPositiveButton("YES", new AlertDialog.OnClickListener() {	
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						user = dbh.getLoggedInUser();
			            // user.get(0) assumes a logged-in user row exists. The result arrives
			            // later via CallbackDeleteFavoriteSuccess or CallbackDeleteFavoriteFailed.
			            new AsyncDeleteFavorites(mcontext, mfave.get(position).getFave_id(), user.get(0).get(UserModel.EMAILADDRESS), AdapterFavoriteList.this).execute();
					    
				    }
				});
					
				builder.show();	
				
			}
		});
		
		TextView add = (TextView)v.findViewById(R.id.favorites_item_add);
		add.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
				//Alert
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
					
				builder.setMessage("Are you sure you want to order?");
				builder.setNegativeButton("NO", new AlertDialog.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();							
				    }
				});
				builder.setPositiveButton("YES", new AlertDialog.OnClickListener() {
				
					@Override
					public void onClick(DialogInterface dialog, int which) {							

						    user = dbh.getLoggedInUser();
						    
						    ord = dbh.getAllOrder();
						    
						    // Clears the whole local order table so the cart holds only this
						    // favorite. A delete that returns false is attempted once more, and
						    // that second result is not checked.
						    for(int x=0; x<ord.size(); x++) {
						    	
						    	boolean delete = dbh.delOrderById(ord.get(x).get(OrderModel.ORDERID));	
						    	
						    	if(!delete) {
						    		
						    		dbh.delOrderById(ord.get(x).get(OrderModel.ORDERID));
						    		
						    	}
						    	
						    }
							
							ArrayList<OrderModel> orders = new ArrayList<OrderModel>();
							
							//Insert Order
							for(int i=0; i<mfave.get(position).getFave_orders().size(); i++) {
								
								OrderModel om = new OrderModel();
								
								om.setProdName(dbh.getProductNameByID(mfave.get(position).getFave_orders().get(i).getProductsID()));
								om.setProductsID(mfave.get(position).getFave_orders().get(i).getProductsID());
								om.setSize(mfave.get(position).getFave_orders().get(i).getSize());
								om.setCrust(mfave.get(position).getFave_orders().get(i).getCrust());
								om.setQuantity(mfave.get(position).getFave_orders().get(i).getQuantity());
								// Commas are stripped so the value can be parsed later, for
								// example "1,250.00" becomes "1250.00".
								om.setTotalprize(mfave.get(position).getFave_orders().get(i).getTotalPrice().replace(",", ""));
								// An item flagged "1" as supercard gets the supercard price. Any
								// other value, including null, gets the regular price.
								om.setPrice("1".equals(mfave.get(position).getFave_orders().get(i).getIsSupercard()) ? dbh.getProductScPriceByID(mfave.get(position).getFave_orders().get(i).getProductsID()) : dbh.getProductPriceByID(mfave.get(position).getFave_orders().get(i).getProductsID()));
								
								//HalfHalf
								if(mfave.get(position).getFave_orders().get(i).getOtherHalfId()!=null && 
										!"".equals(mfave.get(position).getFave_orders().get(i).getOtherHalfId())
										&& !"null".equals(mfave.get(position).getFave_orders().get(i).getOtherHalfId())) {
									
									om.setHalffirst(dbh.getProductNameByID(mfave.get(position).getFave_orders().get(i).getProductsID()));
									om.setFirsttoppings(parseToppingsToJSON(mfave.get(position).getFave_orders().get(i).getToppings()));
									om.setSecondtoppings(parseToppingsToJSON(mfave.get(position).getFave_orders().get(i).getOtherHalfToppings()));
									om.setHalfsecond(dbh.getProductNameByID(mfave.get(position).getFave_orders().get(i).getOtherHalfId()));
									
								} else {
									
									//Regular Toppings									
									om.setToppings(parseToppingsToJSON(mfave.get(position).getFave_orders().get(i).getToppings()));									
								}
								
								//Freebies
								if(mfave.get(position).getFave_orders().get(i).getFreeProducts()!=null && 
										!"".equals(mfave.get(position).getFave_orders().get(i).getFreeProducts())
										&& !"null".equals(mfave.get(position).getFave_orders().get(i).getFreeProducts())) {
									
									om.setFreedrink(mfave.get(position).getFave_orders().get(i).getDrinks());
									om.setFreepizza(mfave.get(position).getFave_orders().get(i).getFreeProducts());								
									om.setFreedrinkcount(mfave.get(position).getFave_orders().get(i).getFreeProductCount());
									om.setFreepizzacount(mfave.get(position).getFave_orders().get(i).getFreeProductCount());
									
									om.setPOSCode(dbh.getProductSPOSCodeByID(mfave.get(position).getFave_orders().get(i).getProductsID()));
									
								} else {
									
									// Items without freebies store the text "null" rather than a
									// null reference, matching the checks used elsewhere in this
									// file.
									om.setFreedrink("null");
									om.setFreepizza("null");								
									om.setFreedrinkcount("null");
									om.setFreepizzacount("null");
									
									om.setPOSCode(dbh.getProductPOSCodeByID(mfave.get(position).getFave_orders().get(i).getProductsID()));
									
								}

								orders.add(om);
							}
							
							// All items are inserted in one call after the loop, so the table is
							// written only once every OrderModel is built.
							dbh.insertToTable(OrderModel.TABLE, orders);		
									
							FragmentDeliveryInfo fragment = new FragmentDeliveryInfo();
									
							Bundle b = new Bundle();
					        b.putString("userid", user.get(0).get(UserModel.USERID));
					        fragment.setArguments(b); 
									
							// The delivery screen is added over the current one and pushed on the
							// back stack, so back returns to the favorites list.
							mfragment.getFragmentManager().beginTransaction()
								.add(R.id.baseFramelayout, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
												
							
						}
					});
				
					builder.show();	
					
			}
			
		});
		
		TextView totalprice = (TextView)v.findViewById(R.id.favorites_item_totalprice);
		
		// Sums each item's total with commas removed, for example "1,250.00" and "99.50" give
		// 1349.5. With no items the text is not set, so a recycled row keeps its old total.
		totalprize = 0.0d;
		if(mfave.get(position).getFave_orders().size()>0) {
			for(int a=0; a<mfave.get(position).getFave_orders().size(); a++) {
				totalprize += Double.parseDouble(mfave.get(position).getFave_orders().get(a).getTotalPrice().replace(",", ""));
			}
			totalprice.setText(NumberFormatting.currencyFormat(totalprize));
		}
		
		ListView order = (ListView)v.findViewById(R.id.favorites_item_order);
		
		// A fresh inner adapter is made per row; marr must have an entry at every position mfave
		// has.
		adapter = new AdapterFavoritesOrder(mcontext, mfave.get(position).getFave_orders(), marr.get(position), mfragment);
		order.setAdapter(adapter);
		
		((FragmentUserProfileFavorites)mfragment).getTotalHeightofListView(order);
		
		return v;
	}
	
	/**
	 * Turns a comma-separated id string into the text form of a list of maps, each keyed by
	 * ToppingsModel.TOPPINGSID. "3,,7" yields [{K=3}, {K=null}, {K=7}], where K is that key; this
	 * is Java's collection toString form, not quoted JSON. Empty pieces and the text "null" both
	 * become "null". Because split drops trailing empties, "3,7," gives two entries, while ""
	 * gives one "null" entry.
	 */
	private String parseToppingsToJSON(String toppings) {
		
		String[] s = toppings.split(",");
		
		ArrayList<HashMap<String,String>> alltops = new ArrayList<HashMap<String, String>>();
		
		for(int h=0; h<s.length; h++) {
			
			HashMap<String, String> htop = new HashMap<String, String>();
			
			if(s[h]==null || "".equals(s[h]) || "null".equals(s[h])) {
				htop.put(ToppingsModel.TOPPINGSID, "null");
				alltops.add(htop);
			} else {
				htop.put(ToppingsModel.TOPPINGSID, s[h]);
				alltops.add(htop);
			}
		}
		
		return alltops.toString();	
	}

	@Override
	public void CallbackDeleteFavoriteSuccess(final int favorite_id) {
				
		// Runs after the server confirms the delete; the local favorite row is removed by the same
		// id that was sent.
		user = dbh.getLoggedInUser();
		
		dbh.delFaveById(favorite_id);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
			
		builder.setMessage("Favorite successfully deleted.");

		builder.setPositiveButton("OKAY", new AlertDialog.OnClickListener() {			
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				((FragmentUserProfileFavorites)mfragment).updateList();
									
				dialog.dismiss();
				
		    }
		});
			
		builder.show();
					
	}

	@Override
	public void CallbackDeleteFavoriteFailed() {
		
		// Only informs the user; the local database and the list are left unchanged.
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		
		builder.setMessage("Failed to delete favorite.");
		builder.setPositiveButton("OKAY", new AlertDialog.OnClickListener() {	
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();								
				    }
			});
				
			builder.show();
	}



}
