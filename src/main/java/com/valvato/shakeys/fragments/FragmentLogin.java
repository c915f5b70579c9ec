/*
 * Drives the email login screen: it checks the typed email and password, posts them to the account
 * login endpoint on a background task, and stores the returned user and addresses through
 * DatabaseHelper. On status 1000 it fetches favorites through AsyncGetFavorites, which reports
 * back to this fragment; the success callback then downloads transaction history. After that, a
 * dialog routes the user to a screen chosen by the "tofragment" argument. Status 1003 opens a PIN
 * popup, and a successful verification runs the login again with the same fields. The EmailAddress
 * field is shared state: login writes it, and the favorites and history steps read it.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.SignInButton;
import com.valvato.shakeys.ActivityDelivery;
import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.ActivityCoupons;
import com.valvato.shakeys.ActivitySupercard;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.callback.CallbackGetFavorites;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncGetFavorites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CallbackGetFavorites so the favorites task started after a 1000 login can hand
 * control back here, either into the history download or into a failure dialog.
 */
public class FragmentLogin extends Fragment implements CallbackGetFavorites{
	private String TAG = FragmentLogin.class.getSimpleName();
	private View view;
	private LayoutInflater minflater;
	private LinearLayout loginemail, loginfacebook;
	private SignInButton logintwitter;
	/**
	 * EmailAddress is set only by a successful login, from the server's user record rather than
	 * the typed text. AsyncGetFavorites and AsyncUserHistory read it, so they must run after that
	 * login.
	 */
	private String EmailAddress, gid;
	private EditText loginemailadd, loginpassword;
	private TextView loginemailforgotpassword;
	/**
	 * Holds the PIN popup so AsyncVerification can close it later; it is only assigned once
	 * showVerifyAccount has run.
	 */
	private PopupWindow popupWindow;
	private DatabaseHelper dbh;
	/**
	 * Bound inside showVerifyAccount and read by AsyncVerification on its background thread, so it
	 * is only valid after the popup has been shown.
	 */
	private EditText verifyaccountpin;
	private String Firstname, Lastname, Birthdate;
	private String fbId, apimsg;
	private static final int REAUTH_ACTIVITY_CODE = 100;
	
