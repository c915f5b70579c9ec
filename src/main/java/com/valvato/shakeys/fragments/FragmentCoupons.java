package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterCoupon;
import com.valvato.shakeys.database.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists coupons in a ListView, choosing the source rows by whether a user is logged in.
 */
public class FragmentCoupons extends Fragment {
	private static String TAG = Fragment.class.getSimpleName();
	private DatabaseHelper dbh;
	private ArrayList<HashMap<String, String>> coup;
	private ArrayList<HashMap<String, String>> user;
	private ArrayList<HashMap<String, String>> coupo;
	private ArrayList<HashMap<String, String>> coupouser;

	public FragmentCoupons() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, container, false);
		dbh = new DatabaseHelper(getActivity());
		coup = new ArrayList<HashMap<String, String>>();
		user = dbh.getLoggedInUser();
		// Logged-in users get the per-user coupon rows and guests get the general ones. Both are
		// copied into coup, which backs the adapter.
		if (dbh.isUserLoggedIn()) {
			for (int i = 0; i < coupouser.size(); i++) {
				coup.add(coupouser.get(i));
			}
		} else {
			for (int i = 0; i < coupo.size(); i++) {
				coup.add(coupo.get(i));
			}
		}
		ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(new AdapterCoupon(getActivity(), coup));
		return view;
	}

	public File imgfile;

}
