/*
 * Lists the pizza products for the "Pizza" category and lets the user open a half-and-half screen
 * from a footer button. onCreateView finds the category by matching the database's category rows
 * against the host ActivityProduct's per-category product lists, which share the same index. It
 * then builds the adapter from either the full list or a filtered one, depending on two stored
 * preferences. updateList repeats the same choice on the existing adapter on every resume and
 * back-stack change, so the list is rebuilt after the half-and-half screen is popped.
 */
package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.adapter.AdapterPizzaList;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.ProductCategoriesModel;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentProductPizza extends Fragment{

	private ListView list;
	private View footerView;
	private Button addtoorder;
	private AdapterPizzaList adapter;
	private DatabaseHelper dbh;
	/**
	 * Category rows from the database; index x here must line up with index x in the activity's
	 * arrrr list.
	 */
	private ArrayList<HashMap<String, String>> prodcat;
	/**
	 * temppizza holds the category's products, temppizza1 the unfiltered list shown by default,
	 * and temppizza2 the filtered list.
	 */
	private ArrayList<HashMap<String, String>> temppizza,temppizza1,temppizza2;
	private ShakeysApplication app;

	private String TAG = FragmentProductPizza.class.getSimpleName();
	private FragmentManager.OnBackStackChangedListener backStackListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rebuilds the list whenever the back stack changes, for example when the half-and-half
		// fragment added by the footer button is popped.
		backStackListener = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				if (getFragmentManager() != null) {
					updateList();
				}
			}
		};
		// Registered in onCreate and removed in onDestroy, so it stays active while this
		// fragment's view is torn down and recreated.
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onDestroy() {
		getFragmentManager().removeOnBackStackChangedListener(backStackListener);
		super.onDestroy();
	}


	/**
	 * Needs prodcat and adapter from onCreateView. It refills the existing adapter in place
	 * instead of creating a new one.
	 */
	private void updateList() {
		if (prodcat.size() > 0) {
			for (int x = 0; x < prodcat.size();x++) {
				if("Pizza".equals(prodcat.get(x).get(ProductCategoriesModel.DESCRIPTION))){
					// Takes a fresh copy on each call, so the unfiltered list shown later does not
					// share a list object with the activity.
					temppizza1 = new ArrayList<HashMap<String,String>>();
					temppizza1.addAll(((ActivityProduct) getActivity()).arrrr.get(x));
					Log.e(TAG,"count = "+app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
					Log.e(TAG,"usertype = "+app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE));
					// Filtering applies only when the user-type pref is non-zero and the
					// free-pizza pref is at most 2. For example, type 1 with count 2 is filtered,
					// while type 1 with count 3 (or type 0) shows the full list.
					if((app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE)!= 0) && (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)<= 2)){
						temppizza = new ArrayList<HashMap<String,String>>();
						temppizza.addAll(((ActivityProduct) getActivity()).arrrr.get(x));
						temppizza2 = new ArrayList<HashMap<String, String>>();

						for(int xx = 0; xx < temppizza.size(); xx++){
							// Drops "Classic Cheese" and any product whose SC_POSCODE is "N/A".
							// Every other product is kept in its original order.
							if(!"Classic Cheese".equals(temppizza.get(xx).get(ProductModel.PRODNAME)) &&
									!"N/A".equals(temppizza.get(xx).get(ProductModel.SC_POSCODE))){
								temppizza2.add(temppizza.get(xx));
							}
						}
						// Clears the adapter before adding so the old rows are not appended twice.
						adapter.clearData();
						adapter.addAll(temppizza2);
						adapter.notifyDataSetChanged();
					}else{
						Log.e(TAG, "aw = " + app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA));
						adapter.clearData();
						adapter.addAll(temppizza1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void onPause(){
		super.onPause();
		Log.e(TAG, "onpause hay");
	}

	public void onResume() {
		super.onResume();
		Log.e(TAG, "onresume");
		// Refreshes on every resume so the list reflects preference changes made while the
		// fragment was paused.
		updateList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_delivery_listview, container,
				false);
		// Used only to read the user-type and free-pizza preferences.
		app = new ShakeysApplication();
		temppizza = new ArrayList<HashMap<String,String>>();
		temppizza1 = new ArrayList<HashMap<String,String>>();
		list = (ListView) layout.findViewById(R.id.list_pizza);
		Log.e(TAG, "onCreateView");
		// Inflated against the list for layout params, but not attached. It is added later as a
		// footer.
		footerView = inflater.inflate(R.layout.fragment_delivery_listrow,list,false);
		addtoorder = (Button)footerView.findViewById(R.id.addtoorder);
		addtoorder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fragment frag4 = new FragmentHalfHalf();
				// Uses add rather than replace, so this fragment stays underneath. Popping the
				// back-stack entry fires backStackListener.
				getFragmentManager().beginTransaction().add(R.id.baseFramelayout, frag4).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
			}
		});
		dbh = new DatabaseHelper(getActivity());
		prodcat = dbh.getProdCat();
		if (prodcat.size() > 0) {
			for (int x = 0; x < prodcat.size();x++) {
				if("Pizza".equals(prodcat.get(x).get(ProductCategoriesModel.DESCRIPTION))){
					// Keeps a reference to the activity's list, not a copy. updateList later swaps
					// in a copy.
					temppizza1 = ((ActivityProduct) getActivity()).arrrr.get(x);
					temppizza.addAll(((ActivityProduct) getActivity()).arrrr.get(x));
					if((app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE)!= 0) && (app.getFromPrefs(getActivity(), app.PREFS_FREE_PIZZA)<= 2)){
						temppizza2 = new ArrayList<HashMap<String, String>>();
						for(int xx = 0; xx < temppizza.size(); xx++){
							if(!"Classic Cheese".equals(temppizza.get(xx).get(ProductModel.PRODNAME)) &&
									!"N/A".equals(temppizza.get(xx).get(ProductModel.SC_POSCODE))){
								temppizza2.add(temppizza.get(xx));
							}
						}
						adapter = new AdapterPizzaList(getActivity(),temppizza2, ((ActivityProduct) getActivity()).temphasbit, this);
					}else{
						Log.e(TAG, "temp = "+temppizza1);
						adapter = new AdapterPizzaList(getActivity(),temppizza1, ((ActivityProduct) getActivity()).temphasbit, this);
					}
					// Footer is added before setAdapter, in the same matching branch, so it
					// appears only when a "Pizza" category exists.
					list.addFooterView(footerView);
					list.setAdapter(adapter);
					
				}
			}
		}
		return layout;
	}
}
