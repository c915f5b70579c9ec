/*
 * Shows only the address type of each map in the list, one row per entry, inflating the type-row
 * layout when the ListView has no view to recycle.
 */
package com.valvato.shakeys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvato.shakeys.R;
import com.valvato.shakeys.model.AddressModel;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterUserProfileAddressType extends BaseAdapter {
	private ArrayList<HashMap<String, String>> marr, user;
	private LayoutInflater minflater;
	private Context mcontext;


	public AdapterUserProfileAddressType(Context context,ArrayList<HashMap<String, String>> arr) {
		this.marr = arr;
		mcontext = context;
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
		// Every row reports id 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View objectView = convertView;
		// A recycled row is reused as is, and only its type text is overwritten below.
		if (objectView == null) {
			minflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			objectView = minflater.inflate(R.layout.fragment_user_profile_address_row_type, null);
		}

		TextView type = (TextView) objectView.findViewById(R.id.userprofileaddresslisttype);
		type.setText(marr.get(position).get(AddressModel.TYPE));

		return objectView;
	}
}
