/*
 * Shows a list of coupons that are first downloaded from the server and stored locally.
 * onCreateView starts an AsyncGetCoupons task. Its background step posts a JSON request for each
 * coupon set and rewrites the matching table through DatabaseHelper. Its completion step closes
 * the progress dialog and calls showCoupons, which reads the tables back and binds one of them to
 * the ListView. The fragment and the task share the DatabaseHelper in dbh, so dbh must exist
 * before execute is called.
 */
package com.valvato.shakeys.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterCoupon;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.CouponModel;
import com.valvato.shakeys.model.CouponUserModel;
import com.valvato.shakeys.model.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentCoupons extends Fragment {
	private static String TAG = Fragment.class.getSimpleName();
	private DatabaseHelper dbh;
	/**
	 * Rows handed to the adapter: a copy of either coupouser or coupo, chosen by login state in
	 * showCoupons.
	 */
	private ArrayList<HashMap<String, String>> coup;
	private ArrayList<HashMap<String, String>> user;
	private ArrayList<HashMap<String, String>> coupo;
	private ArrayList<HashMap<String, String>> coupouser;
	/**
	 * Kept so that onDestroyView can reach the task's progress dialog.
	 */
	private AsyncGetCoupons getCouponsTask;

	public FragmentCoupons() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon, container, false);
		// Created before the task starts because doInBackground uses dbh straight away.
		dbh = new DatabaseHelper(getActivity());
		getCouponsTask = new AsyncGetCoupons(view);
		getCouponsTask.execute();
		return view;
	}

	@Override
	public void onDestroyView() {
		// The task can still be running when the view goes away, so its dialog is closed here
		// rather than left on screen after the fragment's view is gone.
		if (getCouponsTask != null && getCouponsTask.progressDialog != null && getCouponsTask.progressDialog.isShowing()) {
			getCouponsTask.progressDialog.dismiss();
		}
		super.onDestroyView();
	}

	/**
	 * Fills the list from the local coupon tables, which AsyncGetCoupons has just refreshed.
	 */
	private void showCoupons(View view) {
		// Both tables are read on every call, but only one of them is copied into coup below.
		coupo = dbh.getCoupons(CouponModel.TABLE);
		coupouser = dbh.getCoupons(CouponUserModel.TABLE);
		coup = new ArrayList<HashMap<String, String>>();
		user = dbh.getLoggedInUser();
		// A logged-in user sees only the user-specific coupons and not the general ones. An empty
		// table simply gives an empty list.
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
	}

	/**
	 * Downloads the general coupons into tblCoupon and, for a logged-in user, the user's own into
	 * tblCouponUser, then shows them. A failed download leaves the tables as they were.
	 */
	private class AsyncGetCoupons extends AsyncTask<Void, Void, Void> {
		private final View view;
		/**
		 * Created in onPreExecute on the UI thread and read by onDestroyView, so it is null until
		 * the task starts.
		 */
		private ProgressDialog progressDialog;

		AsyncGetCoupons(View view) {
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait.");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveCoupons("/data/getcoupons", null, CouponModel.TABLE);
			if (dbh.isUserLoggedIn()) {
				// Takes the e-mail from the first logged-in user row, which relies on
				// getLoggedInUser returning at least one row whenever isUserLoggedIn is true.
				saveCoupons("/account/getcoupons", dbh.getLoggedInUser().get(0).get(UserModel.EMAILADDRESS), CouponUserModel.TABLE);
			}
			return null;
		}

		private void saveCoupons(String path, String email, String table) {
			try {
				JSONObject mainObject = new JSONObject();
				mainObject.put("Username", "admin");
				mainObject.put("Password", "YOUR_API_PASSWORD");
				mainObject.put("platform", "android");
				// For the general list email is null, and org.json drops a key whose value is
				// null, so the request carries an empty User object.
				mainObject.put("User", new JSONObject().put("EmailAddress", email));

				HttpPost post = new HttpPost(Constants.url + path);
				StringEntity entity = new StringEntity(mainObject.toString(), "UTF-8");
				entity.setContentType("application/json; charset=UTF-8");
				post.setEntity(entity);
				HttpResponse responsepost = new DefaultHttpClient().execute(post);
				String response = EntityUtils.toString(responsepost.getEntity());
				Log.e(TAG, "response = " + response);
				// The reply must be a JSON object holding a Coupons array. Any other shape throws
				// and is caught below before the table is touched.
				JSONArray coupons = new JSONObject(response).getJSONArray("Coupons");

				List list = new ArrayList<>();
				for (int i = 0; i < coupons.length(); i++) {
					JSONObject c = coupons.getJSONObject(i);
					// Matched by reference against the constant passed in from doInBackground. The
					// general table gets CouponModel rows and any other table gets CouponUserModel
					// rows.
					if (table == CouponModel.TABLE) {
						CouponModel model = new CouponModel();
						// optString turns a missing key into an empty string instead of throwing,
						// so coupons with absent fields are still stored.
						model.setCouponID(c.optString(CouponModel.COUPONID));
						model.setProductCatID(c.optString(CouponModel.PRODUCTCATID));
						model.setProductsID(c.optString(CouponModel.PRODUCTSID));
						model.setPOSCode(c.optString(CouponModel.POSCODE));
						model.setProductsName(c.optString(CouponModel.PRODUCTSNAME));
						model.setCouponDesc(c.optString(CouponModel.COUPONDESC));
						model.setMinimumAmount(c.optString(CouponModel.MINIMUMAMOUNT));
						model.setPrice(c.optString(CouponModel.PRICE));
						model.setStatus(c.optString(CouponModel.STATUS));
						list.add(model);
					} else {
						CouponUserModel model = new CouponUserModel();
						model.setCouponID(c.optString(CouponUserModel.COUPONID));
						model.setProductCatID(c.optString(CouponUserModel.PRODUCTCATID));
						model.setProductsID(c.optString(CouponUserModel.PRODUCTSID));
						model.setPOSCode(c.optString(CouponUserModel.POSCODE));
						model.setProductsName(c.optString(CouponUserModel.PRODUCTSNAME));
						model.setCouponDesc(c.optString(CouponUserModel.COUPONDESC));
						model.setMinimumAmount(c.optString(CouponUserModel.MINIMUMAMOUNT));
						model.setPrice(c.optString(CouponUserModel.PRICE));
						model.setStatus(c.optString(CouponUserModel.STATUS));
						list.add(model);
					}
				}
				// The table is replaced rather than merged, so coupons the server no longer
				// returns disappear from the list.
				dbh.delCoupons(table);
				dbh.insertToTable(table, list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// The fragment may have been detached while the download ran. showCoupons needs
			// getActivity for the adapter, so the list is only filled while the fragment is
			// attached.
			if (isAdded()) {
				showCoupons(view);
			}
		}
	}

	public File imgfile;

}
