/*
 * Binds a list of address maps to rows that show type, address, city, email and contact number,
 * each row with edit and delete buttons. Delete asks for confirmation, then AsyncDeleteAddress
 * posts the address id and, on status "1000", deletes it locally and, when that local delete
 * reports true, drops it from the list. Edit opens a full-screen popup prefilled from the row.
 * After validation and a confirmation, AsyncUpdateAddress reads the popup fields, posts them with
 * the logged-in user's email, and on "1000" writes them to the local database. Both tasks rely on
 * the fields dbh, user and the popup inputs set by getView and showUpdateAddress, and on success
 * restart ActivityUserProfile with index 1.
 */
package com.valvato.shakeys.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityUserProfile;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdapterUserProfileAddress extends BaseAdapter {
	/**
	 * marr holds one map per address row, keyed by AddressModel constants; user holds the
	 * logged-in user's rows, is refreshed on every getView, and is read at index 0 by the update
	 * task.
	 */
	private ArrayList<HashMap<String, String>> marr, user;
	private LayoutInflater minflater;
	private Context mcontext;
	private Fragment mfragment;
	private DatabaseHelper dbh;
	/**
	 * Popup inputs assigned in showUpdateAddress; AsyncUpdateAddress reads them after the popup is
	 * dismissed, so they always refer to the most recently opened popup.
	 */
	private EditText delinfoaddtype,delinfoaddconno,delinfoadd,delinfoemailadd;
	private TextView delinfocity;
	private PopupWindow popupWindow;

	/**
	 * The list is kept by reference, so removing a row in the delete task also changes the
	 * caller's list.
	 */
	public AdapterUserProfileAddress(Context context,ArrayList<HashMap<String, String>> arr, Fragment frag) {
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
		// Every row reports id 0; the code identifies rows only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View objectView = convertView;
		// Inflate only when the ListView offers no recycled row; the inflater is kept in minflater
		// because showUpdateAddress reuses it.
		if (objectView == null) {
			minflater = (LayoutInflater) mcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			objectView = minflater.inflate(R.layout.fragment_user_profile_address_row, null);
		}
		// A new DatabaseHelper and the logged-in user are fetched on each bind; the tasks and the
		// city picker use whichever values were set last.
		dbh = new DatabaseHelper(mcontext);
		user = dbh.getLoggedInUser();

		TextView type = (TextView) objectView.findViewById(R.id.userprofileaddresslisttype);
		type.setText(marr.get(position).get(AddressModel.TYPE));

		TextView add = (TextView) objectView.findViewById(R.id.userprofileaddresslistadd);
		add.setText(marr.get(position).get(AddressModel.ADDRESS));

		TextView city = (TextView) objectView.findViewById(R.id.userprofileaddresslistcity);
		// A missing city or the literal text "null" shows as blank, and the else branch clears
		// text left over from a recycled row.
		if(!(marr.get(position).get(AddressModel.CITY) == null || "null".equals(marr.get(position).get(AddressModel.CITY)))) {
			city.setText(marr.get(position).get(AddressModel.CITY));
		} else {
			city.setText("");
		}

		TextView email = (TextView) objectView.findViewById(R.id.userprofileaddresslistemail);
		if(!(marr.get(position).get(AddressModel.EMAIL) == null || "null".equals(marr.get(position).get(AddressModel.EMAIL)))) {
			email.setText(marr.get(position).get(AddressModel.EMAIL));
		} else {
			email.setText("");
		}

		TextView con = (TextView) objectView.findViewById(R.id.userprofileaddresslistcon);
		con.setText(marr.get(position).get(AddressModel.CONTACTNO));

		Button add_edit = (Button)objectView.findViewById(R.id.userprofileaddresslistaddedit);
		Button add_del = (Button)objectView.findViewById(R.id.userprofileaddresslistadddelete);

		// position is captured as final, so a recycled row's buttons act on the row currently
		// bound to it, not the row the view was first created for.
		add_del.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setMessage("Are you sure you want to delete this address?");
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The row index is the task parameter; the task looks up the address id in
						// marr at that index.
						new AsyncDeleteAddress().execute(position);
					}
				});
				builder.show();
			}
		});

		add_edit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUpdateAddress(v, position);
			}
		});

		return objectView;
	}

	/**
	 * Builds a focusable, full-screen popup prefilled from marr at pos; it relies on minflater
	 * having been set in getView.
	 */
	private void showUpdateAddress(View view, final int pos) {
		View inflatedView = minflater.inflate(R.layout.fragment_delivery_info_address,null);

		// Initialize a new instance of popup window
		popupWindow = new PopupWindow(inflatedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);

		TextView delinfoadddismiss = (TextView) inflatedView.findViewById(R.id.delinfoadddismiss);
		delinfoadddismiss.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		TextView delinfoaddresslabel = (TextView) inflatedView.findViewById(R.id.delinfoaddresslabel);
		delinfoaddtype = (EditText) inflatedView.findViewById(R.id.delinfoaddtype);
		LinearLayout delinfoemailaddlinear = (LinearLayout) inflatedView.findViewById(R.id.delinfoemailaddlinear);

		// The email field is hidden for the user's own addresses (ISFRIEND "0") and shown for any
		// other value.
		if("0".equals(marr.get(pos).get(AddressModel.ISFRIEND))) {
			delinfoemailaddlinear.setVisibility(View.GONE);
		}

		delinfoaddtype = (EditText) inflatedView.findViewById(R.id.delinfoaddtype);
		delinfoaddtype.setText(marr.get(pos).get(AddressModel.TYPE));

		delinfoadd = (EditText) inflatedView.findViewById(R.id.delinfoadd);
		delinfoadd.setText(marr.get(pos).get(AddressModel.ADDRESS));

		delinfocity = (TextView) inflatedView.findViewById(R.id.delinfocity);
		delinfocity.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
				builder.setTitle("Select City");
				// The city names come from the database, and the chosen entry is read again by
				// index, so both getAllCities calls must return the same order.
				builder.setItems(dbh.getAllCities(), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delinfocity.setText(dbh.getAllCities()[which]);
					}
				});
				builder.show();
			}
		});
		if(!(marr.get(pos).get(AddressModel.CITY) == null || "null".equals(marr.get(pos).get(AddressModel.CITY)))) {
			delinfocity.setText(marr.get(pos).get(AddressModel.CITY));
		}
		// For a friend's entry the first field holds the friend's name instead of an address
		// title, so its label and hint change.
		if("1".equals(marr.get(pos).get(AddressModel.ISFRIEND))) {
			delinfoaddresslabel.setText("Friend's Name");
			delinfoaddtype.setHint("");
		}else{
			delinfoaddresslabel.setText("Address Title");
			delinfoaddtype.setHint("Ex. : Home, Office, etc.");
		}

		delinfoemailadd = (EditText) inflatedView.findViewById(R.id.delinfoemailadd);
		if(!(marr.get(pos).get(AddressModel.EMAIL) == null || "null".equals(marr.get(pos).get(AddressModel.EMAIL)))) {
			delinfoemailadd.setText(marr.get(pos).get(AddressModel.EMAIL));
		}

		delinfoaddconno = (EditText) inflatedView.findViewById(R.id.delinfoaddconno);
		delinfoaddconno.setText(marr.get(pos).get(AddressModel.CONTACTNO));

		LinearLayout delinfoaddbtn = (LinearLayout) inflatedView.findViewById(R.id.delinfoaddbtn);
		// Checks run in order and stop at the first empty field, so only one message shows; with
		// type and address both empty, only the type message appears.
		delinfoaddbtn.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("".equals(delinfoaddtype.getText().toString())) {
					showPopUp("Please insert Address Type.");
				} else if ("".equals(delinfoadd.getText().toString())) {
					showPopUp("Please insert Address.");
				} else if ("".equals(delinfoaddconno.getText().toString())){
					showPopUp("Please insert Contact Number.");
				} else if ("".equals(delinfocity.getText().toString())){
					showPopUp("Please select City.");
				}else{
					// Only friend entries must pass the email check; own addresses skip it and
					// still send whatever the hidden email field holds.
					if ("1".equals(marr.get(pos).get(AddressModel.ISFRIEND))) {
						if (!isEmailValid(delinfoemailadd.getText().toString())) {
							showPopUp("Please insert your friends valid email address.");
						}else{
							// The popup is dismissed before the confirm dialog, but its inputs
							// stay referenced by the fields and are read later by
							// AsyncUpdateAddress.
							popupWindow.dismiss();

							AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
							builder.setMessage("Are you sure you want to edit this address?");
							builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {

								}
							});
							builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									new AsyncUpdateAddress().execute(pos);
								}
							});
							builder.show();
						}
					}else{
						popupWindow.dismiss();

						AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
						builder.setMessage("Are you sure you want to edit this address?");
						builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								new AsyncUpdateAddress().execute(pos);

							}
						});
						builder.show();
					}
				}
			}
		});

		// Finally, show the popup window on app
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

	}

	private boolean isEmailValid(String email){
		return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern.CASE_INSENSITIVE).matcher(email).matches();
	}

	/**
	 * Shows a one-button message and leaves the popup open, so the user can correct the field.
	 */
	private void showPopUp(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
		builder.setMessage(msg);
		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Updates one address in the background: the parameter is the row index, and the result is the
	 * server's Status string, or null when any step throws.
	 */
	private class AsyncUpdateAddress extends AsyncTask<Integer, Void, String> {

		private String status = null;
		private ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = new ProgressDialog(mcontext);
			dialog.setCancelable(false);
			dialog.setMessage("Please wait.");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// Only status "1000" counts as success; any other code, or null from a caught
			// exception, shows the connection-failed message.
			if ("1000".equals(result)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mcontext);
				builder.setMessage("Address successfully updated.");
				builder.setPositiveButton("Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Success restarts ActivityUserProfile with index 1, so mcontext
								// must be that activity; the cast fails for any other context.
								notifyDataSetChanged();
								((ActivityUserProfile) mcontext).finish();
								Intent myIntent = new Intent(mcontext, ActivityUserProfile.class);
								myIntent.putExtra("index", 1);
								((ActivityUserProfile) mcontext).startActivity(myIntent);
								dialog.dismiss();
							}
						});
				// The dialog is shown first so that its message view exists and can be centred;
				// show is then called again on the same dialog.
				AlertDialog adialog = builder.show();
				TextView messageText = (TextView) adialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				adialog.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mcontext);
				builder.setMessage("Connection failed. Please check your internet connection and try again.");
				builder.setPositiveButton("Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog adialog = builder.show();
				TextView messageText = (TextView) adialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				adialog.show();
			}
		}

		@SuppressLint("LongLogTag")
		@Override
		protected String doInBackground(Integer... params) {
			// The input fields are read on this background thread after the popup has closed;
			// their text is what the user confirmed.
			int pos = params[0];
			try {
				String url = Constants.url + "/account/updateuseraddress";
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				JSONObject jsonObj = new JSONObject();
				JSONObject userJsonObj = new JSONObject();
				// The request carries the logged-in user's email from the list fetched in getView,
				// so that list must hold at least one row.
				userJsonObj.put(UserModel.EMAILADDRESS, user.get(0).get(UserModel.EMAILADDRESS));
				JSONObject addressJsonObj = new JSONObject();
				addressJsonObj.put(AddressModel.ID, marr.get(pos).get(AddressModel.ID));
				addressJsonObj.put(AddressModel.TYPE, delinfoaddtype.getText().toString());
				addressJsonObj.put(AddressModel.ADDRESS, delinfoadd.getText().toString());
				addressJsonObj.put(AddressModel.CONTACTNO, delinfoaddconno.getText().toString());
				addressJsonObj.put(AddressModel.CITY, delinfocity.getText().toString());
				// The email is sent even for own addresses, where the field was hidden and holds
				// the stored value or is empty.
				addressJsonObj.put(AddressModel.EMAIL, delinfoemailadd.getText().toString());

				jsonObj.put("Username", "admin");
				jsonObj.put("Password", "YOUR_API_PASSWORD");
				jsonObj.put("platform", "android");

				jsonObj.put("User", userJsonObj);
				jsonObj.put("Address", addressJsonObj);

				// The JSON body is encoded as UTF-8, and the content type states the same charset.
				HttpEntity httpEntity = new StringEntity(jsonObj.toString(),
						"UTF-8");
				((StringEntity) httpEntity).setContentType("application/json; charset=UTF-8");
				httpPost.setEntity(httpEntity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity2 = httpResponse.getEntity();
				String response = EntityUtils.toString(httpEntity2);
				Log.e("AdapterUserProfileAddress", "response = " + response);
				JSONObject jsonObj2 = new JSONObject(response);
				// getString throws if Status is absent; the catch below then leaves status null.
				status = jsonObj2.getString("Status");
				// The local record changes only after the server reports "1000"; marr itself is
				// not updated here, and the success handler restarts the activity instead.
				if ("1000".equals(status)) {
					ContentValues values = new ContentValues();
					values.put(AddressModel.TYPE, delinfoaddtype.getText().toString());
					values.put(AddressModel.ADDRESS, delinfoadd.getText().toString());
					values.put(AddressModel.CONTACTNO, delinfoaddconno.getText().toString());
					values.put(AddressModel.CITY, delinfocity.getText().toString());
					values.put(AddressModel.EMAIL, delinfoemailadd.getText().toString());
					dbh.updateAddressById(values, marr.get(params[0]).get(AddressModel.ID));

				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			return status;
		}
	}

	/**
	 * Deletes one address in the background by row index; it returns the server status, or null on
	 * failure, and records which index to drop from marr.
	 */
	private class AsyncDeleteAddress extends AsyncTask<Integer, Void, String> {

		private String status = null;
		private ProgressDialog dialog;
		/**
		 * Stays -1 unless the local delete succeeded, so onPostExecute removes a row only in that
		 * case.
		 */
		private int removePos = -1;

		protected void onPreExecute() {
			dialog = new ProgressDialog(mcontext);
			dialog.setCancelable(false);
			dialog.setMessage("Please wait.");
			dialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (removePos >= 0) {
				// The list is changed here on the UI thread rather than in doInBackground, because
				// it backs the ListView through this adapter.
				marr.remove(removePos);//remove the item in array
				notifyDataSetChanged();
			}
			if ("1000".equals(result)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mcontext);
				builder.setMessage("Address successfully removed.");
				builder.setPositiveButton("Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								notifyDataSetChanged();
								((ActivityUserProfile) mcontext).finish();
								Intent myIntent = new Intent(mcontext, ActivityUserProfile.class);
								myIntent.putExtra("index", 1);
								((ActivityUserProfile) mcontext).startActivity(myIntent);
								dialog.dismiss();
							}
						});
				AlertDialog adialog = builder.show();
				TextView messageText = (TextView) adialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				adialog.show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						mcontext);
				builder.setMessage("Connection failed. Please check your internet connection and try again.");
				builder.setPositiveButton("Okay",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog adialog = builder.show();
				TextView messageText = (TextView) adialog
						.findViewById(android.R.id.message);
				messageText.setGravity(Gravity.CENTER);
				adialog.show();
			}
		}

		@SuppressLint("LongLogTag")
		@Override
		protected String doInBackground(Integer... params) {
			try {
				String url = Constants.url + "/account/deleteuseraddress";
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);

				JSONObject jsonObj = new JSONObject();
				JSONObject addressJsonObj = new JSONObject();
				addressJsonObj.put(AddressModel.ID, marr.get(params[0]).get(AddressModel.ID));

				jsonObj.put("Username", "admin");
				jsonObj.put("Password", "YOUR_API_PASSWORD");
				jsonObj.put("platform", "android");

				jsonObj.put("Address", addressJsonObj);

				HttpEntity httpEntity = new StringEntity(jsonObj.toString(),
						"UTF-8");
				((StringEntity) httpEntity).setContentType("application/json; charset=UTF-8");
				httpPost.setEntity(httpEntity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity2 = httpResponse.getEntity();
				String response = EntityUtils.toString(httpEntity2);
				Log.e("AdapterUserProfileAddress", "response = " + response);
				JSONObject jsonObj2 = new JSONObject(response);
				status = jsonObj2.getString("Status");
				if ("1000".equals(status)) {
					// If the first local delete returns false, it is tried once more and removePos
					// stays -1, so the row remains in the list; if it returns true, the row index
					// is recorded.
					if(!dbh.delAddressById(marr.get(params[0]).get(AddressModel.ID))) {
						dbh.delAddressById(marr.get(params[0]).get(AddressModel.ID));
					}else{
						removePos = params[0].intValue();
					}
				}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
			return status;
		}
	}
}
