/*
 * Runs as an AsyncTask. onPreExecute shows a modal wait dialog on the UI thread, doInBackground
 * builds the JSON request and posts it, and onPostExecute closes the dialog and calls back. faveId
 * and message are written in the background and read afterwards, and AsyncTask's ordering of those
 * steps is what makes that hand-over work. Each order line becomes a JSON object with a fixed set
 * of keys, nested under Favorite, beside a User object that carries the e-mail.
 */
package com.valvato.shakeys.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackAddFavorite;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.UserModel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Saves a favorite to the account: POST /account/addfavorite. The callback gets the server's id
 * for it (null when it failed) and a message for the user; storing it locally is the caller's.
 */
public class AsyncAddFavorites extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AsyncAddFavorites";

    private Context mcontext;
    private FavoritesModel favorite;
    private String email;
    private CallbackAddFavorite callback;
    private ProgressDialog progressDialog;
    /**
     * Set only when the reply's status is 1000 and the id could be read. Any exception sets it
     * back to null, so a non-null value always means the server gave an id.
     */
    private String faveId;
    /**
     * Used when no reply is parsed. Once a reply is read, the server's Message replaces it,
     * whatever the status.
     */
    private String message = "Connection failed. Please check your internet connection and try again.";

    public AsyncAddFavorites(Context mcontext, FavoritesModel favorite, String email, CallbackAddFavorite callback) {
        this.mcontext = mcontext;
        this.favorite = favorite;
        this.email = email;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(mcontext);
        // Not cancelable, so the user cannot close it while the request runs; onPostExecute closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String status = "";
        HttpClient httpClient = null;
        try {
            String url = Constants.url + "/account/addfavorite";

            JSONArray lines = new JSONArray();
            // Each order line maps to one JSON object whose values are sent as strings, and
            // value() turns unset ones into JSON null. An empty order list still sends an empty
            // array.
            for (FavoriteOrderModel order : favorite.getFave_orders()) {
                JSONObject line = new JSONObject();
                line.put(FavoriteOrderModel.PRODUCTS_ID, value(order.getProductsID()));
                line.put(FavoriteOrderModel.QUANTITY, value(order.getQuantity()));
                line.put(FavoriteOrderModel.TOPPINGS, value(order.getToppings()));
                line.put(FavoriteOrderModel.SIZE, value(order.getSize()));
                line.put(FavoriteOrderModel.DRINKS, value(order.getDrinks()));
                line.put(FavoriteOrderModel.FREEPRODUCST, value(order.getFreeProducts()));
                line.put(FavoriteOrderModel.CRUST, value(order.getCrust()));
                line.put(FavoriteOrderModel.ISSUPERCARD, value(order.getIsSupercard()));
                line.put(FavoriteOrderModel.OTHERHALFTOPPINGS, value(order.getOtherHalfToppings()));
                line.put(FavoriteOrderModel.OTHERHALFID, value(order.getOtherHalfId()));
                line.put(FavoriteOrderModel.FREEPRODUCTCOUNT, value(order.getFreeProductCount()));
                line.put(FavoriteOrderModel.HALFANDHALFTYPEID, value(order.getHalfAndHalfTypeId()));
                line.put(FavoriteOrderModel.TOTALPRICE, value(order.getTotalPrice()));
                lines.put(line);
            }

            JSONObject fave = new JSONObject();
            fave.put(FavoritesModel.FAVE_NAME, favorite.getFave_name());
            fave.put(FavoritesModel.EMAILADDRESS, email);
            // This key is written literally and must match the name the server reads;
            // AsyncGetFavorites reads the same key back.
            fave.put("fave_orders", lines);

            JSONObject user_params = new JSONObject();
            user_params.put(UserModel.EMAILADDRESS, email);

            JSONObject json_params = new JSONObject();
            json_params.put("Username", "admin");
            json_params.put("Password", "YOUR_API_PASSWORD");
            json_params.put("platform", "android");
            json_params.put("User", user_params);
            json_params.put("Favorite", fave);

            HttpPost httppost = new HttpPost(url);
            // Declared outside the try so that finally can shut down its connections whether the
            // post succeeds or throws.
            httpClient = new DefaultHttpClient();

            StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            HttpResponse response = httpClient.execute(httppost);
            // The whole body is read as a string and parsed as JSON. A body that is not JSON
            // throws and lands in the catch, which leaves the default message in place.
            JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity()));
            Log.e(TAG, "response " + obj);
            status = obj.getString("Status");
            message = obj.getString("Message");
            // Only status 1000 yields an id. The id is read as an int and turned into text, so 42
            // becomes "42".
            if ("1000".equals(status)) {
                faveId = String.valueOf(obj.getInt(FavoritesModel.FAVE_ID));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, whether from the network, from parsing or from a missing key,
            // ends with no id, so the caller receives null.
            faveId = null;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        // onPostExecute ignores this return value; the outcome reaches the caller through faveId
        // and message.
        return status;
    }

    // Keeps a key whose value was never set, as a JSON null, so every line has every key.
    private static Object value(String s) {
        return s == null ? JSONObject.NULL : s;
    }

    @Override
    protected void onPostExecute(String status) {
        progressDialog.dismiss();
        // Called on every outcome, with either the server's message or the default one.
        callback.CallbackAddFavorite(faveId, message);
    }
}
