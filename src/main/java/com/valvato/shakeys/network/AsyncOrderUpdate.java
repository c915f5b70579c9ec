/*
 * Sends the transaction number, the payment id and the numeric status under an Order object, from
 * the background thread. Whatever the server answers, onPostExecute closes the wait dialog and
 * calls the single callback; a reply other than 1000 is only logged.
 */
package com.valvato.shakeys.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.callback.CallbackOrderUpdate;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Records a payment's result for an order: POST /orders/updatepayment with the payment's id and
 * status (1 paid, 6 not paid), then calls the callback. The last argument is 0 at every call
 * and is not used.
 */
public class AsyncOrderUpdate extends AsyncTask<Void, Void, String> {
    private static final String TAG = "AsyncOrderUpdate";

    private Context mcontext;
    private String transactionNo, paymentId;
    /**
     * Stored as given; this class checks no range.
     */
    private int status;
    private CallbackOrderUpdate callback;
    private ProgressDialog progressDialog;

    public AsyncOrderUpdate(Context mcontext, String transactionNo, String paymentId, int status, CallbackOrderUpdate callback, int unused) {
        this.mcontext = mcontext;
        this.transactionNo = transactionNo;
        this.paymentId = paymentId;
        this.status = status;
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
        // Stays empty when the post or the parsing throws, and onPostExecute treats that the same
        // as any status other than 1000.
        String result = "";
        try {
            String url = Constants.url + "/orders/updatepayment";

            JSONObject order = new JSONObject();
            order.put("TransactionNo", transactionNo);
            order.put("PaymentID", paymentId);
            // Sent as a string, so 6 goes out as "6", not as a JSON number.
            order.put("Status", String.valueOf(status));

            JSONObject json_params = new JSONObject();
            json_params.put("Username", "admin");
            json_params.put("Password", "YOUR_API_PASSWORD");
            json_params.put("Order", order);

            HttpPost httppost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();

            StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);

            HttpResponse response = httpClient.execute(httppost);
            JSONObject obj = new JSONObject(EntityUtils.toString(response.getEntity()));
            Log.e(TAG, "response " + obj);
            // Only Status is read; any Message in the reply is ignored.
            result = obj.getString("Status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        progressDialog.dismiss();
        // The payment service's answer stands even when it could not be recorded here.
        if (!"1000".equals(result)) {
            Log.e(TAG, "payment status of " + transactionNo + " not recorded");
        }
        // Runs on every outcome, so the callback alone does not tell the caller whether the update
        // was stored.
        callback.CallbackOrderUpdate();
    }
}
