/*
 * Binds coupon cards from the coup list and handles the avail button on each card. Every getView
 * reloads the logged-in user and both coupon tables from DatabaseHelper, then copies one table
 * into marr, which the click handlers index by the card's position. A card whose status is the
 * text true gets a non-clickable button. Any other card opens a Yes/No dialog: for a logged-in
 * user with CheckCoupon false it writes a CouponCheckerModel row and opens FragmentDelivery, and
 * for a logged-out user it offers FragmentAccConfirmation. The context must be an ActivityCoupons
 * for those fragment transactions.
 */
package com.valvato.shakeys.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.ActivityCoupons;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysShared;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentAccConfirmation;
import com.valvato.shakeys.fragments.FragmentDelivery;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.CouponModel;
import com.valvato.shakeys.model.CouponUserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdapterCoupon extends BaseAdapter
{
	private DatabaseHelper dbh;
	private ShakeysShared ss;
	private File file;
	private Context context;
	private String Tag = getClass().getSimpleName();
	private ProgressDialog progress;
	/**
	 * Reassigned on every getView call; click handlers read these fields at click time, so they
	 * see the lists built by the most recent getView, not necessarily by their own card's.
	 */
	private ArrayList<HashMap<String, String>> marr, muser,user,arr,arrr, checker;
	private ArrayList<HashMap<String, String>> coup;
	
	private CouponCheckerModel model;
	/**
	 * Starts empty on each getView; the Yes handler adds model to it and passes the whole list to
	 * insertToTable.
	 */
	private ArrayList<CouponCheckerModel> list;
	
	
	public AdapterCoupon(Context context, ArrayList<HashMap<String, String>> coup)
	{
		this.context = context;
		this.coup = coup;
	}

	@Override
	public int getCount() 
	{
		return coup.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return coup.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		
		if(view == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so layout attributes on the card's root are not resolved
			// against the list.
			view = inflater.inflate(R.layout.fragment_coupon_card, null);
			
		}
		marr = new ArrayList<HashMap<String,String>>();
		
		muser = new ArrayList<HashMap<String,String>>();
		
		model = new CouponCheckerModel();
		
		list = new ArrayList<CouponCheckerModel>();
		
		ss = new ShakeysShared();
		//get logged in user details
		dbh = new DatabaseHelper(context);
		user = dbh.getLoggedInUser();
		arr = dbh.getCoupons(CouponModel.TABLE);
		arrr = dbh.getCoupons(CouponUserModel.TABLE);
				
		TextView coupname = (TextView) view.findViewById(R.id.product_name);
		TextView coupdesc = (TextView) view.findViewById(R.id.product_description);
		LinearLayout btnAvail = (LinearLayout) view.findViewById(R.id.btn_availcoupon);
		
		ImageView coupImage = (ImageView) view.findViewById(R.id.product_image);
		
		
		// Picks the source table by login state: the per-user coupon table when logged in, the
		// general one otherwise. Row n of marr then backs the card at position n.
		if(dbh.isUserLoggedIn())
		{
			
				for(int i = 0; i < arrr.size(); i++)
		    	{
		    		marr.add(arrr.get(i));
		    	
		    	}
		}
			
		else
		{
			
				for(int i = 0; i < arr.size(); i++)
		    	{
		    		marr.add(arr.get(i));
		    	}
		}
		
		// Only the exact text true takes this branch; the card gets its text, no click listener is
		// attached here, and the button is made non-clickable.
		if( coup.get(position).get(CouponUserModel.STATUS).equals("true") )
		{
				coupname.setText(coup.get(position).get(CouponUserModel.PRODUCTSNAME));
			coupdesc.setText(coup.get(position).get(CouponUserModel.COUPONDESC));
			btnAvail.setClickable(false);

		}
			
		else
		{
			
			coupname.setText(coup.get(position).get(CouponUserModel.PRODUCTSNAME));
			coupdesc.setText(coup.get(position).get(CouponUserModel.COUPONDESC));
			
			btnAvail.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					// Login is checked again at click time, so a user who logged in after the card
					// was bound gets the confirmation path.
					if(dbh.isUserLoggedIn())
					{
						AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
						
						alertdlg.setMessage("Do you want to used " + marr.get(position).get(CouponModel.PRODUCTSNAME) + " coupon. ?");
						
						alertdlg.setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							
							public void onClick(DialogInterface dialog, int which) 
							{

								
							}
						});
						alertdlg.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							
							public void onClick(DialogInterface dialog, int which) 
							{
								//if kadaw naay gi coupon nga gi avail on check, dli na pde mag avail ug coupon
								if(dbh.CheckCoupon() == false )
								{
									//for store in coupon checker table
									
							
									model.setCouponID(marr.get(position).get(CouponModel.COUPONID));
									// Copies the chosen coupon's ids, codes, name, description,
									// minimum amount and price from marr into the shared model
									// before it is stored.
									model.setProductsID(marr.get(position).get(CouponModel.PRODUCTSID));
									model.setProductCatId(marr.get(position).get(CouponModel.PRODUCTCATID));
									model.setPOSCode(marr.get(position).get(CouponModel.POSCODE));
									model.setProductsName(marr.get(position).get(CouponModel.PRODUCTSNAME));
									model.setCouponDesc(marr.get(position).get(CouponModel.COUPONDESC));
									model.setMinimumAmount(marr.get(position).get(CouponModel.MINIMUMAMOUNT));
									model.setPrice(marr.get(position).get(CouponModel.PRICE));
									list.add(model);

							
									dbh.insertToTable(CouponCheckerModel.TABLE, list);
							
									Log.i(Tag, "POSCode: " +marr.get(position).get(CouponModel.POSCODE));
								
							
					    			
									// Added over baseFramelayout and pushed to the back stack, so
									// Back removes the delivery screen and returns to the coupon
									// list beneath.
									FragmentDelivery delivery = new FragmentDelivery ();
									
									((ActivityCoupons) context).getSupportFragmentManager().beginTransaction()
									.add(R.id.baseFramelayout, delivery).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
									.addToBackStack(null).commit();
									
					    		
								}
								else
								{
			    					
				    				// Shown when CheckCoupon returns true; its single button only
				    				// dismisses.
				    				AlertDialog.Builder alert = new AlertDialog.Builder(context);
									
									alert.setNegativeButton("Ok", new DialogInterface.OnClickListener()
									{
										
										public void onClick(DialogInterface dialog, int which) 
										{
											
										}
									});
									alert.setMessage("You can purchase coupon one at a time.");
									alert.show();
								}
							}
						});
						alertdlg.show();
					}
					else
					{
						AlertDialog.Builder alertdlg = new AlertDialog.Builder(context);
						
						alertdlg.setMessage("You must Logged in first before you avail " + marr.get(position).get(CouponModel.PRODUCTSNAME) + " coupon. ");
						
						alertdlg.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								
							}
						});
						alertdlg.setPositiveButton("Okay", new DialogInterface.OnClickListener()
						{
							
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								// Passes tofragment=avail_coupon in the fragment's arguments; the
								// fragment is added to the same container with a back-stack entry.
								FragmentAccConfirmation dialogFragment = new FragmentAccConfirmation();
								Bundle bundle = new Bundle();
								bundle.putString("tofragment", "avail_coupon");
								dialogFragment.setArguments(bundle);
								((ActivityCoupons) context).getSupportFragmentManager().beginTransaction()
								.add(R.id.baseFramelayout, dialogFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
								.addToBackStack(null).commit();
							}
						});
						alertdlg.show();
					}
				}
			});
		}	
			
			
				
		return view;
	}

}
