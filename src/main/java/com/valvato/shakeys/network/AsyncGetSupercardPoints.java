/*
 * Posts the card number under User, reads the reply in the background, and keeps either the three
 * values or the server's message in fields for onPostExecute. On the UI thread the wait dialog
 * closes first. Status 1000 then goes to the callback; anything else shows a one-button dialog,
 * and the callback is not called.
 */
package com.valvato.shakeys.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackGetSupercardPoints;
import com.valvato.shakeys.model.UserModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Looks up a SuperCard's points and expiry: POST /account/getsupercardpoints. On success the
 * callback gets the points, the days left (an integer as text) and the expiry date; on failure
 * the server's message is shown.
 */
public class AsyncGetSupercardPoints extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AsyncGetSupercardPoints";

    private Context mcontext;
    private String superCardNo;
    private CallbackGetSupercardPoints callback;
    private ProgressDialog progressDialog;
    /**
     * Set only when the status is 1000; otherwise they stay null and are never passed on.
     */
    private String points, daysLeft, expiryDate;
    /**
     * Stays in place when the connection or the parsing fails. A reply whose status is not 1000
     * replaces it with the server's Message.
     */
    private String message = "Connection failed. Please check your internet connection and try again.";

    public AsyncGetSupercardPoints(Context mcontext, String superCardNo, CallbackGetSupercardPoints callback) {
        this.mcontext = mcontext;
        this.superCardNo = superCardNo;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(mcontext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String status = "";
        try {
            String url = Constants.url + "/account/getsupercardpoints";

            JSONObject json_params = new JSONObject();
            JSONObject user_params = new JSONObject();
            // Only the card number is sent; no e-mail or user id goes with it.
            user_params.put(UserModel.SUPERCARDNO, superCardNo);

            json_params.put("Username", "admin");
            json_params.put("Password", "YOUR_API_PASSWORD");
            json_params.put("User", user_params);

            HttpPost httppost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();

            StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            HttpResponse response = httpClient.execute(httppost);
            JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity()));
            Log.e(TAG, "response " + obj);
            status = obj.getString("Status");
            if ("1000".equals(status)) {
                // All three values are read with getString, so a numeric Points arrives as text,
                // with 120 becoming "120". A missing key throws and turns the call into a failure.
                points = obj.getString("Points");
                daysLeft = obj.getString("DaysLeft");
                expiryDate = obj.getString("ExpiryDate");
            } else {
                message = obj.getString("Message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so that an exception after Status was read still counts as a failure and
            // shows the message.
            status = "";
        }
        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        progressDialog.dismiss();
        if ("1000".equals(status)) {
            callback.CallbackGetSupercardPoints(points, daysLeft, expiryDate);
        } else {
            // The dialog uses the task's context, which must still be able to show a window when
            // the response arrives.
            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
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
}
