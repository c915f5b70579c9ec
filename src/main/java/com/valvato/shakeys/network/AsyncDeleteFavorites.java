/*
 * Sends the favorite's id and the user's e-mail in one JSON request from the background thread. It
 * then reports on the UI thread through one of two callbacks, chosen by the returned status. Only
 * status 1000 counts as success. Any other status, an empty one, or an exception goes to the
 * failure callback, which gets no message.
 */
package com.valvato.shakeys.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackDeleteFavorite;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.UserModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Deletes a favorite from the account: POST /account/deletefavorite. Deleting the local copy is
 * the caller's, on success.
 */
public class AsyncDeleteFavorites extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AsyncDeleteFavorites";

    private Context mcontext;
    /**
     * The server-side id of the favorite. It goes out as a JSON number and is passed back
     * unchanged to the success callback, so the caller knows which row to drop.
     */
    private int faveId;
    private String email;
    private CallbackDeleteFavorite callback;
    private ProgressDialog progressDialog;

    public AsyncDeleteFavorites(Context mcontext, int faveId, String email, CallbackDeleteFavorite callback) {
        this.mcontext = mcontext;
        this.faveId = faveId;
        this.email = email;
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
        // Starts empty, so an exception thrown before Status is read leads to the failure path.
        String status = "";
        try {
            String url = Constants.url + "/account/deletefavorite";

            JSONObject fave = new JSONObject();
            fave.put(FavoritesModel.FAVE_ID, faveId);

            JSONObject user_params = new JSONObject();
            user_params.put(UserModel.EMAILADDRESS, email);

            JSONObject json_params = new JSONObject();
            json_params.put("Username", "admin");
            json_params.put("Password", "YOUR_API_PASSWORD");
            json_params.put("platform", "android");
            json_params.put("User", user_params);
            json_params.put("Favorite", fave);

            HttpPost httppost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();

            StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            HttpResponse response = httpClient.execute(httppost);
            // A body that is not JSON, or one without Status, throws and leaves status empty.
            JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity()));
            Log.e(TAG, "response " + obj);
            status = obj.getString("Status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        progressDialog.dismiss();
        if ("1000".equals(status)) {
            // Passes back the id this task was built with, not one read from the response.
            callback.CallbackDeleteFavoriteSuccess(faveId);
        } else {
            callback.CallbackDeleteFavoriteFailed();
        }
    }
}
