/*
 * Lets the user choose exactly two products from the rows returned by getProductsHalfHalf("12")
 * and opens a half-and-half summary for them. Taps on the grid add or remove rows in marr, which
 * holds the selection in tap order. The add-to-order action passes the two selected product IDs to
 * FragmentHalfhalfSummary, and cancel asks for confirmation before going back.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterHalfHalfGrid;
import com.valvato.shakeys.custom.ExpandableHeightGridView;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.ProductModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentHalfHalf extends Fragment {
	private String TAG = FragmentHalfHalf.class.getSimpleName();
	private DatabaseHelper dbh;
	/**
	 * arr holds every offered product. marr holds the chosen ones, zero to two, in the order they
	 * were tapped.
	 */
	private ArrayList<HashMap<String, String>> arr, marr;
	private AdapterHalfHalfGrid adapter;
	private LinearLayout halfhalfcancel;
	private LinearLayout halfhalfaddtoorder;
	private ExpandableHeightGridView halfhalfgridview;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_half_half, container, false);
		dbh = new DatabaseHelper(getActivity());
		arr = dbh.getProductsHalfHalf("12");
		// The selection starts empty each time the view is built.
		marr = new ArrayList<>();
		
		halfhalfaddtoorder = (LinearLayout) view.findViewById(R.id.halfhalfaddtoorder);
		halfhalfaddtoorder.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// Any count other than two, including zero or one, shows a prompt instead of
	        	// moving on.
	        	if(marr.size() == 2){
	        		FragmentHalfhalfSummary fhs = new FragmentHalfhalfSummary();
	        		Bundle b  = new Bundle();
	        		// The first product tapped becomes the first half and the second one tapped
	        		// becomes the second half.
	        		b.putString("firsthalf", marr.get(0).get(ProductModel.PRODUCTSID));
	        		b.putString("secondhalf", marr.get(1).get(ProductModel.PRODUCTSID));
	        		fhs.setArguments(b);
	        		// Added on top with a back-stack entry rather than replacing this fragment, so
	        		// Back returns here with marr and the highlighted cells as they were.
	        		getFragmentManager().beginTransaction().add(R.id.baseFramelayout, fhs)
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.addToBackStack(null).commit();
	        	}else{
	        		showPopUp("Please select two pizza flavor.");
	        	}
	        } 
	    });
		
		halfhalfcancel = (LinearLayout) view.findViewById(R.id.halfhalfcancel);
		halfhalfcancel.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    		
	    		builder.setMessage("Are you sure you want to cancel your order?");
	    		
	    		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				getActivity().onBackPressed();
	    			}
	    		});
	    		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				dialog.dismiss();
	    			}
	    		});
	    		builder.show();
	        } 
	    });
		halfhalfgridview = (ExpandableHeightGridView) view.findViewById(R.id.halfhalfgridview);
		adapter = new AdapterHalfHalfGrid(getActivity(), arr);
		halfhalfgridview.setAdapter(adapter);
		halfhalfgridview.setExpanded(true);
		
		halfhalfgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

				// at most two halves can be selected; tapping a selected one deselects it
				if (marr.size() < 2) {
					// contains and remove compare maps by content, so two rows with identical
					// fields count as the same selection.
					if (!marr.contains(arr.get(pos))) {
						view.setBackgroundResource(R.drawable.yellow_gradient);
						marr.add(arr.get(pos));
					} else {
						view.setBackgroundColor(Color.WHITE);
						marr.remove(arr.get(pos));
					}
				} else {
					// With two already chosen, a tap on an unselected cell is ignored without any
					// message.
					if (marr.contains(arr.get(pos))) {
						view.setBackgroundColor(Color.WHITE);
						marr.remove(arr.get(pos));
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Shows the message in a dialog whose only button closes it.
	 */
	private void showPopUp(String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);

		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
