package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook SDK's Graph API "me" request: answers on the main thread from the
 * account held in the access token, with every field the app reads.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * This stub ignores the parameters and always returns all five fields; in the SDK, the fields
     * parameter chooses what comes back.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        String[] account = accessToken.account.split(",", -1);
        Map<String, String> me = new HashMap<>();
        me.put("email", account[0].trim());
        me.put("first_name", account[1].trim());
        me.put("last_name", account[2].trim());
        me.put("name", account[1].trim() + " " + account[2].trim());
        me.put("id", account[3].trim());
        final JSONObject object = new JSONObject(me);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }
}
