/*
 * Fetches the list in the background and parses it fully there into FavoritesModel objects, each
 * with its order lines, collected in the favorites field. onPostExecute then runs on the UI
 * thread. Only for status 1000 does it clear both local favorite tables and insert the parsed list
 * before calling the success callback. A parse error anywhere resets the status, so a partly read
 * response is never written to the database.
 */
package com.valvato.shakeys.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackGetFavorites;
import com.valvato.shakeys.database.DatabaseHelper;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the account's favorites: POST /account/getfavorites. On success the local favorites
 * (tblfavorites, tblfavoriteorder) are replaced by the server's list.
 */
public class AsyncGetFavorites extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AsyncGetFavorites";

    private Context mcontext;
    private String email;
    private CallbackGetFavorites callback;
    private ProgressDialog progressDialog;
    /**
     * Filled only in doInBackground and read only afterwards in onPostExecute. AsyncTask allows
     * one execute per instance, so the list always starts empty.
     */
    private List<FavoritesModel> favorites = new ArrayList<FavoritesModel>();

    public AsyncGetFavorites(Context mcontext, String email, CallbackGetFavorites callback) {
        this.mcontext = mcontext;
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
        String status = "";
        try {
            String url = Constants.url + "/account/getfavorites";

            JSONObject json_params = new JSONObject();
            JSONObject user_params = new JSONObject();
            user_params.put(UserModel.EMAILADDRESS, email);

            json_params.put("Username", "admin");
            json_params.put("Password", "YOUR_API_PASSWORD");
            json_params.put("platform", "android");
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
            // Any other status leaves favorites empty and leads to the failure callback.
            if ("1000".equals(status)) {
                JSONArray faves = obj.getJSONArray("Favorites");
                for (int i = 0; i < faves.length(); i++) {
                    JSONObject fave = faves.getJSONObject(i);
                    // Each favorite must carry a fave_orders array; if one is missing, the call
                    // throws and the whole list is abandoned.
                    JSONArray lines = fave.getJSONArray("fave_orders");
                    List<FavoriteOrderModel> orders = new ArrayList<FavoriteOrderModel>();
                    for (int j = 0; j < lines.length(); j++) {
                        JSONObject line = lines.getJSONObject(j);
                        FavoriteOrderModel order = new FavoriteOrderModel();
                        // Every field is read through text(). isNull is true both for a JSON null
                        // and for a missing key, so either gives null, while other values come
                        // back as text, so 2 becomes "2".
                        order.setProductsID(text(line, FavoriteOrderModel.PRODUCTS_ID));
                        order.setQuantity(text(line, FavoriteOrderModel.QUANTITY));
                        order.setToppings(text(line, FavoriteOrderModel.TOPPINGS));
                        order.setSize(text(line, FavoriteOrderModel.SIZE));
                        order.setDrinks(text(line, FavoriteOrderModel.DRINKS));
                        order.setFreeProducts(text(line, FavoriteOrderModel.FREEPRODUCST));
                        order.setCrust(text(line, FavoriteOrderModel.CRUST));
                        order.setIsSupercard(text(line, FavoriteOrderModel.ISSUPERCARD));
                        order.setOtherHalfToppings(text(line, FavoriteOrderModel.OTHERHALFTOPPINGS));
                        order.setOtherHalfId(text(line, FavoriteOrderModel.OTHERHALFID));
                        order.setFreeProductCount(text(line, FavoriteOrderModel.FREEPRODUCTCOUNT));
                        order.setHalfAndHalfTypeId(text(line, FavoriteOrderModel.HALFANDHALFTYPEID));
                        order.setTotalPrice(text(line, FavoriteOrderModel.TOTALPRICE));
                        orders.add(order);
                    }
                    // The id and name are required here: if either is missing, the call throws and
                    // the whole list is dropped. The e-mail comes from this task, not from the
                    // response.
                    favorites.add(new FavoritesModel(fave.getInt(FavoritesModel.FAVE_ID),
                            fave.getString(FavoritesModel.FAVE_NAME), email, orders));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a response with status 1000 that later failed to parse is still
            // treated as a failure.
            status = "";
        }
        return status;
    }

    // A JSON null stands for a line value that was never set.
    private static String text(JSONObject line, String key) throws Exception {
        return line.isNull(key) ? null : line.getString(key);
    }

    @Override
    protected void onPostExecute(String status) {
        progressDialog.dismiss();
        if ("1000".equals(status)) {
            DatabaseHelper dbh = new DatabaseHelper(mcontext);
            // Both delete calls run before the insert, so the new rows are written only after the
            // old ones are cleared, and the insert's rows are not removed by the deletes.
            dbh.delFavoritesOrder();
            dbh.delFavorites();
            dbh.insertToTable(FavoritesModel.TABLE, favorites);
            callback.CallbackGetFavoritesSuccess();
        } else {
            callback.CallbackGetFavoritesFailed();
        }
    }
}
