/*
 * Shows each order-history entry with its transaction number, its date and a total computed from
 * its detail rows, and nests a detail ListView in every row. getView loads the details for the
 * row's transaction from the database, sums quantity times price, and attaches
 * AdapterUserProfileHistoryDetails to the inner list. It then calls
 * setListViewHeightBasedOnChildren, which sets the inner list's height to cover all of its detail
 * rows.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterUserProfileHistory extends BaseAdapter {
	/**
	 * marr is the history list; arr is reused to hold the details of whichever row was bound last.
	 */
	private ArrayList<HashMap<String, String>> marr, arr;
	private Context mcontext;
	private Fragment mfragment;
	private DatabaseHelper dbh;
	private ListView userprofilehistorylistrow;
	
	public AdapterUserProfileHistory(Context context,ArrayList<HashMap<String, String>> arr, Fragment frag) {
		this.marr = arr;
		mcontext = context;
		mfragment = frag;
	}

	@Override
	public int getCount() {
		return marr.size();
	}

	@Override
	public Object getItem(int position) {
		return marr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View objectView = convertView;
		if (objectView == null) {
			LayoutInflater inflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			objectView = inflater.inflate(R.layout.fragment_user_profile_history_row, null);
		}
		// The details are queried again every time a row is bound, using that row's transaction
		// number.
		dbh = new DatabaseHelper(mcontext);
		arr = dbh.getHistoryDetails(
				marr.get(position).get(HistoryModel.TRANSACTIONNO));

		TextView userprofilehistorylisttranno = (TextView) objectView
				.findViewById(R.id.userprofilehistorylisttranno);
		userprofilehistorylisttranno.setText(marr.get(position).get(HistoryModel.TRANSACTIONNO));

		TextView userprofilehistorylistdate = (TextView) objectView
				.findViewById(R.id.userprofilehistorylistdate);
		userprofilehistorylistdate.setText(marr.get(position).get(HistoryModel.DATE));

		TextView userprofilehistorylisttotal = (TextView) objectView
				.findViewById(R.id.userprofilehistorylisttotal);
		// Quantity and price are parsed as ints: rows of 2 x 150 and 1 x 99 sum to 399, which is
		// passed to currencyFormat as "399.0". A row with a value that does not parse, such as
		// "99.50", throws and adds nothing.
		if(arr.size() > 0) {
			int sum = 0;
			for (int i = 0; i < arr.size(); i++) {
				try{
					sum += Integer.parseInt(arr.get(i).get(HistoryDetailsModel.QUANTITY)) * Integer.parseInt(arr.get(i).get(HistoryDetailsModel.PRICE));
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			userprofilehistorylisttotal.setText(NumberFormatting.currencyFormat(Double.toString(sum)));
		} else {
			userprofilehistorylisttotal.setText(NumberFormatting.currencyFormat(Double.toString(0)));
		}

		userprofilehistorylistrow = (ListView) objectView
				.findViewById(R.id.userprofilehistorylistrow);
		AdapterUserProfileHistoryDetails listAdapter1 = new AdapterUserProfileHistoryDetails(mcontext, arr, mfragment);
		userprofilehistorylistrow.setAdapter(listAdapter1);
		// Measuring the row at the parent's exact width gives the inner ListView a measured width
		// before layout, which setListViewHeightBasedOnChildren falls back on while getWidth is
		// still 0.
		objectView.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		setListViewHeightBasedOnChildren(userprofilehistorylistrow);

		return objectView;
	}

	/**
	 * Sets the list height to the sum of its rows' measured heights, plus 15 per row, plus
	 * dividers between rows: three rows of 40 with a divider of 2 give 3 x 55 + 2 x 2 = 169.
	 * Without an adapter it changes nothing.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {    
		ListAdapter listAdapter = listView.getAdapter();     
		if (listAdapter == null)        
			return;       

		int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getMeasuredWidth();
		// With a known width, rows are measured to wrap within it; with width 0 they are measured
		// unconstrained.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;    
		View view = null;     

		for (int i = 0; i < listAdapter.getCount(); i++) {          
			// The previous row view is passed back as convertView so the detail adapter can reuse
			// it, and the first view gets explicit width and height params before it is measured.
			view = listAdapter.getView(i, view, listView);        
			if (i == 0)            
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));       
			view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);        
			totalHeight += view.getMeasuredHeight() + 15;    
		}    
		ViewGroup.LayoutParams params = listView.getLayoutParams();    
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));    
		listView.setLayoutParams(params);    
		listView.requestLayout();
	}
}
