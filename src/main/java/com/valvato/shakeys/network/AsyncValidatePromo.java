/*
 * Sends one promo check to the server and turns its reply into a message for the user.
 * onPreExecute shows a blocking progress dialog on the UI thread. doInBackground builds the JSON
 * body from the first PromoValidation, the first PromoModel and every cart row, posts it and
 * returns the raw reply, and onPostExecute closes the progress dialog and shows an alert.
 * ordertotal is the only state carried between the two threads: the background step sums the line
 * amounts into it and the percentage case reads it afterwards.
 */
package com.valvato.shakeys.network;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.PromoModel;
import com.valvato.shakeys.model.PromoValidation;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart's promo check: posts the promo code, its context and the cart lines to
 * /data/validatepromocodeasync_android, as the checkout does, and shows in a dialog whether the
 * code is valid and what it gives. The cart itself is left as it is; the checkout applies the
 * reward.
 */
public class AsyncValidatePromo extends AsyncTask<Void, Void, String> {
    private Context mcontext;
    private ProgressDialog progressDialog;
    private ArrayList<PromoValidation> promoValidations;
    private ArrayList<PromoModel> promo;
    private ArrayList<HashMap<String, String>> order;
    /**
     * Sum of the parsed line amounts, filled in doInBackground and read in onPostExecute; an
     * AsyncTask instance can be executed only once, so it is never summed twice.
     */
    private double ordertotal = 0;

