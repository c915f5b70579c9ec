/*
 * Shows a form that takes an email address, checks its shape locally and only then posts it to the
 * account forgot-password endpoint on a background task. The click listener set up in onCreateView
 * either shows a popup or starts AsyncForgotPassword. The task reads the email field again in
 * doInBackground, so that field is the state the two share. The server's Status and Message reach
 * onPostExecute. Status 1000 shows a confirmation whose button closes the current activity and
 * opens ActivityDelivery; any other result shows the message.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityDelivery;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentLoginForgotPassword extends Fragment{
	
	/**
	 * Used as the log tag when doInBackground logs the raw response body.
	 */
	private String TAG = FragmentLoginForgotPassword.class.getSimpleName();
	private EditText forgotemailadd;
	private LinearLayout forgotsubmit;

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_login_forgot_password, container, false);

		forgotemailadd = (EditText)view.findViewById(R.id.forgotemailadd);
		forgotsubmit = (LinearLayout)view.findViewById(R.id.forgotsubmit);
		forgotsubmit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// An empty field also fails the pattern, so this one check covers both a blank
				// field and a malformed address.
				if (!isEmailValid(forgotemailadd.getText().toString()))
				{
					showPopUp("Please insert your email.");
				}
				else
				{
					// A new task is built on every tap because an AsyncTask instance can be
					// executed only once.
					new AsyncForgotPassword().execute();
				}
			}

		});


		return view;
	}

	private boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Builds a one-button dialog whose button only dismisses it. The message is centred by looking
	 * up the platform's message TextView, which exists only once the dialog has been shown.
	 */
	private void showPopUp(String text){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

		alertDialogBuilder.setMessage(text);

		alertDialogBuilder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				arg0.dismiss();
			}
		});
		AlertDialog alert = alertDialogBuilder.show ();
		TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		messageText.setGravity(Gravity.CENTER);
		alert.show();
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker. apimsg
	 * is written by the worker and read afterwards, so it keeps the connection-failure text
	 * whenever the request or parsing throws before Message is read.
	 */
	private class AsyncForgotPassword extends AsyncTask<Void, Void, String>{
		
		private String apimsg = "Connection failed. Please check your internet connection and try again.";
		private ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			// Not cancellable, so the back key cannot remove it; it stays until onPostExecute
			// dismisses it.
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
	        progressDialog.setMessage("Please wait." );
	        progressDialog.show();
		}

		@Override
		protected void onPostExecute(final String onresult) {
			super.onPostExecute(onresult);
			
			// If the fragment was detached while the request ran, getActivity() is null and no
			// dialog can be built, so the method returns at once.
			if (getActivity() == null) {
				return;
			}
			progressDialog.dismiss();
		
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					// onresult is null after any exception. Putting the constant first keeps this
					// from throwing, and null falls to the else branch, which shows apimsg.
					if ("1000".equals(onresult))
					{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		                alertDialogBuilder.setMessage("We've sent an instruction to your email to reset your password.");
		                alertDialogBuilder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface arg0, int arg1) {
		                    	arg0.dismiss();
		                    	
		                        // finish() does not detach the fragment at once, so getActivity()
		                        // still serves as the Context for the Intent that follows.
		                        getActivity().finish();
		                        Intent i = new Intent(getActivity(), ActivityDelivery.class);
		                    	
		                    	startActivity(i);
		                    }
		                });
		                	
		                alertDialogBuilder.show ();
						
					}else{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		                alertDialogBuilder.setMessage(apimsg);
		                alertDialogBuilder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface arg0, int arg1) {
		                    	arg0.dismiss();
		                    }
		                });
		                	
		                alertDialogBuilder.show ();
					}
				
				}
			});
			
		}

		@Override
		protected String doInBackground(Void... params) {
			String onresult = null;
			try{
				
				// The body sent is an object with Username, Password, platform "android" and a
				// nested User holding EmailAddress from the field.
				String mainurl = Constants.url+"/account/forgotpassword";
				
				JSONObject mainObject = new JSONObject();
				JSONObject User = new JSONObject();
				User.put("EmailAddress", forgotemailadd.getText().toString());
				
				
				mainObject.put("Username", "admin");
				mainObject.put("Password", "YOUR_API_PASSWORD");	
				mainObject.put("platform", "android");
				mainObject.put("User", User);
				
				HttpPost post = new HttpPost(mainurl);
				HttpClient client = new DefaultHttpClient();
				StringEntity entity = new StringEntity(mainObject.toString(), "UTF-8");
				entity.setContentType("application/json; charset=UTF-8");
				post.setEntity(entity);
				
				HttpResponse responsepost = client.execute(post);
				HttpEntity resEntity = responsepost.getEntity();
				String response = EntityUtils.toString(resEntity);
				Log.e(TAG, "response = " + response);
				// The response must be JSON with string fields Status and Message. If either is
				// missing, a JSONException skips the assignment to onresult, so the method returns
				// null.
				JSONObject userx = new JSONObject(response);
				String status = userx.getString("Status");
				apimsg = userx.getString("Message");
				onresult = status;
				
				if ("1000".equals(status))
				{
					
					
				}
				else
				{
					 
				}
				
			}catch (Exception e)
			{
				// Every failure ends here, whether network, a non-JSON body or a missing field,
				// and null is returned.
				e.printStackTrace();
			}
			return onresult;
		}
		
	}
	
	
}
