/*
 * Runs an email signup screen: it checks the form on the main thread, then chains background HTTP
 * tasks that register the account, optionally attach a card, log in, load favorites and load
 * transaction history. Each task posts a JSON body to a path under Constants.url and reads back a
 * "Status" string, where "1000" is treated as success. The tasks share state through fragment
 * fields: AsyncSignup writes userid and apimsg, AsyncUpdateSupercard reads them, and AsyncLogin
 * writes EmailAddress for the favorites and history calls. After the last step, the "tofragment"
 * argument picks which screen opens next.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.ActivityCoupons;
import com.valvato.shakeys.ActivitySupercard;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.callback.CallbackGetFavorites;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncGetFavorites;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CallbackGetFavorites so that AsyncGetFavorites, started after a successful login, can
 * report back here; its success callback moves on to the history fetch.
 */
public class FragmentSignupEmail extends Fragment implements CallbackGetFavorites {
	
	private String TAG = FragmentSignupEmail.class.getSimpleName();
	private DatabaseHelper dbh;
	private TextView signupbday;
	private DatePickerDialog.OnDateSetListener date;
	/**
	 * myCalendar holds the chosen birth date and also sets where the picker opens; fiveyearsago is
	 * a copy of that date moved five years ahead for the age check; currentdate is read again on
	 * every pick.
	 */
	private Calendar myCalendar, currentdate, fiveyearsago;
	private LinearLayout sendsignemail, backsignemail;
	private EditText signupfname, signuplname, signupemail, signuppnum, signupsupercardnum, signupsupercardseccode, signuppassword, signupconpassword;
	private RadioButton radioM, radioF;
	private TextView TAC;
	private CheckBox Agree;

