/*
 * Lists the "Grand Slam" category in a ListView, using product data the host ActivityProduct
 * already holds. For each category row whose description is "Grand Slam", it reads index i from
 * the activity's arrrr and arrbit, so those lists must follow the order of getProdCat. Only the
 * first entry of arrrr at i is shown.
 */
package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterGrandSlam;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.ProductCategoriesModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentProductGrandSlam extends Fragment {

	private static String TAG = "FragmentProductGrandSlam";
	private DatabaseHelper dbh;
	private AdapterGrandSlam adapter;
	private ListView list;
	private ArrayList<HashMap<String, String>> marr;
	private ArrayList<HashMap<String, String>> prodcat;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbh = new DatabaseHelper(getActivity());
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_delivery_listview, container, false);

		list = (ListView)v.findViewById(R.id.list_pizza);
		dbh = new DatabaseHelper(getActivity());
		prodcat = dbh.getProdCat();
		if(prodcat.size() > 0) {
			for (int i=0; i<prodcat.size(); i++) {
				if("Grand Slam".equals(prodcat.get(i).get(ProductCategoriesModel.DESCRIPTION))) {
					marr = new ArrayList<HashMap<String,String>>();
					// The casts require the host activity to be an ActivityProduct. If several
					// categories match, the adapter set for the last match is the one left on the
					// list.
					marr.add(((ActivityProduct)getActivity()).arrrr.get(i).get(0));
					adapter = new AdapterGrandSlam(getActivity(),marr,((ActivityProduct) getActivity()).arrbit.get(i),FragmentProductGrandSlam.this);
					list.setAdapter(adapter);
				}
			}
		}
		return v;
	}
}
