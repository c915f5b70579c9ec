/*
 * Shows one product category as a list, taking its rows from the host ActivityProduct. The "pos"
 * argument picks the category's list from the activity's arrrr. The activity's temphasbit and
 * tempmap are handed to AdapterProductList along with this fragment, so the host must be an
 * ActivityProduct and the arguments bundle must be set.
 */
package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterProductList;
import com.valvato.shakeys.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentProductList extends Fragment {

	private static String TAG = "FragmentProductList";
	private DatabaseHelper dbh;
	private ArrayList<HashMap<String, String>> arr;
	private AdapterProductList adapter;
	private ListView list;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_delivery_listview, container, false);
		
		Log.e(TAG, "get size arrbit = ");
		list = (ListView)v.findViewById(R.id.list_pizza);
		// A bundle without a "pos" key yields 0 from getInt, so the first category's list is used.
		adapter = new AdapterProductList(getActivity(), ((ActivityProduct)getActivity()).arrrr.get(getArguments().getInt("pos")), ((ActivityProduct)getActivity()).temphasbit, ((ActivityProduct)getActivity()).tempmap, FragmentProductList.this);
		list.setAdapter(adapter);
		return v;
	}
}