	public FragmentLogin() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_login, container, false);
		// The inflater is kept so showVerifyAccount can inflate the popup layout long after
		// onCreateView has returned.
		minflater = inflater;
		
		// The background tasks share this helper to write user, address and history rows.
		dbh = new DatabaseHelper(getActivity());
		
		loginemailadd = (EditText) view.findViewById(R.id.loginemailadd);
		loginpassword = (EditText) view.findViewById(R.id.loginpassword);
		loginemail = (LinearLayout) view.findViewById(R.id.loginemail);
		loginfacebook = (LinearLayout) view.findViewById(R.id.loginfacebook);
		logintwitter = (SignInButton) view.findViewById(R.id.btn_sign_in);
		
		loginemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The email is checked before the password, so a bad address is reported even when
				// the password is also empty.
				if(!isEmailValid(loginemailadd.getText().toString())) {
					showPopUp("Please insert valid Email Address.");
				}
				else {
					// Rejects an empty or whitespace-only password, because the trimmed text must
					// be non-empty; for example "   " fails. The empty then-branch simply falls
					// through to start the login.
					if(!"".equals(loginpassword.getText().toString())
								&& !"".equals(loginpassword.getText().toString().trim())
								&& !" ".equals(loginpassword.getText().toString().trim())
								&& !" ".equals(loginpassword.getText().toString())) {
						
					}
					else {
						showPopUp("Please insert Password.");
						return;
					}
					
					// A new task is created per click because an AsyncTask instance can only be
					// executed once.
					new AsyncLogin().execute();
				}
			}
		});
		
		loginemailforgotpassword = (TextView) view.findViewById(R.id.loginemailforgotpassword);
		loginemailforgotpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentLoginForgotPassword fr = new FragmentLoginForgotPassword();
    			// The screen is added on top rather than replacing this one, and it goes on the
    			// back stack, so Back returns to the login form with its fields intact.
    			getFragmentManager().beginTransaction().add(R.id.baseFramelayout, fr).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
			}
		});
		
		return view;
	}
	
	private boolean isEmailValid(String email) {
	    String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	    CharSequence inputStr = email;

	    Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(inputStr);
	    return matcher.matches();
	}
	
	/**
	 * Shows a plain one-button alert; the Okay handler only dismisses it.
	 */
	private void showPopUp(String m) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(m);
		
		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        }
		  });
		builder.show();
	}
	
	/**
	 * Builds the full-screen PIN entry popup over the parent view. Submitting starts
	 * AsyncVerification, and the dismiss text closes the popup without verifying.
	 */
	private void showVerifyAccount(View parent){
		View popupView = minflater.inflate(R.layout.fragment_verify_account, null);

		popupWindow = new PopupWindow(
					popupView, 
					LayoutParams.MATCH_PARENT, 
					LayoutParams.MATCH_PARENT);

		// Focusable is needed so the PIN EditText inside the popup can take keyboard input.
		popupWindow.setFocusable(true);
		
		TextView dismiss = (TextView) popupView.findViewById(R.id.verifyaccountdismiss);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		verifyaccountpin = (EditText) popupView.findViewById(R.id.verifyaccountpin);
		LinearLayout verifyaccountsubmit = (LinearLayout) popupView.findViewById(R.id.verifyaccountsubmit);
		verifyaccountsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exactly empty PIN is blocked here, so whitespace is sent as typed.
				if("".equals(verifyaccountpin.getText().toString())) {
					showPopUp("Please insert pin.");
					return;
				}
				
				new AsyncVerification().execute();
			}
		});

	    popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}
	
	/**
	 * Posts the login request. The background step parses the reply and stores the user, and the
	 * UI step branches on the returned status: 1000 continues to favorites, 1003 asks for a PIN,
	 * and anything else shows message.
	 */
	private class AsyncLogin extends AsyncTask<Void, Void, String> {
    	
    	ProgressDialog progressDialog;
    	String message;
    	
    	public AsyncLogin() {
    		// This default text survives only when no server Message replaces it, which covers a
    		// network or parse exception that left the status null.
    		message = "Connection failed. Please check your internet connection and try again.";
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		progressDialog = new ProgressDialog(getActivity());
    		progressDialog.setCancelable(false);
    		progressDialog.setMessage("Please wait.");
    		progressDialog.show();
    	}
    	
    	
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		// Once the fragment is detached there is no activity for dialogs, so all UI work is
    		// skipped.
    		if (getActivity() == null) {
    			return;
    		}
    		progressDialog.dismiss();
    		getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// "1000" is compared as a string, and a null status from a failure falls
					// through to the last branch.
					if("1000".equals(result)) {
						// Passes this fragment as the callback, so CallbackGetFavoritesSuccess or
						// CallbackGetFavoritesFailed continues the flow.
						new AsyncGetFavorites(getActivity(), EmailAddress, FragmentLogin.this).execute();
					}
					else if("1003".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(message);
						
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        	showVerifyAccount(view);
						        }
						  });
						AlertDialog dialog = builder.show();
						// The message TextView exists only after the dialog is shown, which is why
						// centering happens after builder.show().
						TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						dialog.show();
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage(message);
						
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        }
						  });
						AlertDialog dialog = builder.show();
						TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						dialog.show();
					}
				}
			});
    	}


		@Override
		protected String doInBackground(Void... params) {
			String status = null;
			
			try {
				// The body nests the typed credentials under "User" next to the API Username and
				// Password fields and a platform tag of "android".
				String url = Constants.url + "/account/login";
			
				JSONObject json = new JSONObject();
			
				JSONObject user = new JSONObject();
				user.put("EmailAddress", loginemailadd.getText().toString());
				// The password is trimmed before sending, but the email is sent exactly as typed.
				user.put("Password", loginpassword.getText().toString().trim());
				
				json.put("Username", "YOUR_API_USERNAME");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);
				json.put("platform", "android");
				
				HttpPost httppost = new HttpPost(url);
				HttpClient httpClient = new DefaultHttpClient();
				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);
				HttpResponse response = httpClient.execute(httppost);
				String response_str = EntityUtils.toString(response.getEntity());
				
				JSONObject jObj = new JSONObject(response_str);
				// getString throws if Status is absent; the catch then turns that into a null
				// result.
				status = jObj.getString("Status");
				
				if("1000".equals(status)) {
					// delAllUser is called before the one returned user is inserted, and only when
					// login succeeded.
					dbh.delAllUser();
					
					JSONObject userobj = jObj.getJSONObject("User");
					EmailAddress = userobj.getString(UserModel.EMAILADDRESS);
					
					ArrayList<UserModel> array_list = new ArrayList<UserModel>();
					UserModel userModel = new UserModel();
					userModel.setUserId(userobj.getString(UserModel.USERID));
					userModel.setEmailAddress(userobj.getString(UserModel.EMAILADDRESS));
					userModel.setPassword(userobj.getString(UserModel.PASSWORD));
					userModel.setFirstName(userobj.getString(UserModel.FIRSTNAME));
					userModel.setLastName(userobj.getString(UserModel.LASTNAME));
					userModel.setContactNo(userobj.getString(UserModel.CONTACTNO));
					userModel.setBirthdate(userobj.getString(UserModel.BIRTHDATE));
					userModel.setGender(userobj.getString(UserModel.GENDER));
					userModel.setPassword(userobj.getString(UserModel.PASSWORD));
					userModel.setSuperCardNo(userobj.getString(UserModel.SUPERCARDNO));
					
					// A JSON null for UserAddresses comes back from getString as the text "null",
					// so that case skips the address loop entirely.
					if(!"null".equals(userobj.getString("UserAddresses"))) {
						JSONArray useraddresses = new JSONArray(userobj.getString("UserAddresses"));
						Map<String, String> myMap = new HashMap<String, String>();
						
						// Each address is wrapped in its own one-element list because
						// insertToTable takes a list.
						for(int i=0; i<useraddresses.length(); i++){
							JSONObject useraddress = useraddresses.getJSONObject(i);
				    		ArrayList<AddressModel> array_list_address = new ArrayList<AddressModel>();
				    		AddressModel addModel = new AddressModel();
				    		addModel.setId(useraddress.getString(AddressModel.ID));
				    		addModel.setType(useraddress.getString(AddressModel.TYPE));
				    		addModel.setAddress(useraddress.getString(AddressModel.ADDRESS));
				    		addModel.setUserID(userobj.getString(UserModel.USERID));
				    		addModel.setContactNo(useraddress.getString(AddressModel.CONTACTNO));
				    		addModel.setIsFriend(useraddress.getString(AddressModel.ISFRIEND));
				    		addModel.setCity(useraddress.getString(AddressModel.CITY));
				    		addModel.setEmail(useraddress.getString(AddressModel.EMAIL));
				    		// Every put uses the same key, so after the loop the map holds just
				    		// the last address's ID. For example, IDs 5 then 9 leave a single
				    		// entry with value 9.
				    		myMap.put(AddressModel.ID,  useraddress.getString(AddressModel.ID));
				    		array_list_address.add(addModel);
				    		
				    		// Addresses whose ID already exists locally are not inserted again, so
				    		// repeated logins do not duplicate them.
				    		if(!dbh.checkIfAddressExist(useraddress.getString(AddressModel.ID))) {
								dbh.insertToTable(AddressModel.TABLE, array_list_address);
				    		}
						}
						
						// The user row stores the map's toString text, not a JSON array.
						userModel.setUserAddresses(myMap.toString());
					}
					
					// Status "1" is set on every user saved here.
					userModel.setStatus("1");
					array_list.add(userModel);
					dbh.insertToTable(UserModel.TABLE, array_list);
				}
				else {
					// Only non-1000 replies set message; a later throw here still leaves the
					// status read above until the catch nulls it.
					message = jObj.getString("Message");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				// Any exception, from network, JSON or database, maps to null and so to the
				// connection-failure dialog.
				status = null;
			}
			
			return status;
		}
    }
	
	/**
	 * Downloads the logged-in user's transaction history into the database. Either way it then
	 * shows a non-cancelable dialog whose Okay button routes by the "tofragment" argument. Its
	 * failure text still reports the login as successful, since the login itself already
	 * completed.
	 */
	private class AsyncUserHistory extends AsyncTask<String, Void, String> {
    	
    	ProgressDialog progressDialog;
    	
    	public AsyncUserHistory(){
    	
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		progressDialog = new ProgressDialog(getActivity());
    		progressDialog.setCancelable(false);
    		progressDialog.setMessage("Please wait.");
    		progressDialog.show();
    	}
    	
    	
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		if (getActivity() == null) {
    			return;
    		}
    		progressDialog.dismiss();
    		getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if("1000".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(false);
						builder.setMessage("Login is successful");
						
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        	
						        	// getArguments() is dereferenced on every Okay press, so this
						        	// fragment must be created with an arguments bundle; a missing
						        	// or unmatched "tofragment" value just closes the dialog.
						        	if("supercard".equals(getArguments().getString("tofragment"))) {
						        		// Pops this login entry, then finishes the current
						        		// activity and starts the target, so Back from the target
						        		// does not land on the login.
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivitySupercard.class);
						        		getActivity().finish();
						        		getActivity().startActivity(intent);
						        	}
						        	else if("avail_coupon".equals(getArguments().getString("tofragment"))) {
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivityCoupons.class);
						        		getActivity().finish();
						        		getActivity().startActivity(intent);
						        	}
						        	else if("delivery".equals(getArguments().getString("tofragment"))) {
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivityDelivery.class);
						        		getActivity().finish();
						        		getActivity().startActivity(intent);
						        	}
						        	else if("product".equals(getArguments().getString("tofragment"))) {
						        		// The product route starts the activity with index 0
						        		// before finishing the current one, which is the reverse
						        		// of the other activity routes.
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivityProduct.class);
						        		intent.putExtra("index", 0);
						        		getActivity().startActivity(intent);
						        		getActivity().finish();
						        	}
						        	else if("delivery_info".equals(getArguments().getString("tofragment"))) {
						        		// The delivery_info route stays in the same activity: it
						        		// pops the login and replaces the container with
						        		// FragmentDeliveryInfo, passing userid "0".
						        		FragmentDeliveryInfo fr = new FragmentDeliveryInfo();
						        		getFragmentManager().popBackStack();
						        		Bundle b = new Bundle();
						        		b.putString("userid", "0");
						        		fr.setArguments(b);
						        		getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fr).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
						        	}
						        }
						  });
						AlertDialog dialog = builder.show();
						TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						dialog.setCancelable(false);
						dialog.show();
					}
					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setCancelable(false);
						builder.setMessage("Login is successful. Failed to get transaction history.");
						
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        	
						        	if("supercard".equals(getArguments().getString("tofragment"))) {
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivitySupercard.class);
						        		getActivity().finish();
						        		getActivity().startActivity(intent);
						        	}
						        	else if("avail_coupon".equals(getArguments().getString("tofragment"))) {
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivityCoupons.class);
						        		getActivity().finish();
						        		getActivity().startActivity(intent);
						        	}
						        	else if("product".equals(getArguments().getString("tofragment"))) {
						        		getFragmentManager().popBackStack();
						        		Intent intent = new Intent(getActivity(), ActivityProduct.class);
						        		intent.putExtra("index", 0);
						        		getActivity().startActivity(intent);
						        		getActivity().finish();
						        	}
						        	else if("delivery_info".equals(getArguments().getString("tofragment"))) {
						        		FragmentDeliveryInfo fr = new FragmentDeliveryInfo();
						        		getFragmentManager().popBackStack();
						        		Bundle b = new Bundle();
						        		b.putString("userid", "0");
						        		fr.setArguments(b);
						        		getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fr).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
						        	}
						        	
						        }
						  });
						AlertDialog dialog = builder.show();
						TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						dialog.setCancelable(false);
						dialog.show();
					}
				}
			});
    	}


		@Override
		protected String doInBackground(String... params) {
			String status = null;
			
			try {
				String url = Constants.url + "/account/gethistory";
			
				JSONObject data = new JSONObject();
				
				JSONObject user = new JSONObject();
				// Uses the email saved by the login reply, not the text field.
				user.put(UserModel.EMAILADDRESS, EmailAddress);
				
				data.put("Username", "YOUR_API_USERNAME");
				data.put("Password", "YOUR_API_PASSWORD");
				data.put("User", user);
				
				Log.e(TAG, "json_params " + data);
				
				HttpPost httppost = new HttpPost(url);
				HttpClient httpClient = new DefaultHttpClient();
				StringEntity se = new StringEntity(data.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);
				HttpResponse response = httpClient.execute(httppost);
				String response_str = EntityUtils.toString(response.getEntity());
				
				Log.e(TAG, "response " + response_str);
				
				JSONObject jObj = new JSONObject(response_str);
				status = jObj.getString("Status");
				
				if("1000".equals(status)) {
					
					JSONArray history = new JSONArray(jObj.getString("History"));
					Log.e(TAG, "his = " + history);
					
					// Each history entry becomes one HistoryModel row tagged with EmailAddress.
					for(int i=0; i<history.length(); i++){
						JSONObject historyItem = history.getJSONObject(i);
			    		ArrayList<HistoryModel> array_list = new ArrayList<HistoryModel>();
			    		HistoryModel historyModel = new HistoryModel();
			    		historyModel.setTransacationNo(historyItem.getString(HistoryModel.TRANSACTIONNO));
			    		historyModel.setDate(historyItem.getString(HistoryModel.DATE));
			    		historyModel.setEmailAddress(EmailAddress);
			    		
			    		array_list.add(historyModel);
			    		
			    		// Details are inserted only for transactions not yet stored, so a known
			    		// transaction number skips both its header and its detail rows.
			    		if(!dbh.checkIfHistoryExist(historyItem.getString(HistoryModel.TRANSACTIONNO))) {
			    			dbh.insertToTable(HistoryModel.TABLE, array_list);
				    		
				    		Log.e(TAG, "details " + historyItem.getString("Details"));
				    		JSONArray details = new JSONArray(historyItem.getString("Details"));
				    		
				    		for(int j=0; j<details.length(); j++){
				    			JSONObject detailItem = details.getJSONObject(j);
				 	    		ArrayList<HistoryDetailsModel> array_list_details = new ArrayList<HistoryDetailsModel>();
				 	    		HistoryDetailsModel detailsModel = new HistoryDetailsModel();
				 	    		
						    	detailsModel.setProduct(detailItem.getString(HistoryDetailsModel.PRODUCT));
						    	detailsModel.setPrice(detailItem.getString(HistoryDetailsModel.PRICE));
						    	detailsModel.setPOSCode(detailItem.getString(HistoryDetailsModel.POSCODE));
						    	detailsModel.setProductInstruction(detailItem.getString(HistoryDetailsModel.PRODUCTINSTRUCTION));
						    	detailsModel.setQuantity(detailItem.getString(HistoryDetailsModel.QUANTITY));
						    	// Each detail row is linked to its parent by the transaction
						    	// number.
						    	detailsModel.setTransacationNo(historyItem.getString(HistoryModel.TRANSACTIONNO));
						    		
						    	array_list_details.add(detailsModel);
					    		dbh.insertToTable(HistoryDetailsModel.TABLE, array_list_details);
				    		}
				    		
			    		}
			    		
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// A failure partway through keeps the rows already inserted, but the result
				// becomes null and the failure dialog is shown.
				status = null;
			}
			
			return status;
		}
    }
	
	/**
	 * Sends the typed email and PIN for account verification. On "1000" it closes the popup and
	 * reruns AsyncLogin with the same form fields; otherwise it closes the popup and shows the
	 * server message.
	 */
	private class AsyncVerification extends AsyncTask<Void, Void, String> {
    	
    	ProgressDialog progressDialog;
    	/**
    	 * This field shadows the outer apimsg and starts empty, so a failed request yields "Unable
    	 * to verify account. " with nothing after it.
    	 */
    	String apimsg = "";
    	
    	public AsyncVerification(){
    	
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		progressDialog = new ProgressDialog(getActivity());
    		progressDialog.setCancelable(false);
    		progressDialog.setMessage("Please wait.");
    		progressDialog.show();
    	}
    	
    	
    	@Override
    	protected void onPostExecute(String result) {
    		super.onPostExecute(result);
    		if (getActivity() == null) {
    			return;
    		}
    		progressDialog.dismiss();
    		getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if("1000".equals(result)) {
						popupWindow.dismiss();
						// The retried login reads loginemailadd and loginpassword again, so those
						// fields must still hold the original values.
						new AsyncLogin().execute();
					}
					else {
						popupWindow.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("Unable to verify account. "+apimsg);
						
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
						        public void onClick(DialogInterface dialog, int which) {
						        	dialog.dismiss();
						        }
						  });
						AlertDialog dialog = builder.show();
						TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						dialog.show();
					}
				}
			});
    	}


		@Override
		protected String doInBackground(Void... params) {
			String status = null;
			
			try {
				String url = Constants.url + "/account/verifyaccount";
			
				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();
				
				user.put("EmailAddress", loginemailadd.getText().toString());
				// The PIN is sent untrimmed.
				user.put("pin", verifyaccountpin.getText().toString());
				
				json.put("Username", "YOUR_API_USERNAME");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);
				
				HttpPost httppost = new HttpPost(url);
				HttpClient httpClient = new DefaultHttpClient();
				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);
				HttpResponse response = httpClient.execute(httppost);
				String response_str = EntityUtils.toString(response.getEntity());
				
				Log.e(TAG, "response = " + response_str);
				
				JSONObject jObj = new JSONObject(response_str);
				status = jObj.getString("Status");
				// Message is read even on success; if it is missing, the exception is only logged.
				apimsg = jObj.getString("Message");
				
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}
    }
	
	/**
	 * Runs only after a successful favorites fetch and chains into the history download, which
	 * shows the final routing dialog.
	 */
	@Override
	public void CallbackGetFavoritesSuccess() {
		new AsyncUserHistory().execute();
	}
	
	/**
	 * The favorites failure path skips the history download and routes directly. The Okay handler
	 * uses the same "tofragment" branches as the history failure dialog, with the same need for an
	 * arguments bundle.
	 */
	@Override
	public void CallbackGetFavoritesFailed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("Login is successful. Failed to get favorites.");
		
		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	
		        	if("supercard".equals(getArguments().getString("tofragment"))) {
		        		getFragmentManager().popBackStack();
		        		Intent intent = new Intent(getActivity(), ActivitySupercard.class);
		        		getActivity().finish();
		        		getActivity().startActivity(intent);
		        	}
		        	else if("avail_coupon".equals(getArguments().getString("tofragment"))) {
		        		getFragmentManager().popBackStack();
		        		Intent intent = new Intent(getActivity(), ActivityCoupons.class);
		        		getActivity().finish();
		        		getActivity().startActivity(intent);
		        	}
		        	else if("product".equals(getArguments().getString("tofragment"))) {
		        		getFragmentManager().popBackStack();
		        		Intent intent = new Intent(getActivity(), ActivityProduct.class);
		        		intent.putExtra("index", 0);
		        		getActivity().startActivity(intent);
		        		getActivity().finish();
		        	}
		        	else if("delivery_info".equals(getArguments().getString("tofragment"))) {
		        		FragmentDeliveryInfo fr = new FragmentDeliveryInfo();
		        		getFragmentManager().popBackStack();
		        		Bundle b = new Bundle();
		        		b.putString("userid", "0");
		        		fr.setArguments(b);
		        		getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fr).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
		        	}
		        	
		        }
		  });
		AlertDialog dialog = builder.show();
		// Centering happens after show() because only then does the dialog's message view exist.
		TextView messageText = (TextView)dialog.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		dialog.show();
	}
}