	private ShakeysApplication app;
	/**
	 * These are written inside doInBackground and read by later tasks. userid comes from the
	 * register response, and EmailAddress comes from the login response.
	 */
	private String message, EmailAddress, Firstname, Lastname, Birthdate, fbId, gid, userid;
	/**
	 * Starts empty so the signup result handler can tell whether the server sent a message; if it
	 * is still empty, a generic connection-failure text is shown instead.
	 */
	private String apimsg = "";


	

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_signup_email, container, false);
		
		// Used by AsyncLogin and AsyncUserHistory to store the user, addresses and history
		// locally.
		dbh = new DatabaseHelper(getActivity());
		
		myCalendar = Calendar.getInstance();
		fiveyearsago = Calendar.getInstance();
		// Used only to read the stored user type, which decides whether card fields are required.
		app = new ShakeysApplication();

		
		signupfname = (EditText) v.findViewById(R.id.signupfname);
		signuplname = (EditText) v.findViewById(R.id.signuplname);
		signupemail = (EditText) v.findViewById(R.id.signupemail);
		signuppnum = (EditText) v.findViewById(R.id.signuppnum);
		signupsupercardnum = (EditText) v.findViewById(R.id.signupsupercardnum);
		signupsupercardseccode = (EditText) v.findViewById(R.id.signupsupercardseccode);
		signuppassword = (EditText) v.findViewById(R.id.signuppassword);
		signupconpassword = (EditText) v.findViewById(R.id.signupconpassword);
		signupbday = (TextView) v.findViewById(R.id.signupbday);
		radioM = (RadioButton) v.findViewById(R.id.radioM);
		radioF = (RadioButton) v.findViewById(R.id.radioF);
		TAC = (TextView) v.findViewById(R.id.termandcondition);
		TAC.setText(Html.fromHtml("I agree to the <a href=\"https://www.sampleeatery.example/terms-conditions\">Terms & Conditions</a> and <a href=\"https://www.sampleeatery.example/privacy-policy\">Privacy Policy</a> of Sample Eatery Corp. "));
		// Without a link movement method, the anchors built by Html.fromHtml show as styled text
		// but do nothing when tapped.
		TAC.setMovementMethod(LinkMovementMethod.getInstance());

		Agree = (CheckBox) v.findViewById(R.id.agree);
		backsignemail = (LinearLayout) v.findViewById(R.id.backsignemail);
		backsignemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		signupbday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener field date is assigned further down in onCreateView, but a click
				// can only arrive after onCreateView has returned, so it is set by then. The
				// picker opens on the last picked date, or on today before any pick.
				new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		
		date = new DatePickerDialog.OnDateSetListener() {

			   @Override
			   public void onDateSet(DatePicker view, int year, int monthOfYear,
			         int dayOfMonth) {
			      // The picked date is written into myCalendar before validation, so after a
			      // rejected pick the next dialog opens on the rejected date, while the label
			      // keeps its previous value.
			      myCalendar.set(Calendar.YEAR, year);
			      myCalendar.set(Calendar.MONTH, monthOfYear);
			      myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			      
			      // Copies the same date and adds five years; if that lands after now, the person
			      // is under five. For example, a date four years back becomes one year in the
			      // future and is rejected.
			      fiveyearsago.set(Calendar.YEAR, year);
			      fiveyearsago.set(Calendar.MONTH, monthOfYear);
			      fiveyearsago.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			      
			      currentdate = Calendar.getInstance();
			      fiveyearsago.add(Calendar.YEAR, 5);
			      
			      // Future dates are checked first so they get their own message. Picking today
			      // passes this check because myCalendar keeps an earlier time of day, but it then
			      // fails the five-year check.
			      if(myCalendar.getTimeInMillis() > currentdate.getTimeInMillis()) {
						showPopUp("Birthdate is invalid.");
					}
					else if(fiveyearsago.getTimeInMillis() > currentdate.getTimeInMillis()) {
						showPopUp("Birthdate is invalid. Must be 5 years old and above.");
					}
					else {
						// The label is filled only for an accepted date, so the submit check for
						// an empty birthdate also catches a missing or rejected pick.
						updateLabel();
					}
			   }

			};
		
		
		sendsignemail = (LinearLayout) v.findViewById(R.id.sendsignemail);
		sendsignemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks run in a fixed order and only the first failure shows a popup; the
				// registration task starts only when every check passes.
				if("".equals(signupemail.getText().toString())) {
					showPopUp("Email Address is required.");
				}

				else {
					if(!isEmailValid(signupemail.getText().toString()))
						showPopUp("Invalid Email Address.");
					else if(signuppassword.length() < 8) {
						showPopUp("Password minimun of 8 characters.");
					}
					else if("".equals(signuppassword.getText().toString()) && "".equals(signupconpassword.getText().toString())) {
						showPopUp("Please insert password.");
					}
					else if(!signuppassword.getText().toString().equals(signupconpassword.getText().toString())) {
						showPopUp("Password doesn't match.");
					}
					else if("".equals(signupfname.getText().toString())) {
						showPopUp("Please insert your First Name.");
					}
					else if("".equals(signuplname.getText().toString())) {
						showPopUp("Please insert your Last Name.");
					}
					else if("".equals(signupbday.getText().toString())) {
						showPopUp("Please select your Birthdate.");
					}

					else if("".equals(signuppnum.getText().toString())) {
						showPopUp("Please insert your Contact Number.");
					}

					else if(app.getFromPrefs(getActivity(), app.PREFS_USER_TYPE) == 2 && ("".equals(signupsupercardnum.getText().toString()) || "".equals(signupsupercardseccode.getText().toString()))) {
						showPopUp("Please insert your Supercard Number and Security Code.");
					}

					else if(!Agree.isChecked()) {
						showPopUp("Please Read and Agree to our Terms and Conditions to proceed.");
					}

					else {
						// A new task instance is created for each tap, because an AsyncTask can
						// run only once.
						new AsyncSignup().execute();
					}
				}
			}
		});
		
		return v;
	}
	
	/**
	 * Produces text like "yyyy-MM-dd" and sends it as Birthdate. The locale is fixed, so the
	 * output does not follow the device's locale settings.
	 */
	private void updateLabel() {
		 String myFormat = "yyyy-MM-dd";
	     SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.CHINA);

	     signupbday.setText(sdf.format(myCalendar.getTime()));
	    }
	
	private boolean isEmailValid(String email) {

	    String EMAIL_REGEX = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
	    Pattern EMAIL_PATTERN = Pattern.compile(EMAIL_REGEX, Pattern.CASE_INSENSITIVE);

	    return EMAIL_PATTERN.matcher(email).matches();


	}
	
	/**
	 * Shows a single-button dialog that only closes itself; validation failures use it.
	 */
	private void showPopUp(String message) {
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
		alertbuilder.setMessage(message);
		alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertbuilder.show();
	}


	@Override
	public void CallbackGetFavoritesSuccess() {
		// Favorites are stored, so the history for the logged-in EmailAddress is fetched next;
		// that task does the final routing.
		new AsyncUserHistory().execute();
	}

	@Override
	public void CallbackGetFavoritesFailed() {
		// Favorites failing does not undo the login: after Okay, the user is still routed on the
		// "tofragment" argument, the same way as in the history task.
		AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
		alertbuilder.setMessage("Login is successful. Failed to get favorites.");
		alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// getArguments() must have been supplied by whoever created this fragment.
				// "supercard" and "avail_coupon" close this activity and open another one;
				// "product" opens one with index 0. Any unknown value only closes the dialog.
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
					// For "delivery_info", the current back-stack entry is popped and the
					// container is replaced with a delivery-info screen whose "userid" argument is
					// "0".
					FragmentDeliveryInfo fdi = new FragmentDeliveryInfo();
					getFragmentManager().popBackStack();
					Bundle bundle = new Bundle();
					bundle.putString("userid", "0");
					fdi.setArguments(bundle);
					getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fdi).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
				}
			}
		});
		AlertDialog alert = alertbuilder.show();
		// The dialog's message view exists only once the dialog is shown, so it is looked up after
		// show() in order to centre the text.
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		alert.show();
	}


	/**
	 * Sends the registration request. doInBackground returns the server status string, or null if
	 * anything throws before the status is read, and stores userid and apimsg for the steps that
	 * follow.
	 */
	private class AsyncSignup extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait.");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(final String onresult) {
			// If the fragment is no longer attached, there is no activity to build dialogs on, so
			// the result is dropped and the progress dialog is not dismissed.
			if (getActivity() == null) {
				return;
			}
			progressDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// On "1000", a typed card number sends the flow to the card update task.
					// Otherwise, after Okay, the confirmation screen is pushed onto the back stack
					// and AsyncLogin starts.
					if("1000".equals(onresult)) {
						// Only the number field is tested here; the security code is just appended
						// when the card is sent.
						if(!"".equals(signupsupercardnum.getText().toString())) {
							new AsyncUpdateSupercard().execute();
						}else {
							AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
							alertbuilder.setMessage("Registration Successful.");
							alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									FragmentAccConfirmation facconf = new FragmentAccConfirmation();
									Bundle b = new Bundle();
									b.putString("tofragment", getArguments().getString("tofragment"));
									facconf.setArguments(b);
									getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, facconf).addToBackStack(null).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
									new AsyncLogin().execute();
								}
							});
							AlertDialog alert = alertbuilder.show();
							TextView messageText = (TextView)alert.findViewById(android.R.id.message);
							messageText.setGravity(Gravity.CENTER);
							alert.show();
						}

					}

					else if("1007".equals(onresult)) {
						if(!"".equals(signupsupercardnum.getText().toString())) {
							new AsyncUpdateSupercard().execute();
						}else {
							AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
							alertbuilder.setMessage(apimsg);
							alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									FragmentAccConfirmation facconf = new FragmentAccConfirmation();
									Bundle b = new Bundle();
									b.putString("tofragment", getArguments().getString("tofragment"));
									facconf.setArguments(b);
									getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, facconf).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
								}
							});
							AlertDialog alert = alertbuilder.show();
							TextView messageText = (TextView)alert.findViewById(android.R.id.message);
							messageText.setGravity(Gravity.CENTER);
							alert.show();
						}

					}

					else {
						// Any other status, including null after an exception, shows the server's
						// message if one was parsed, or else the connection-failure text.
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						alertbuilder.setMessage("".equals(apimsg) ? "Connection failed. Please check your internet connection and try again." : apimsg);
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.show();
					}


				}
			});

		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the request, the parsing or a getString call throws, which sends
			// onPostExecute to its failure branch.
			String onresult = null;
			try {
				String signupurl = Constants.url+"/account/register";

				// The body is an outer object with API credentials and a "platform" value, plus a
				// nested "User" object holding the form fields.
				JSONObject json_params = new JSONObject();
				JSONObject user_params = new JSONObject();
				user_params.put("EmailAddress", signupemail.getText().toString());
				user_params.put("Password", signuppassword.getText().toString());
				user_params.put("Firstname", signupfname.getText().toString());
				user_params.put("Lastname", signuplname.getText().toString());
				user_params.put("ContactNo", signuppnum.getText().toString());
				// Any state other than the male button being checked is sent as "Female",
				// including when neither button is checked.
				if(radioM.isChecked())
					user_params.put("gender", "Male");
				else
					user_params.put("gender", "Female");

				// Sends the label text, which updateLabel wrote in yyyy-MM-dd form.
				user_params.put("Birthdate", signupbday.getText().toString());

				json_params.put("Username", "YOUR_API_USERNAME");
				json_params.put("Password", "YOUR_API_PASSWORD");
				json_params.put("platform", "android");
				json_params.put("User", user_params);

				HttpPost httppost = new HttpPost(signupurl);
				HttpClient httpClient = new DefaultHttpClient();

				StringEntity se = new StringEntity( json_params.toString(),"UTF-8");  
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);

				HttpResponse responseget = httpClient.execute(httppost);
				String responses = EntityUtils.toString(responseget.getEntity());
				Log.e(TAG, "response = " + responses);
				JSONObject jsonobj = new JSONObject(responses);
				// getString throws when "Status" is missing; the catch below then leaves onresult
				// null.
				onresult = jsonobj.getString("Status");

				// The userid from a "1000" or "1007" response is what AsyncUpdateSupercard later
				// sends; the card step depends on this having run first.
				if("1000".equals(onresult)) {
					userid = jsonobj.getString(UserModel.USERID);
					apimsg = "Registration Successful.";
				}
				else if("1007".equals(onresult)) {
					userid = jsonobj.getString(UserModel.USERID);
					apimsg = jsonobj.getString("Message");
				} else {
					apimsg = jsonobj.getString("Message");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return onresult;
		}
	}

	/**
	 * Attaches the entered card to the account identified by the userid from registration. It
	 * sends "SuperCardNo" as the number and security code joined by one space, so "1234" and "567"
	 * become "1234 567".
	 */
	private class AsyncUpdateSupercard extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Successfully registered. Validating Supercard.");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Starts as an empty string rather than null, so a thrown exception also ends up in
			// the failure branch of onPostExecute.
			String onresult = "";
			try {
				String signupurl = Constants.url+"/account/UpdateSuperCard";

				JSONObject json_params = new JSONObject();
				JSONObject user_params = new JSONObject();
				user_params.put(UserModel.USERID, userid);
				user_params.put("SuperCardNo", signupsupercardnum.getText().toString()+" "+signupsupercardseccode.getText().toString());

				json_params.put("Username", "YOUR_API_USERNAME");
				json_params.put("Password", "YOUR_API_PASSWORD");
				json_params.put("User", user_params);

				HttpPost httppost = new HttpPost(signupurl);
				HttpClient httpClient = new DefaultHttpClient();

				StringEntity se = new StringEntity( json_params.toString(),"UTF-8");  
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);

				HttpResponse responseget = httpClient.execute(httppost);
				String responses = EntityUtils.toString(responseget.getEntity());
				JSONObject signobj = new JSONObject(responses);
				Log.e(TAG, "signobj "+signobj);
				onresult = signobj.getString("Status");

				// The response Message goes into the outer message field; the dialogs in
				// onPostExecute show apimsg from registration, not this value.
				message = signobj.getString("Message");

				if("1000".equals(onresult)) {

				} 


			} catch (Exception e) {
				e.printStackTrace();
			}

			return onresult;
		}

		@Override
		protected void onPostExecute(final String onresult) {
			super.onPostExecute(onresult);
			if (getActivity() == null) {
				return;
			}
			progressDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Success shows two dialogs in a row: a fixed card message, then the
					// registration message in apimsg. Only the second one's Okay opens the
					// confirmation screen. Neither this path nor the failure path starts
					// AsyncLogin.
					if("1000".equals(onresult)) {
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						alertbuilder.setMessage("Supercard successfully added to your account.");
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
								alertbuilder.setMessage(apimsg);
								alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										FragmentAccConfirmation facconf = new FragmentAccConfirmation();
										Bundle b = new Bundle();
										b.putString("tofragment", getArguments().getString("tofragment"));
										facconf.setArguments(b);
										getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, facconf).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
									}
								});
								AlertDialog alert = alertbuilder.show();
								TextView messageText = (TextView)alert.findViewById(android.R.id.message);
								messageText.setGravity(Gravity.CENTER);
								alert.show();
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.show();

					} 

					else {
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						// The registration message is put in front of the card-failure text, so
						// the user sees both results in one dialog.
						alertbuilder.setMessage(apimsg+" Supercard is invalid. Please update later.");
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								FragmentAccConfirmation facconf = new FragmentAccConfirmation();
								Bundle b = new Bundle();
								b.putString("tofragment", getArguments().getString("tofragment"));
								facconf.setArguments(b);
								getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, facconf).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.show();
					}
				}
			});
		}
	}

	/**
	 * Logs in with the credentials just registered. On success it stores the user and their
	 * addresses in the local database, sets EmailAddress, and then hands off to the favorites
	 * task.
	 */
	private class AsyncLogin extends AsyncTask<Void, Void, String> {
		private ProgressDialog progressDialog;
		/**
		 * The default text stays in place when the request throws before a server Message is read,
		 * so that case shows the connection-failure text.
		 */
		String message = "Connection failed. Please check your internet connection and try again.";
		/**
		 * Field initializers run when new AsyncLogin() is called on the main thread, so the email
		 * and password are read from the views there and not inside doInBackground.
		 */
		String email = signupemail.getText().toString();
		String password = signuppassword.getText().toString();

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait.");
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(final String onresult) {
			super.onPostExecute(onresult);
			if (getActivity() == null) {
				return;
			}
			progressDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if("1000".equals(onresult)) {
						// EmailAddress was set in doInBackground before this runs; this fragment
						// is passed as the callback, so success or failure comes back to the
						// CallbackGetFavorites methods.
						new AsyncGetFavorites(getActivity(), EmailAddress, FragmentSignupEmail.this).execute();
					} else if("1003".equals(onresult)) {
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						alertbuilder.setMessage(message);
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.show();
						return;
					} else {
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						alertbuilder.setMessage(message);
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.show();
						return;
					}


				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			String onresult = null;
			try {
				String loginurl = Constants.url+"/account/login";

				JSONObject json_params = new JSONObject();
				JSONObject user_params = new JSONObject();
				user_params.put("EmailAddress", email);
				user_params.put("Password", password);
				json_params.put("Username", "YOUR_API_USERNAME");
				json_params.put("Password", "YOUR_API_PASSWORD");
				json_params.put("User", user_params);
				json_params.put("platform", "android");

				HttpPost httppost = new HttpPost(loginurl);
				HttpClient httpClient = new DefaultHttpClient();

				StringEntity se = new StringEntity( json_params.toString(),"UTF-8");
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);

				HttpResponse responseget = httpClient.execute(httppost);
				String responses = EntityUtils.toString(responseget.getEntity());
				JSONObject jsonobj = new JSONObject(responses);
				onresult = jsonobj.getString("Status");
				// If a later getString throws after Status was read as "1000", the method still
				// returns "1000", any address rows already inserted stay stored, and the favorites
				// step still runs.
				if("1000".equals(onresult)) {
					JSONObject user = jsonobj.getJSONObject("User");
					EmailAddress = user.getString(UserModel.EMAILADDRESS);

					// save user to sqlite
					List<Object> userobj = new ArrayList<Object>();
					UserModel model = new UserModel();
					model.setUserId(user.getString(UserModel.USERID));
					model.setEmailAddress(user.getString(UserModel.EMAILADDRESS));
					model.setPassword(user.getString(UserModel.PASSWORD));
					model.setFirstName(user.getString(UserModel.FIRSTNAME));
					model.setLastName(user.getString(UserModel.LASTNAME));
					model.setContactNo(user.getString(UserModel.CONTACTNO));
					model.setBirthdate(user.getString(UserModel.BIRTHDATE));
					model.setGender(user.getString(UserModel.GENDER));
					model.setPassword(user.getString(UserModel.PASSWORD));
					model.setSuperCardNo(user.getString(UserModel.SUPERCARDNO));
					// For a JSON null, getString gives the text "null", so this skips parsing when
					// the user has no addresses. Otherwise the array is parsed from its string
					// form.
					if(!"null".equals(user.getString("UserAddresses"))) {
						JSONArray useraddresses = new JSONArray(user.getString("UserAddresses"));
						HashMap<String, String> useraddressmap = new HashMap<String, String>();
						for(int x=0; x<useraddresses.length(); x++) {
							JSONObject useraddress = useraddresses.getJSONObject(x);
							List<Object> useraddressobj = new ArrayList<Object>();
							AddressModel addressmodel = new AddressModel();

							addressmodel.setId(useraddress.getString(AddressModel.ID));
							addressmodel.setType(useraddress.getString(AddressModel.TYPE));
							addressmodel.setAddress(useraddress.getString(AddressModel.ADDRESS));
							addressmodel.setUserID(user.getString(UserModel.USERID));
							addressmodel.setContactNo(useraddress.getString(AddressModel.CONTACTNO));
							addressmodel.setIsFriend(useraddress.getString(AddressModel.ISFRIEND));
							addressmodel.setCity(useraddress.getString(AddressModel.CITY));
							addressmodel.setEmail(useraddress.getString(AddressModel.EMAIL));

							// Every address uses the same key, so each put replaces the last one;
							// with IDs 4 and 9, the map ends as one entry holding 9 before its
							// toString form is saved on the user.
							useraddressmap.put(AddressModel.ID, useraddress.getString(AddressModel.ID));

							useraddressobj.add(addressmodel);

							// An address is inserted only if its ID is not already stored, so
							// logging in again does not duplicate rows.
							if(!dbh.checkIfAddressExist(useraddress.getString(AddressModel.ID)))
								dbh.insertToTable(AddressModel.TABLE, useraddressobj);
						}
						model.setUserAddresses(useraddressmap.toString());
					}
					model.setStatus("1");
					userobj.add(model);

					// The user row is inserted with status "1" along with the fields copied above.
					dbh.insertToTable(UserModel.TABLE, userobj);
				}else {
					// Non-success statuses replace the default text with the server's Message,
					// which onPostExecute then shows.
					message = jsonobj.getString("Message");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return onresult;
		}
	}

	/**
	 * Fetches transaction history for EmailAddress, stores any transactions not yet in the
	 * database together with their detail lines, and then shows the final login dialog and routes
	 * on "tofragment".
	 */
	private class AsyncUserHistory extends AsyncTask<String, Void, String> {
		private ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait.");
			progressDialog.show();
		}
		@Override
		protected void onPostExecute(final String onresult) {
			super.onPostExecute(onresult);
			if (getActivity() == null) {
				return;
			}
			progressDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Both branches route on "tofragment" in the same way and differ only in the
					// message shown. The dialogs cannot be cancelled, so the user has to press
					// Okay to leave.
					if("1000".equals(onresult)) {
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						alertbuilder.setCancelable(false);
						alertbuilder.setMessage("Login is successful");
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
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
									FragmentDeliveryInfo fdi = new FragmentDeliveryInfo();
									getFragmentManager().popBackStack();
									Bundle bundle = new Bundle();
									bundle.putString("userid", "0");
									fdi.setArguments(bundle);
									getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fdi).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
								}
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.setCancelable(false);
						alert.show();
					}

					else {
						AlertDialog.Builder alertbuilder = new AlertDialog.Builder(getActivity());
						alertbuilder.setCancelable(false);
						alertbuilder.setMessage("Login is successful. Failed to get transaction history.");
						alertbuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							@Override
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
									FragmentDeliveryInfo fdi = new FragmentDeliveryInfo();
									getFragmentManager().popBackStack();
									Bundle bundle = new Bundle();
									bundle.putString("userid", "0");
									fdi.setArguments(bundle);
									getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fdi).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
								}
							}
						});
						AlertDialog alert = alertbuilder.show();
						TextView messageText = (TextView)alert.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						alert.setCancelable(false);
						alert.show();
					}


				}
			});
		}
		@Override
		protected String doInBackground(String... params) {
			String onresult = null;
			try {
				String signupurl = Constants.url+"/account/gethistory";

				JSONObject json_params = new JSONObject();
				JSONObject user_params = new JSONObject();
					user_params.put(UserModel.EMAILADDRESS, EmailAddress);
				json_params.put("Username", "YOUR_API_USERNAME");
				json_params.put("Password", "YOUR_API_PASSWORD");
				json_params.put("User", user_params);

				HttpPost httppost = new HttpPost(signupurl);
				HttpClient httpClient = new DefaultHttpClient();

				StringEntity se = new StringEntity( json_params.toString(),"UTF-8");
				se.setContentType("application/json; charset=UTF-8");
				httppost.setEntity(se);

				HttpResponse responseget = httpClient.execute(httppost);
				String responses = EntityUtils.toString(responseget.getEntity());
				Log.e(TAG, "response " + responses);
				JSONObject jsonobj = new JSONObject(responses);
				onresult = jsonobj.getString("Status");

				// save history
				if("1000".equals(onresult)) {
					// History arrives as a string that is parsed into an array; each transaction
					// is inserted only when its number is not stored yet.
					JSONArray history = new JSONArray(jsonobj.getString("History"));
					Log.e(TAG, "his = "+history);
					for(int i=0; i<history.length(); i++) {
						JSONObject json = history.getJSONObject(i);
						List<Object> historyobj = new ArrayList<Object>();
						HistoryModel historymodel = new HistoryModel();
						historymodel.setTransacationNo(json.getString(HistoryModel.TRANSACTIONNO));
						historymodel.setDate(json.getString(HistoryModel.DATE));
						historymodel.setEmailAddress(EmailAddress);
						historyobj.add(historymodel);
						if(!dbh.checkIfHistoryExist(json.getString(HistoryModel.TRANSACTIONNO))) {
							dbh.insertToTable(HistoryModel.TABLE, historyobj);
							Log.e(TAG, "details "+json.getString("Details"));
							// Detail lines are inserted only for a transaction that was just
							// added, so running this again skips both the transaction and its
							// details. Each detail row carries the transaction number that links
							// it to its transaction.
							JSONArray details = new JSONArray(json.getString("Details"));
							for(int j=0; j<details.length(); j++) {
								JSONObject detail = details.getJSONObject(j);
								List<Object> detailobj = new ArrayList<Object>();
								HistoryDetailsModel detailsmodel = new HistoryDetailsModel();
								detailsmodel.setProduct(detail.getString(HistoryDetailsModel.PRODUCT));
								detailsmodel.setPrice(detail.getString(HistoryDetailsModel.PRICE));
								detailsmodel.setPOSCode(detail.getString(HistoryDetailsModel.POSCODE));
								detailsmodel.setProductInstruction(detail.getString(HistoryDetailsModel.PRODUCTINSTRUCTION));
								detailsmodel.setQuantity(detail.getString(HistoryDetailsModel.QUANTITY));
								detailsmodel.setTransacationNo(json.getString(HistoryModel.TRANSACTIONNO));
								detailobj.add(detailsmodel);
								dbh.insertToTable(HistoryDetailsModel.TABLE, detailobj);
							}
						}
					}
				} 

			} catch (Exception e) {
				e.printStackTrace();
			}

			// An exception partway through the loop still returns "1000" if Status was already
			// read, and the rows inserted before the failure stay in the database.
			return onresult;
		}
	}
	
	

}
