/*
 * Posts a JSON string to a URL with the Apache HTTP client and only logs the outcome; nothing is
 * returned to the caller. The reply is parsed as a JSON object and its Status and Message fields
 * are logged.
 */
package com.valvato.shakeys.helper;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MobileApi {

    public void postMethod(Context context,String apiURL, String jsonPayload) {


        HttpClient httpclient = new DefaultHttpClient();
        try {
            //Connect
            HttpPost httppost = new HttpPost(apiURL);
            StringEntity se = new StringEntity(jsonPayload.toString(), HTTP.UTF_8);
            se.setContentType("application/json; charset=UTF-8");
            httppost.setEntity(se);
            HttpResponse response = httpclient.execute(httppost);
            String temp = EntityUtils.toString(response.getEntity());
            Log.i("POST","response = " + temp);

            // A reply that is not a JSON object, or lacks Status or Message, throws here and is
            // logged as an error below.
            JSONObject jObject = new JSONObject(temp);
            Log.i("POST","Status = " + jObject.getString("Status"));
            Log.i("POST","API MSG = " + jObject.getString("Message"));

        } catch (Exception e) {
            Log.e("POST","Error = " + e);
        } finally {
            // Each call builds its own client and shuts it down here, on success or failure.
            httpclient.getConnectionManager().shutdown();
        }

    }

}
