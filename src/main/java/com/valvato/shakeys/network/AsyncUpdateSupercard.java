/*
 * Sends the user id together with the card number joined to its code, reads Status and Message in
 * the background, and acts on them in onPostExecute. There, one dialog builder serves both
 * outcomes. On status 1000 the local user row is updated, the success text is shown and the
 * callback runs; otherwise the message is shown. The dialog is shown before the callback runs.
 */
package com.valvato.shakeys.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackUpdateSupercard;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.UserModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Adds a SuperCard to the account: POST /account/UpdateSuperCard. On success the card number is
 * kept in tbluser and the callback runs; on failure the server's message is shown and the
 * callback does not run.
 */
public class AsyncUpdateSupercard extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AsyncUpdateSupercard";

    private Context mcontext;
    /**
     * number and code arrive separately. Only their joined form goes to the server, and only
     * number is stored locally.
     */
    private String userId, number, code;
    private CallbackUpdateSupercard callback;
    private ProgressDialog progressDialog;
    /**
     * Kept if the request or the parsing fails before Message is read. Otherwise the server's text
     * replaces it, though that text is shown only on failure.
     */
    private String message = "Connection failed. Please check your internet connection and try again.";

    public AsyncUpdateSupercard(Context mcontext, String userId, String number, String code, CallbackUpdateSupercard callback) {
        this.mcontext = mcontext;
        this.userId = userId;
        this.number = number;
        this.code = code;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(mcontext);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Validating Supercard.");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String onresult = "";
        try {
            String url = Constants.url + "/account/UpdateSuperCard";

            JSONObject json_params = new JSONObject();
            JSONObject user_params = new JSONObject();
            user_params.put(UserModel.USERID, userId);
            // Joined with one space, so number 1234 and code 56 are sent as "1234 56".
            user_params.put(UserModel.SUPERCARDNO, number + " " + code);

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
            onresult = obj.getString("Status");
            // Status is already kept when this line runs. If Message is missing, the catch leaves
            // onresult as it was, so the outcome still follows Status and the default message
            // stays.
            message = obj.getString("Message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onresult;
    }

    @Override
    protected void onPostExecute(String onresult) {
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        // One builder serves both branches; only the message text differs.
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if ("1000".equals(onresult)) {
            ContentValues values = new ContentValues();
            // Only the card number, without the code, is written to the user's row, which is found
            // by userId.
            values.put(UserModel.SUPERCARDNO, number);
            new DatabaseHelper(mcontext).updateUserById(values, userId);

            builder.setMessage("Supercard successfully added to your account.");
            builder.show();
            // Runs right after show() returns; it does not wait for the user to tap Okay.
            callback.CallbackUpdateSupercard();
        } else {
            builder.setMessage(message);
            builder.show();
        }
    }
}
