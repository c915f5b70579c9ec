/*
 * Shows the products of the "Pizza 1954" category in a list, taking them from the host
 * ActivityProduct's per-category lists at the index where the database category matches. A
 * back-stack listener, registered in onCreate and removed in onDestroy, redraws the adapter once
 * the back stack is empty again.
 */
package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterProductPizza1954List;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.ProductCategoriesModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentProductPizza1954 extends Fragment{
	private ListView list;
	private AdapterProductPizza1954List adapter;
	private DatabaseHelper dbh;
	private ArrayList<HashMap<String, String>> prodcat;
	private FragmentManager.OnBackStackChangedListener backStackListener;

	private static String TAG = FragmentProductPizza1954.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backStackListener = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				FragmentManager fm = getFragmentManager();
				// Redraws only when the back stack is empty. adapter stays null if no category
				// matched, hence the check.
				if (fm != null && fm.getBackStackEntryCount() == 0 && adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		};
		getFragmentManager().addOnBackStackChangedListener(backStackListener);
	}

	@Override
	public void onDestroy() {
		FragmentManager fm = getFragmentManager();
		// Guards against a missing fragment manager or listener before unregistering.
		if (fm != null && backStackListener != null) {
			fm.removeOnBackStackChangedListener(backStackListener);
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_delivery_listview, container,
				false);
		list = (ListView) view.findViewById(R.id.list_pizza);

		dbh = new DatabaseHelper(getActivity());
		prodcat = dbh.getProdCat();
		if (prodcat.size() > 0) {
			for (int x = 0; x < prodcat.size();x++) {
				// If several rows match, each replaces the adapter and the last one wins.
				if("Pizza 1954".equals(prodcat.get(x).get(ProductCategoriesModel.DESCRIPTION))){
					adapter = new AdapterProductPizza1954List(getActivity(),((ActivityProduct) getActivity()).arrrr.get(x), ((ActivityProduct) getActivity()).temphasbit, this);
					list.setAdapter(adapter);
				}
			}
		}
		return view;
	}
}