    public AsyncValidatePromo(Context mcontext, ArrayList<PromoValidation> promoValidations, ArrayList<PromoModel> promo,
                              ArrayList<HashMap<String, String>> order) {
        this.mcontext = mcontext;
        this.promoValidations = promoValidations;
        this.promo = promo;
        this.order = order;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(mcontext);
        // Back presses don't close it; only onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null if any step below throws; onPostExecute then fails to parse it and shows
        // "Connection Error!".
        String result = null;

        try {
            String url = Constants.url + "/data/validatepromocodeasync_android";

            JSONObject params = new JSONObject();

            JSONObject promoitem = new JSONObject();
            // Only the first entry of each list is sent; an empty list throws here, and the catch
            // turns that into a null result.
            promoitem.put("PromoCode", promoValidations.get(0).getPromoCode());
            promoitem.put("UserId", promoValidations.get(0).getUserId());
            promoitem.put("UserName", promoValidations.get(0).getUserName());
            promoitem.put("SuperCardNo", promoValidations.get(0).getSuperCardNo());
            promoitem.put("isDeliverLater", promoValidations.get(0).getIsDeliverLater());
            promoitem.put("SessionDateTime", promoValidations.get(0).getSessionDateTime());
            promoitem.put("DeliveryDateTime", promoValidations.get(0).getDeliveryDateTime());

            JSONObject rewardDetails = new JSONObject();
            rewardDetails.put("TxNo", promo.get(0).getTxNo());
            rewardDetails.put("PromoCode", promo.get(0).getPromoCode());
            rewardDetails.put("UserID", promo.get(0).getUserID());
            rewardDetails.put("UserName", promo.get(0).getUserName());
            rewardDetails.put("SuperCardNo", promo.get(0).getSuperCardNo());
            rewardDetails.put("SessionDateTime", promo.get(0).getSessionDateTime());
            rewardDetails.put("DeliveryDateTime", promo.get(0).getDeliveryDateTime());
            rewardDetails.put("PromoID", promo.get(0).getPromoID());
            rewardDetails.put("ChannelID", promo.get(0).getChannelID());
            rewardDetails.put("SegmentID", promo.get(0).getSegmentID());
            rewardDetails.put("TransactionMode", promo.get(0).getTransactionMode());
            rewardDetails.put("SASMode", promo.get(0).getSASMode());
            rewardDetails.put("TenderID", promo.get(0).getTenderID());
            rewardDetails.put("GenericRefNo", promo.get(0).getGenericRefNo());
            rewardDetails.put("SysGenRefNo", promo.get(0).getSysGenRefNo());

            JSONArray orderdetails = new JSONArray();

            for (int i = 0; i < order.size(); i++) {
                JSONObject item = new JSONObject();
                // Prices may carry thousands separators or the text "null": "1,250.00" becomes
                // 1250.0 and "null" becomes 0.
                double amount = Double.parseDouble(order.get(i).get(OrderModel.TOTALPRIZE).replace(",", "").replace("null", "0"));
                item.put("ItemCode", order.get(i).get(OrderModel.POSCODE));
                item.put("Qty", order.get(i).get(OrderModel.QUANTITY));
                item.put("Amount", amount);
                // Summed in cart order, e.g. lines of 1250.0 and 350.0 give an ordertotal of
                // 1600.0 for the percentage discount.
                ordertotal += amount;

                orderdetails.put(item);
            }

            params.put("Username", "admin");
            params.put("Password", "YOUR_API_PASSWORD");
            params.put("Promo", promoitem);
            params.put("Reward", rewardDetails);
            params.put("OrderDetails", orderdetails);

            // Logs only the order lines, not the whole body.
            Log.e(getClass().getSimpleName(), "params = " + orderdetails.toString());

            HttpPost httpPost = new HttpPost(url);
            HttpClient client = new DefaultHttpClient();
            // The body is the JSON text encoded as UTF-8, with a content type header that names
            // the same charset.
            StringEntity entity = new StringEntity(params.toString(), "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            httpPost.setEntity(entity);

            // The reply body is returned as text whatever its HTTP status; the Status field is
            // checked only in onPostExecute.
            result = EntityUtils.toString(client.execute(httpPost).getEntity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String s) {
        // Dismissed before parsing, so it also closes when the reply can't be read.
        progressDialog.dismiss();
        // Default message, kept when the reply is null or malformed, lacks a field, or has a
        // Status other than "1000".
        String message = "Connection Error!";
        try {
            JSONObject jobj = new JSONObject(s);
            if ("1000".equals(jobj.getString("Status"))) {
                // Reward and RewardDetails are read as strings and parsed again, which works
                // whether the server nests them as JSON or sends them as JSON text.
                JSONObject rewardObj = new JSONObject(jobj.getString("Reward"));
                JSONArray rewardDe = new JSONArray(rewardObj.getString("RewardDetails"));

                // An invalid code shows the first detail's ErrorMessage; the branches below also
                // read only the first detail.
                if (!rewardObj.getString("isValid").equals("true")) {
                    message = rewardDe.getJSONObject(0).getString("ErrorMessage");
                } else if (rewardObj.getString("PromoTypeID").equals("1")) {
                    message = "Promo code is valid: free " + rewardDe.getJSONObject(0).getString("ItemName")
                            + ". Enter it at checkout to get it.";
                } else if (rewardObj.getString("PromoTypeID").equals("2")) {
                    message = "Promo code is valid: promo item " + rewardDe.getJSONObject(0).getString("ItemName")
                            + ". Enter it at checkout to get it.";
                } else if (rewardObj.getString("PromoTypeID").equals("3") || rewardObj.getString("PromoTypeID").equals("4")) {
                    // Value and MaxCap must be whole-number strings; "12.5" throws here, and the
                    // message stays "Connection Error!".
                    int value = Integer.parseInt(rewardDe.getJSONObject(0).getString("Value"));
                    int maxcap = Integer.parseInt(rewardDe.getJSONObject(0).getString("MaxCap"));
                    // 3 is an amount off, 4 a percentage of the order; a MaxCap of 0 means no cap.
                    double discount = rewardObj.getString("PromoTypeID").equals("3") ? value : ordertotal * (value / 100f);
                    // Worked example: type 4 with Value 10 and an ordertotal of 1600.0 gives
                    // 160.0, and a MaxCap of 100 lowers it to 100.0. Type 3 with Value 50 gives
                    // 50.0 unless a nonzero MaxCap is lower.
                    if (discount > maxcap && maxcap != 0) {
                        discount = maxcap;
                    }
                    message = "Promo code is valid: \u20b1 " + NumberFormatting.currencyFormat(discount)
                            + " discount. Enter it at checkout to get it.";
                } else {
                    // A valid code with any other PromoTypeID gets a plain confirmation, and no
                    // detail is read.
                    message = "Promo code is valid.";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setMessage(message);
        // The button only closes the alert; the result of the check isn't stored.
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
