/*
 * Shows a screen that asks whether the user already has an account. The yes and no buttons open
 * FragmentLogin or FragmentSignupEmail. The Facebook and Google buttons start a social sign-in.
 * Each social path fills the shared name and email fields, posts them to /account/register, then
 * looks the account up with /account/getuserinfo and stores the user and addresses through
 * DatabaseHelper. It then fetches /account/gethistory, and the final dialog routes by the
 * "tofragment" argument. The AsyncTasks run as a chain, each started from the previous one's
 * result, and they pass data through the fragment's fields and share one ProgressDialog.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.tasks.Task;
import com.valvato.shakeys.ActivityDelivery;
import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.ActivityCoupons;
import com.valvato.shakeys.ActivitySupercard;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.UserModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient connection callbacks for the client built in onCreate. The Google
 * account picker itself runs through mGoogleSignInClient and returns through onActivityResult.
 */
public class FragmentAccConfirmation extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	
	private static String TAG = "FragmentAccConfirmation";

	private TextView yes, no;
	private ProgressDialog mProgressDialog;
	/**
	 * mIntentInProgress guards a running connection resolution so onConnectionFailed does not
	 * start a second one. mConnectionResult keeps the failure that resolveSignInError will
	 * resolve.
	 */
	private boolean mIntentInProgress;
	private boolean mSignInClicked;
	private ConnectionResult mConnectionResult;
	private Handler mHandler = new Handler();
	/**
	 * Request code for the Google sign-in intent and for connection resolution; onActivityResult
	 * reads only this code as a Google result.
	 */
	public static final int RC_SIGN_IN = 9001;

	/**
	 * Stays "0" on the Google path, so register receives fbId "0" for Google users. The Graph
	 * callback overwrites it with the Facebook id.
	 */
	private String fbId = "0";

	private DatabaseHelper dbh;
	
	/**
	 * The Google or Facebook callback writes these profile fields on the main thread, and the
	 * background tasks read them later. gid defaults to "0" for Facebook registrations. apimsg
	 * holds the last register Message and is shown for status 1002.
	 */
	private String Firstname, Lastname, Birthdate, EmailAddress, gid = "0",
			gender, apimsg, DisplayName;
	/**
	 * Holds the logged-in user rows, loaded just before AsyncUpdateInfo starts; that task reads
	 * only index 0.
	 */
	private ArrayList<HashMap<String, String>> users;
	private GoogleSignInOptions gso;

	private GoogleApiClient mGoogleApiClient;
	private LinearLayout loginfacebook, btn_sign_in, loginguest, accinfoback;
	
	/**
	 * Created in onCreate; onActivityResult forwards every result to it, so it must exist before
	 * any activity result arrives.
	 */
	private CallbackManager callbackManager = null;
	LoginButton loginButton;

	private GoogleSignInClient mGoogleSignInClient;

    private static final int REAUTH_ACTIVITY_CODE = 100;

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Every result goes to the Facebook CallbackManager first, which dispatches a Facebook login
	 * to the callback field. A Google sign-in is read from the same intent only when the request
	 * code is RC_SIGN_IN.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		callbackManager.onActivityResult(requestCode, responseCode, intent);

		if (requestCode == RC_SIGN_IN) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        }

		super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		Profile profile = Profile.getCurrentProfile();
    }

    /**
     * Clears the Facebook session each time the fragment pauses. onSuccess builds its Graph
     * request from the LoginResult token rather than from a stored session.
     */
    @Override
	public void onPause() {
		super.onPause();
		LoginManager.getInstance().logOut();
	}

	/**
	 * Logs out of Facebook and drops the Google connection if one was opened.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		LoginManager.getInstance().logOut();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Stops the trackers that onCreate started; onStart does not start them again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
        accessTokenTracker.stopTracking();
        profileTracker.stopTracking();
	}

	/**
	 * Runs after onCreateView, so loginfacebook is already bound and callbackManager already
	 * exists. The visible Facebook row forwards its click to the LoginButton, which asks for
	 * public_profile and email.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		 loginButton = (LoginButton) view.findViewById(R.id.login_button);
         loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
         // Sends the Facebook login result back through this fragment's onActivityResult instead
         // of the activity's.
         loginButton.setFragment(this);
         loginButton.registerCallback(callbackManager, callback);

		loginfacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                loginButton.performClick();
			}
		});
	}

	/**
	 * Builds both Google clients and the Facebook CallbackManager before any view exists. This is
	 * the order onCreateView and onViewCreated rely on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

		mProgressDialog = new ProgressDialog(getActivity());
		// Registers this fragment for the connection callbacks. onCreate does not connect it, so
		// the isConnected checks only matter after a connect() such as the one in
		// onConnectionSuspended.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();

		mGoogleSignInClient = GoogleSignIn.getClient(getContext(), gso);

		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}

		// Logs the app's signing-key hash at debug level on every create.
		printHashKey();

		// The SDK is initialized before CallbackManager and the trackers are created, since those
		// objects use it.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

            }
        };

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {

            }
        };

        // Started once per creation and stopped in onStop.
        accessTokenTracker.startTracking();
        profileTracker.startTracking();


	}

    /**
     * Digests each signing certificate of the package with SHA-1 (the "SHA" alias) and logs it as
     * Base64. A missing package or algorithm is caught and ignored, so neither checked exception
     * leaves the method.
     */
    public void printHashKey() {
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    "com.valvato.shakeys",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyhash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyhash);
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

	/**
	 * Inflates the layout and wires the buttons. dbh is created here, and the tasks that write
	 * through it start only from these click handlers.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

		View v = inflater.inflate(R.layout.fragment_acc_confirmation, container, false);

		yes = (TextView) v.findViewById(R.id.confirm_yes);
		no = (TextView) v.findViewById(R.id.confirm_no);

		accinfoback = (LinearLayout) v.findViewById(R.id.accinfoback);
		accinfoback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		// Both buttons pass the incoming "tofragment" value on unchanged, so the destination
		// survives into the email login or sign-up screen. add keeps this fragment underneath, and
		// the back stack entry lets back return here. The fragment must carry arguments, because
		// getArguments() is dereferenced directly.
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentLogin fragment = new FragmentLogin();
				Bundle b = new Bundle();
				b.putString("tofragment", getArguments().getString("tofragment"));
				fragment.setArguments(b);
				getFragmentManager().beginTransaction().add(R.id.baseFramelayout, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();

			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentSignupEmail fragment = new FragmentSignupEmail();
				Bundle b = new Bundle();
				b.putString("tofragment", getArguments().getString("tofragment"));
				fragment.setArguments(b);
				getFragmentManager().beginTransaction().add(R.id.baseFramelayout, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();

			}
		});

		dbh = new DatabaseHelper(getActivity());



		loginfacebook = (LinearLayout) v.findViewById(R.id.loginfacebook);

		btn_sign_in = (LinearLayout) v.findViewById(R.id.btn_sign_in);
		btn_sign_in.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signInWithGplus();
			}
		});
		return v;
	}

	// sign in with google plus
	private void signInWithGplus() {
		// Shows a non-cancelable dialog before the Google account picker opens.
		// getProfileInformation dismisses it on success and handleSignInResult dismisses it on
		// failure.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage("Please wait.");
		mProgressDialog.show();
		Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		startActivityForResult(signInIntent, RC_SIGN_IN);

	}

	/**
	 * Fetching user's information name, email, id
	 * */
	private void getProfileInformation(GoogleSignInAccount acct) {
		// Copies the Google account into the shared fields that AsyncSignGP sends. Birthdate is a
		// real null and gender is the four-letter text "null". The dialog is dismissed only so the
		// task's onPreExecute can show it again.
		try {
			Firstname = acct.getGivenName();
			Lastname = acct.getFamilyName();
			Birthdate = null;
			gid = acct.getId();
			gender = "null";
			EmailAddress = acct.getEmail();
			DisplayName = acct.getDisplayName();

			Log.e(TAG, "Name: " + Firstname + " " + Lastname + ", email: " + EmailAddress + ", bday: " + Birthdate + ", id: " + gid + ", display name: " + DisplayName + ", gender: " + gender);

			mProgressDialog.dismiss();
			new AsyncSignGP().execute();

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("G", "gPlus: " + e.getMessage());
		}
	}

	/**
	 * Method to resolve any signin errors
	 * */
	private void resolveSignInError() {
		// Sets the in-progress flag before starting the resolution and clears it if starting
		// fails, so a later failure may try again.
		Log.e(TAG, "mConnectionResult " + mConnectionResult);
		try {
			mIntentInProgress = true;
			mConnectionResult.startResolutionForResult(getActivity(), RC_SIGN_IN);
			mProgressDialog.dismiss();
		}
		catch (Exception e) {
			e.printStackTrace();
			mIntentInProgress = false;
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Without a resolution, Play services shows its own error dialog and nothing else happens.
	 * With one, the result is kept, and it is resolved only when no resolution is running and
	 * mSignInClicked is set.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.e(TAG, "onconnection failed");
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), getActivity(), 0).show();
			return;
		}
		if (!mIntentInProgress) {
			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}

	/**
	 * Clears the click flag so a later connection failure does not start a resolution by itself.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		mProgressDialog.dismiss();
		mSignInClicked = false;
	}

	/**
	 * Retries the connection right away after closing the dialog.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {
		mProgressDialog.dismiss();
		Log.e(TAG, "onconnection suspended");
		mGoogleApiClient.connect();
	}

	/**
	 * getResult throws ApiException when the picker fails or is cancelled; the catch then only
	 * closes the dialog. On success the fields are copied and registration is started first. Only
	 * then is this app's Google access revoked, so no Google grant is kept between attempts.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            getProfileInformation(account);
			mGoogleSignInClient.revokeAccess();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            mProgressDialog.dismiss();
        }
    }

	/**
	 * Handles the Facebook login result from the LoginButton. onSuccess asks the Graph API for the
	 * user with the token just issued, and the reply fills the shared fields and starts
	 * AsyncSignFB. cancel and error leave the screen unchanged.
	 */
	private FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(final LoginResult loginResult) {
			GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {


				@Override
				public void onCompleted(JSONObject object, GraphResponse response) {
					Log.e("LoginActivity", response.toString());
					// getString throws JSONException when the reply lacks id, email, first_name or
					// last_name. That exception is only logged, so registration never starts and
					// no dialog appears.
					try {
						fbId = object.getString("id").toString();
						EmailAddress = object.getString("email").toString();
						Firstname = object.getString("first_name").toString();
						Lastname = object.getString("last_name").toString();
						Birthdate = null;
						gender = null;
						Log.e("Birthday", "bday = " + Birthdate);
						new AsyncSignFB().execute();
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("errorrr", "err = " + e);
					}

				}
			});
			Bundle parameters = new Bundle();
			// Of these fields, only id, email, first_name and last_name are read. Birthdate and
			// gender are set to null either way.
			parameters.putString("fields", "id,name,email,gender, first_name, last_name, birthday");
			graphRequest.setParameters(parameters);
			graphRequest.executeAsync();
		}

		public void loginFb(View view) {
            loginButton.performClick();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onError(FacebookException e) {

		}
	};

	/**
	 * Second step of the Google path: looks the account up by gid and email and stores it locally.
	 * Status 1000 leads to the history fetch. A null status shows the connection-failure text.
	 * Status 1002 shows the apimsg left by the earlier register call, because this task never sets
	 * it.
	 */
	private class AsyncGPLogin extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Please wait.");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// If the fragment was detached while the request ran, getActivity() is null; the
			// method returns before touching the dialog.
			if (getActivity() == null) {
				return;
			}
			mProgressDialog.dismiss();

			// onPostExecute already runs on the main thread, so runOnUiThread executes the
			// Runnable at once.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (!"1000".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("1002".equals(result) ? apimsg : "Connection failed. Please check your internet connection and try again.");
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
					else {
						new AsyncUserHistory().execute();
					}
				}
			});
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String code = null;
			try {

				// url to make request
				String url = Constants.url + "/account/getuserinfo";

				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();

				user.put("gid", gid);
				user.put("EmailAddress", EmailAddress);

				json.put("Username", "admin");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);

				Log.e(TAG, "json_params" + user);

				HttpPost httpost = new HttpPost(url);
				HttpClient httpclient = new DefaultHttpClient();

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");

				httpost.setEntity(se);

				// making POST request.
				HttpResponse httpResponse = httpclient.execute(httpost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read response entity
				String response = EntityUtils.toString(httpEntity);
				Log.e(TAG, "response = " + response);

				JSONObject jObj = new JSONObject(response);
				code = jObj.getString("Status");

				// On status 1000 the returned user becomes the local logged-in row, marked with
				// status "1" below.
				if ("1000".equals(code)) {
					JSONObject jsonO = jObj.getJSONObject("User");
					ArrayList<UserModel> user_ = new ArrayList<>();
					UserModel userModel = new UserModel();
					userModel.setUserId(jsonO.getString(UserModel.USERID));
					userModel.setEmailAddress(jsonO.getString(UserModel.EMAILADDRESS));
					userModel.setPassword(jsonO.getString(UserModel.PASSWORD));
					// A server name that is empty or the text "null" is replaced by the Google
					// names. For example, a FirstName of "null" stores the account's given name
					// together with its family name.
					if (jsonO.getString(UserModel.FIRSTNAME).isEmpty() || jsonO.getString(UserModel.LASTNAME).isEmpty() || jsonO.getString(UserModel.FIRSTNAME).equals("null") || jsonO.getString(UserModel.LASTNAME).equals("null")) {
						userModel.setFirstName(Firstname);
						userModel.setLastName(Lastname);
					}
					else {
						userModel.setFirstName(jsonO.getString(UserModel.FIRSTNAME));
						userModel.setLastName(jsonO.getString(UserModel.LASTNAME));
					}
					userModel.setBirthdate(jsonO.getString(UserModel.BIRTHDATE));
					userModel.setFbId(jsonO.getString(UserModel.FBID));
					userModel.setContactNo(jsonO.getString(UserModel.CONTACTNO));
					userModel.setGender(jsonO.getString(UserModel.GENDER));
					userModel.setPassword(jsonO.getString(UserModel.PASSWORD));
					userModel.setSuperCardNo(jsonO.getString(UserModel.SUPERCARDNO));

					// UserAddresses arrives either as text holding a JSON array or as the text
					// "null". Only address ids not already stored locally are inserted, one row
					// per insertToTable call.
					if (!"null".equals(jsonO.getString("UserAddresses"))) {
						JSONArray addresses = new JSONArray(jsonO.getString("UserAddresses"));
						// Each put uses the same key AddressModel.ID, so every id replaces the
						// previous one. With ids 5 then 9, the map ends holding only 9 when it is
						// turned into text.
						HashMap<String, String> addy = new HashMap<>();
						for (int i = 0; i < addresses.length(); i++) {
							JSONObject jsonAdd = addresses.getJSONObject(i);
							ArrayList<AddressModel> add = new ArrayList<>();
							AddressModel addressModel = new AddressModel();
							addressModel.setId(jsonAdd.getString(AddressModel.ID));
							addressModel.setType(jsonAdd.getString(AddressModel.TYPE));
							addressModel.setAddress(jsonAdd.getString(AddressModel.ADDRESS));
							addressModel.setUserID(jsonO.getString(UserModel.USERID));
							addressModel.setContactNo(jsonAdd.getString(AddressModel.CONTACTNO));
							addressModel.setIsFriend(jsonAdd.getString(AddressModel.ISFRIEND));
							addressModel.setCity(jsonAdd.getString(AddressModel.CITY));
							addressModel.setEmail(jsonAdd.getString(AddressModel.EMAIL));

							addy.put(AddressModel.ID, jsonAdd.getString(AddressModel.ID));
							add.add(addressModel);
							if (!dbh.checkIfAddressExist(jsonAdd.getString(AddressModel.ID))) {
								dbh.insertToTable(AddressModel.TABLE, add);
							}
						}
						userModel.setUserAddresses(addy.toString());
					}
					userModel.setStatus("1");
					user_.add(userModel);

					dbh.insertToTable(UserModel.TABLE, user_);

					// The local row now has the Google names, and AsyncUpdateInfo sends them to
					// the server. users is loaded first because that task reads email, contact and
					// birthdate from it. Unlike the check above, an empty name does not trigger
					// this; only the text "null" does.
					if (jsonO.getString(UserModel.FIRSTNAME).equals("null") || jsonO.getString(UserModel.LASTNAME).equals("null")) {
						users = dbh.getLoggedInUser();
						new AsyncUpdateInfo().execute();
					}
				}

			}
			catch (Exception e) {
				e.printStackTrace();
				code = null;
			}
			return code;

		}
	}

	/**
	 * First step of the Google path: registers the account with /account/register. An already
	 * registered email is expected to fail registration, and the login step runs anyway.
	 */
	private class AsyncSignGP extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Please wait.");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();

			// Moves on when the message is "Email already exist." or the status is 1000, 1005 or
			// 1006. Every other outcome, including a null status after an exception, shows the
			// connection-failure dialog. The Facebook counterpart does not accept 1005.
			if ("Email already exist.".equals(apimsg) || "1000".equals(result) || "1006".equals(result) || "1005".equals(result)) {
				new AsyncGPLogin().execute();
			}

			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Connection failed. Please check your internet connection and try again.");
				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.show();
			}

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String code = null;
			try {

				// url to make request
				String url = Constants.url + "/account/register";

				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();
				user.put("EmailAddress", EmailAddress);
				user.put("Firstname", Firstname);
				user.put("Lastname", Lastname);
				// JSONObject.put with a null value drops the key. So a Google registration sends
				// no Birthdate at all, but sends gender as the text "null".
				user.put("Birthdate", Birthdate);
				user.put("gender", gender);
				user.put("fbId", fbId);
				user.put("gid", gid);
				user.put("platform", "android");

				json.put("Username", "admin");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);

				Log.e(TAG, "pairs = " + user.toString());

				HttpPost httpost = new HttpPost(url);
				HttpClient httpclient = new DefaultHttpClient();

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");

				httpost.setEntity(se);

				// making POST request.
				HttpResponse httpResponse = httpclient.execute(httpost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read response entity
				String response = EntityUtils.toString(httpEntity);
				Log.e(TAG, "response = " + response);

				JSONObject jObj = new JSONObject(response);
				// Status is read before Message. If Message is missing, code is already set while
				// apimsg keeps its earlier value.
				code = jObj.getString("Status");
				apimsg = jObj.getString("Message");

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return code;

		}
	}

	/**
	 * Sends the locally known first and last names to /account/updateuserinfo; onPostExecute
	 * ignores the returned status. If users is empty, get(0) throws inside the try and the update
	 * is skipped.
	 */
	private class AsyncUpdateInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String code = null;
			try {

				// url to make request
				String url = Constants.url + "/account/updateuserinfo";

				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();
				// Email, contact number and birthdate come from the first stored user row, not
				// from the sign-in fields.
				user.put(UserModel.EMAILADDRESS, users.get(0).get(UserModel.EMAILADDRESS));
				user.put(UserModel.FIRSTNAME, Firstname);
				user.put(UserModel.LASTNAME, Lastname);
				user.put(UserModel.CONTACTNO, users.get(0).get(UserModel.CONTACTNO));
				user.put(UserModel.BIRTHDATE, users.get(0).get(UserModel.BIRTHDATE));

				json.put("Username", "admin");
				json.put("Password", "YOUR_API_PASSWORD");
				// Here platform sits on the outer object, while register puts it inside User.
				json.put("platform", "android");
				json.put("User", user);

				Log.e(TAG, "json_params " + user);

				HttpPost httpost = new HttpPost(url);
				HttpClient httpclient = new DefaultHttpClient();

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");

				httpost.setEntity(se);

				// making POST request.
				HttpResponse httpResponse = httpclient.execute(httpost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read response entity
				String response = EntityUtils.toString(httpEntity);
				Log.e(TAG, "response " + response);

				JSONObject jObj = new JSONObject(response);
				code = jObj.getString("Status");

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return code;

		}
	}

	/**
	 * Second step of the Facebook path. It works like AsyncGPLogin, but looks the account up by
	 * fbId and email and sends gid as an empty string. Names are stored exactly as the server
	 * returns them, with no fallback to the Facebook names and no follow-up update.
	 */
	private class AsyncFBLogin extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Please wait.");
			mProgressDialog.show();

		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				return;
			}
			mProgressDialog.dismiss();

			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (!"1000".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("1002".equals(result) ? apimsg : "Connection failed. Please check your internet connection and try again.");
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
					}
					else {
						new AsyncUserHistory().execute();
					}
				}
			});
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String code = null;
			try {

				// url to make request
				String url = Constants.url + "/account/getuserinfo";

				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();

				user.put("fbId", fbId);
				user.put("EmailAddress", EmailAddress);
				user.put("gid", "");

				json.put("Username", "admin");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);

				Log.e(TAG, "json_params" + user);

				HttpPost httpost = new HttpPost(url);
				HttpClient httpclient = new DefaultHttpClient();

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");

				httpost.setEntity(se);

				// making POST request.
				HttpResponse httpResponse = httpclient.execute(httpost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read response entity
				String response = EntityUtils.toString(httpEntity);
				Log.e(TAG, "response = " + response);

				JSONObject jObj = new JSONObject(response);
				code = jObj.getString("Status");

				// Addresses are parsed and stored the same way as in AsyncGPLogin.
				if ("1000".equals(code)) {
					JSONObject jsonO = jObj.getJSONObject("User");
					ArrayList<UserModel> user_ = new ArrayList<>();
					UserModel userModel = new UserModel();
					userModel.setUserId(jsonO.getString(UserModel.USERID));
					userModel.setEmailAddress(jsonO.getString(UserModel.EMAILADDRESS));
					userModel.setPassword(jsonO.getString(UserModel.PASSWORD));
					userModel.setFirstName(jsonO.getString(UserModel.FIRSTNAME));
					userModel.setLastName(jsonO.getString(UserModel.LASTNAME));
					userModel.setFbId(jsonO.getString(UserModel.FBID));
					userModel.setContactNo(jsonO.getString(UserModel.CONTACTNO));
					userModel.setBirthdate(jsonO.getString(UserModel.BIRTHDATE));
					userModel.setSuperCardNo(jsonO.getString(UserModel.SUPERCARDNO));
					userModel.setPassword(jsonO.getString(UserModel.PASSWORD));
					userModel.setGender(jsonO.getString(UserModel.GENDER));

					if (!"null".equals(jsonO.getString("UserAddresses"))) {
						JSONArray addresses = new JSONArray(jsonO.getString("UserAddresses"));
						HashMap<String, String> addy = new HashMap<>();
						for (int i = 0; i < addresses.length(); i++) {
							JSONObject jsonAdd = addresses.getJSONObject(i);
							ArrayList<AddressModel> add = new ArrayList<>();
							AddressModel addressModel = new AddressModel();
							addressModel.setId(jsonAdd.getString(AddressModel.ID));
							addressModel.setType(jsonAdd.getString(AddressModel.TYPE));
							addressModel.setAddress(jsonAdd.getString(AddressModel.ADDRESS));
							addressModel.setUserID(jsonO.getString(UserModel.USERID));
							addressModel.setContactNo(jsonAdd.getString(AddressModel.CONTACTNO));
							addressModel.setIsFriend(jsonAdd.getString(AddressModel.ISFRIEND));
							addressModel.setCity(jsonAdd.getString(AddressModel.CITY));
							addressModel.setEmail(jsonAdd.getString(AddressModel.EMAIL));

							addy.put(AddressModel.ID, jsonAdd.getString(AddressModel.ID));
							add.add(addressModel);
							if (!dbh.checkIfAddressExist(jsonAdd.getString(AddressModel.ID))) {
								dbh.insertToTable(AddressModel.TABLE, add);
							}
						}
						userModel.setUserAddresses(addy.toString());
					}
					userModel.setStatus("1");
					user_.add(userModel);

					dbh.insertToTable(UserModel.TABLE, user_);

				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return code;

		}
	}

	/**
	 * Last step of both paths: downloads the history for EmailAddress and copies new transactions
	 * into local tables. Either outcome counts as a successful login; only the dialog text depends
	 * on whether the status was 1000.
	 */
	private class AsyncUserHistory extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Please wait.");
			mProgressDialog.show();

		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			if (getActivity() == null) {
				return;
			}
			mProgressDialog.dismiss();

			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// On Okay, supercard, avail_coupon, delivery and product each pop the back
					// stack and replace the host activity with the matching screen; product also
					// passes index 0 and starts its activity before finishing. delivery_info swaps
					// FragmentDeliveryInfo into the base frame with userid "0". Any other value,
					// or none, only closes the dialog.
					if ("1000".equals(result)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("Login is successful");
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								if ("supercard".equals(getArguments().getString("tofragment"))) {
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
								else if ("delivery".equals(getArguments().getString("tofragment"))) {
									getFragmentManager().popBackStack();
									Intent intent = new Intent(getActivity(), ActivityDelivery.class);
									getActivity().finish();
									getActivity().startActivity(intent);
								}
								else if ("product".equals(getArguments().getString("tofragment"))) {
									getFragmentManager().popBackStack();
									Intent intent = new Intent(getActivity(), ActivityProduct.class);
									intent.putExtra("index", 0);
									getActivity().startActivity(intent);
									getActivity().finish();
								}
								else if ("delivery_info".equals(getArguments().getString("tofragment"))) {
									FragmentDeliveryInfo fragment = new FragmentDeliveryInfo();
									getFragmentManager().popBackStack();
									Bundle b = new Bundle();
									b.putString("userid", "0");
									fragment.setArguments(b);
									getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

								}
							}
						});

						// The message TextView is looked up only after show(), once the dialog's
						// views exist, so the text can be centred.
						AlertDialog d = builder.show();
						TextView messageText = (TextView) d.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						d.show();

					}

					else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("Login is successful. Failed to get transaction history.");
						builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								if ("supercard".equals(getArguments().getString("tofragment"))) {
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
								else if ("delivery".equals(getArguments().getString("tofragment"))) {
									getFragmentManager().popBackStack();
									Intent intent = new Intent(getActivity(), ActivityDelivery.class);
									getActivity().finish();
									getActivity().startActivity(intent);
								}
								else if ("product".equals(getArguments().getString("tofragment"))) {
									getFragmentManager().popBackStack();
									Intent intent = new Intent(getActivity(), ActivityProduct.class);
									intent.putExtra("index", 0);
									getActivity().startActivity(intent);
									getActivity().finish();
								}
								else if ("delivery_info".equals(getArguments().getString("tofragment"))) {
									FragmentDeliveryInfo fragment = new FragmentDeliveryInfo();
									getFragmentManager().popBackStack();
									Bundle b = new Bundle();
									b.putString("userid", "0");
									fragment.setArguments(b);
									getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

								}
							}
						});

						AlertDialog d = builder.show();
						TextView messageText = (TextView) d.findViewById(android.R.id.message);
						messageText.setGravity(Gravity.CENTER);
						d.show();

					}
				}
			});
		}

		@Override
		protected String doInBackground(String... arg0) {
			String code = null;
			try {

				// url to make request
				String url = Constants.url + "/account/gethistory";

				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();

				user.put(UserModel.EMAILADDRESS, EmailAddress);

				json.put("Username", "admin");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);

				Log.e(TAG, "json_params " + user);

				HttpPost httpost = new HttpPost(url);
				HttpClient httpclient = new DefaultHttpClient();

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");

				httpost.setEntity(se);

				// making POST request.
				HttpResponse httpResponse = httpclient.execute(httpost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read response entity
				String response = EntityUtils.toString(httpEntity);
				Log.e(TAG, "response " + response);

				JSONObject jObj = new JSONObject(response);
				code = jObj.getString("Status");

				// Each transaction is inserted only if its number is new locally, and its Details
				// are read only in that case. A repeated login therefore adds no duplicate history
				// or detail rows.
				if ("1000".equals(code)) {
					// Reading History with getString and then parsing it accepts the value whether
					// it arrives as an array or as text holding one.
					JSONArray history = new JSONArray(jObj.getString("History"));
					Log.e(TAG, "his = " + history);
					for (int i = 0; i < history.length(); i++) {
						JSONObject jsonO = history.getJSONObject(i);
						ArrayList<HistoryModel> h = new ArrayList<>();
						HistoryModel historyModel = new HistoryModel();
						historyModel.setTransacationNo(jsonO.getString(HistoryModel.TRANSACTIONNO));
						historyModel.setDate(jsonO.getString(HistoryModel.DATE));
						// Rows are tagged with the signed-in email rather than a field from the
						// reply.
						historyModel.setEmailAddress(EmailAddress);
						h.add(historyModel);
						// Each detail row is inserted by its own insertToTable call and carries
						// the parent transaction number.
						if (!dbh.checkIfHistoryExist(jsonO.getString(HistoryModel.TRANSACTIONNO))) {
							dbh.insertToTable(HistoryModel.TABLE, h);
							JSONArray details = new JSONArray(jsonO.getString("Details"));
							for (int i2 = 0; i2 < details.length(); i2++) {
								JSONObject jsonO2 = details.getJSONObject(i2);
								ArrayList<HistoryDetailsModel> d = new ArrayList<>();
								HistoryDetailsModel detailsModel = new HistoryDetailsModel();
								detailsModel.setProduct(jsonO2.getString(HistoryDetailsModel.PRODUCT));
								detailsModel.setPrice(jsonO2.getString(HistoryDetailsModel.PRICE));
								detailsModel.setPOSCode(jsonO2.getString(HistoryDetailsModel.POSCODE));
								detailsModel.setProductInstruction(jsonO2.getString(HistoryDetailsModel.PRODUCTINSTRUCTION));
								detailsModel.setQuantity(jsonO2.getString(HistoryDetailsModel.QUANTITY));
								detailsModel.setTransacationNo(jsonO.getString(HistoryModel.TRANSACTIONNO));
								d.add(detailsModel);
								dbh.insertToTable(HistoryDetailsModel.TABLE, d);
							}
						}
					}
				}

			}
			catch (Exception e) {
				// A null status leads to the "Failed to get transaction history" dialog, which
				// still routes onward.
				e.printStackTrace();
				code = null;
			}
			return code;

		}
	}

	/**
	 * First step of the Facebook path, started from the Graph callback. It sends the same register
	 * request as AsyncSignGP, with the Graph id in fbId. gid keeps "0" unless a Google sign-in ran
	 * earlier in this fragment.
	 */
	private class AsyncSignFB extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Please wait.");
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			Log.e("API", String.valueOf(apimsg));

			// Accepts "Email already exist.", 1000 or 1006; a status of 1005 alone leads to the
			// error dialog.
			if ("Email already exist.".equals(apimsg) || "1000".equals(result) || "1006".equals(result)) {
				new AsyncFBLogin().execute();
			}

			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("Connection failed. Please check your internet connection and try again.");
				builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				builder.show();
			}

		}

		@Override
		protected String doInBackground(Void... arg0) {
			String code = null;
			try {

				// url to make request
				String url = Constants.url + "/account/register";

				JSONObject json = new JSONObject();
				JSONObject user = new JSONObject();
				user.put("EmailAddress", EmailAddress);
				user.put("Firstname", Firstname);
				user.put("Lastname", Lastname);
				user.put("Birthdate", Birthdate);
				user.put("fbId", fbId);
				user.put("gender", gender);
				user.put("gid", gid);
				user.put("platform", "android");

				json.put("Username", "admin");
				json.put("Password", "YOUR_API_PASSWORD");
				json.put("User", user);

				Log.e(TAG, "pairs = " + user.toString());

				HttpPost httpost = new HttpPost(url);
				HttpClient httpclient = new DefaultHttpClient();

				StringEntity se = new StringEntity(json.toString(), HTTP.UTF_8);
				se.setContentType("application/json; charset=UTF-8");

				httpost.setEntity(se);

				// making POST request.
				HttpResponse httpResponse = httpclient.execute(httpost);
				HttpEntity httpEntity = httpResponse.getEntity();

				// Read response entity
				String response = EntityUtils.toString(httpEntity);
				Log.e(TAG, "response = " + response);

				JSONObject jObj = new JSONObject(response);
				code = jObj.getString("Status");
				apimsg = jObj.getString("Message");

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return code;

		}
	}

	/**
	 * Assigned and started in onCreate and stopped in onStop.
	 */
	private ProfileTracker profileTracker;
	private AccessTokenTracker accessTokenTracker;

}
