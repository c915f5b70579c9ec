/*
 * Asks a backend whether a delivery address can be served, then routes the user to the product
 * screen or to a store-finder prompt. The outer task posts the address, the schedule and the
 * shared coordinates. It stores the returned coordinates, store code and processing time in static
 * Constants fields. On a "yes" it either goes on at once or first saves the address through
 * AsyncAddAddress. Both paths can start GetTransactionNo, which fills Constants.TransactionNo
 * before opening ActivityProduct. The inner tasks reuse the outer fields app, dbh and user, which
 * only onPreExecute sets.
 */
package com.valvato.shakeys.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.ActivityStoreFinder;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The String result is the server's "serviceable" value, or null when any step of the request or
 * parsing throws.
 */
public class Polygon extends AsyncTask<Void,Void,String>{

    /**
     * Assigned only after the whole response has been read; onPostExecute treats null like any
     * answer other than "yes".
     */
    private String ret = null;
    private Context mcontext;
    private ProgressDialog progressDialog;
    private String DelAddress,DelSchedule;
    private ShakeysApplication app;
    private DatabaseHelper dbh;
    /**
     * Logged-in user rows from the local database; AsyncAddAddress reads index 0 for the email and
     * user id, so it needs at least one row.
     */
    private ArrayList<HashMap<String,String>> user;
    /**
     * Only the first element is sent to the server and saved locally.
     */
    private ArrayList<AddressModel> address_list;
    /**
     * 1 continues to products and 2 saves the address first; any other value with a "yes" answer
     * starts nothing after the progress dialog closes.
     */
    private int optionselection;

    /**
     * Only stores its arguments; onPostExecute casts mcontext to Activity, so it must be one.
     */
    public Polygon(Context mcontext, String DelAddress, String DelSchedule, ArrayList<AddressModel> address_list,int optionselection){
        this.mcontext=mcontext;
        this.DelAddress = DelAddress;
        this.DelSchedule = DelSchedule;
        this.address_list = address_list;
        this.optionselection = optionselection;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground and sets the app, dbh and user fields that
        // the inner tasks read later.
        app = new ShakeysApplication();

        dbh = new DatabaseHelper(mcontext);
        user =  dbh.getLoggedInUser();

        progressDialog = new ProgressDialog(mcontext);
        // A non-cancelable dialog blocks the screen until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();

    }
    @Override
    protected String doInBackground(Void... params) {
        try{
            String url = Constants.url+"/data/GetServiceableStore";
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject order = new JSONObject();

            // The order carries whatever coordinates Constants.Lat and Constants.Lng hold from
            // earlier calls.
            order.put("DeliveryAddress",DelAddress);
            order.put("DeliverySchedule",DelSchedule);
            order.put("Latitude", Constants.Lat);
            order.put("Longitude",Constants.Lng);

            jsonArray.put(order);
            JSONObject user = new JSONObject();

            jsonObject.put("Username", "admin");
            jsonObject.put("Password", "YOUR_API_PASSWORD");
            // Body shape: {"Username", "Password", "Order": {DeliveryAddress, DeliverySchedule,
            // Latitude, Longitude}}.
            jsonObject.put("Order",order);

            Log.e(getClass().getSimpleName(),"params = "+order.toString());

            HttpPost httpPost = new HttpPost(url);
            HttpClient client = new DefaultHttpClient();

            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
            stringEntity.setContentType("application/json; charset=UTF-8");
            httpPost.setEntity(stringEntity);

            // A blocking call on the background thread; a network failure jumps to the catch and
            // leaves ret null.
            HttpResponse response = client.execute(httpPost);
            HttpEntity msg = response.getEntity();

            String resp = EntityUtils.toString(msg);
            JSONObject jsonObect = new JSONObject(resp);
            // getJSONObject and getString throw when a key is missing, so a reply without
            // ServiceableStore, Latitude or Longitude ends with ret null and no Constants changed.
            JSONObject serviceablestore = jsonObect.getJSONObject("ServiceableStore");

            String Lat = jsonObect.getString("Latitude");
            String Lng = jsonObect.getString("Longitude");

            String serviceable = serviceablestore.getString("serviceable");
            String store = "";

            JSONArray storesjsonarray = serviceablestore.getJSONArray("stores");
            // The server's coordinates replace the shared values before the stores are read, so
            // later requests send these.
            Constants.Lat = Lat;
            Constants.Lng = Lng;

            // Only the first store is used; with an empty array the serving store and processing
            // time keep their earlier values and the log shows an empty store code.
            if(storesjsonarray.length()>0){
                JSONObject storejsonobject = storesjsonarray.getJSONObject(0);
                store = storejsonobject.getString("store_code");
                // A non-numeric edt throws NumberFormatException, which the catch absorbs, leaving
                // ret null even though Lat and Lng were already updated.
                int processingtime = Integer.parseInt(storejsonobject.getString("edt"));
                Constants.serving_store = store;
                Constants.processing_time = processingtime;

            }

            // Set last, so "yes" reaches onPostExecute only when every earlier step succeeded.
            ret = serviceable;

            Log.e(getClass().getSimpleName(),"response = "+serviceable+ " StoreCode "+store);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    protected void onPostExecute(final String result) {
        progressDialog.dismiss();
        ((Activity)mcontext).runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The literal goes first so a null result falls into the else branch instead of
                // throwing.
                if("yes".equals(result)){
                    // 1: continue to the products, 2: save the new address first
                    if(optionselection == 1){
                        // When this matches the empty literal, a transaction number is fetched
                        // first; GetTransactionNo then opens the product screen itself on success.
                        if(Constants.TransactionNo == "")
                            new GetTransactionNo().execute();
                        else{
                            Intent intent = new Intent(mcontext,ActivityProduct.class);
                            // All three paths to ActivityProduct pass the same index extra of 0.
                            intent.putExtra("index",0);
                            mcontext.startActivity(intent);
                        }


                    }
                    else if(optionselection == 2){
                        // AsyncAddAddress ends with the same transaction-number check, so option 2
                        // also reaches ActivityProduct.
                        new AsyncAddAddress().execute();
                    }
                } else{
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
                    // Shown for "no", for any other value and for null after a failed request.
                    dialog.setMessage("Our serviceability for deliveries in this area is very limited. You may visit any of these Shakey's branches for dine-in or carryout.");
                    dialog.setPositiveButton("Okay",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(mcontext, ActivityStoreFinder.class);
                            mcontext.startActivity(intent);
                        }
                    });
                    dialog.show();
                }
            }
        });


    }

    /**
     * Non-static, so it uses the outer mcontext and can be started only through an outer instance.
     */
    public class GetTransactionNo extends AsyncTask<Void,Void,String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mcontext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only status "1000" opens products, which is the same case in which doInBackground
            // stored the TransactionNo.
            if("1000".equals(result)){
                Intent intent = new Intent(mcontext,ActivityProduct.class);
                intent.putExtra("index",0);
                mcontext.startActivity(intent);
            }else{
                // Any other status, or no answer, lets the user choose whether to try again.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
                dialog.setMessage("Unable to get a transaction number. Please try again.");
                dialog.setPositiveButton("Retry", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry builds a new task because an AsyncTask instance can be executed
                        // only once.
                        new GetTransactionNo().execute();
                    }
                });
                // A null listener means Cancel just closes the dialog and leaves the user on the
                // current screen.
                dialog.setNegativeButton("Cancel", null);
                dialog.show();
            }
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null when the request or parsing fails, and onPostExecute then shows the retry
            // dialog.
            String Status = null;
            try {
                String url = Constants.url+"/orders/getTransactionNo";
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("Username", "admin");
                jsonObject.put("Password", "YOUR_API_PASSWORD");

                HttpPost httpPost = new HttpPost(url);
                HttpClient client = new DefaultHttpClient();

                StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
                stringEntity.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(stringEntity);

                HttpResponse response = client.execute(httpPost);
                HttpEntity msg = response.getEntity();

                String resp = EntityUtils.toString(msg);
                JSONObject jsonObect = new JSONObject(resp);
                // getString throws when Status is missing, leaving Status null; after it returns,
                // Status is non-null for the equals call below.
                Status = jsonObect.getString("Status");

                if(Status.equals("1000")){
                    Constants.TransactionNo = jsonObect.getString("TransactionNo");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return Status;
        }
    }

    public class AsyncAddAddress extends AsyncTask<Void,Void,String>
    {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(mcontext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The returned status is not checked, so navigation goes on even when the address save
            // failed.
            if(Constants.TransactionNo == ""){
                new GetTransactionNo().execute();
            }else{
                Intent intent = new Intent(mcontext,ActivityProduct.class);
                intent.putExtra("index",0);
                mcontext.startActivity(intent);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String Status = null;
            try {
                String url = Constants.url+"/account/adduseraddress";
                JSONObject json_params = new JSONObject();
                JSONObject user_params = new JSONObject();
                JSONObject address_params = new JSONObject();

                // If there is no logged-in user row, get(0) throws, the catch runs and Status
                // stays null.
                user_params.put("EmailAddress", user.get(0).get(UserModel.EMAILADDRESS));

                address_params.put("AddressType", address_list.get(0).getType());
                address_params.put("Address", address_list.get(0).getAddress());
                address_params.put("ContactNo", address_list.get(0).getContactNo());
                address_params.put("City",address_list.get(0).getCity());

                // A preference value of 0 sends IsFriend "0"; any other value sends "1" plus the
                // address's Email.
                if(app.getFromPrefs(mcontext,app.PREFS_DELIVERY_TYPE)==0){
                    address_params.put("IsFriend", "0");
                }else{
                    address_params.put("IsFriend", "1");
                    address_params.put("Email",address_list.get(0).getEmail());
                }

                json_params.put("Username", "admin");
                json_params.put("Password", "YOUR_API_PASSWORD");
                json_params.put("User", user_params);
                json_params.put("platform", "android");
                // Body shape: {"Username", "Password", "User": {EmailAddress}, "platform",
                // "Address": {AddressType, Address, ContactNo, City, IsFriend[, Email]}}.
                json_params.put("Address", address_params);

                Log.e("Polygon","json_params = "+address_params);

                HttpPost httpPost = new HttpPost(url);
                HttpClient client = new DefaultHttpClient();

                StringEntity stringEntity = new StringEntity(json_params.toString(), "UTF-8");
                stringEntity.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(stringEntity);

                HttpResponse response = client.execute(httpPost);
                HttpEntity msg = response.getEntity();

                String resp = EntityUtils.toString(msg);
                Log.e("Polygon","response = "+resp);
                JSONObject jsonObject = new JSONObject(resp);
                // Read before Status, so a reply lacking UserAddress throws and Status stays null
                // even if the server reported success.
                final JSONObject json_user_address = jsonObject.getJSONObject("UserAddress");

                Status = jsonObject.getString("Status");

                // Only a "1000" status copies the saved address into the local database.
                if("1000".equals(Status)){
                    Log.e("Polygon","address "+jsonObject.toString());
                    ArrayList<AddressModel> address = new ArrayList<AddressModel>();
                    AddressModel obj_address = new AddressModel();

                    // The id, type, address and contact number come from the server reply; the
                    // user id comes from the local user row and the city and email from the
                    // submitted address.
                    obj_address.setId(String.valueOf(json_user_address.getString(AddressModel.ID)));
                    obj_address.setType(json_user_address.getString(AddressModel.TYPE));
                    obj_address.setAddress(json_user_address.getString(AddressModel.ADDRESS));
                    obj_address.setUserID(user.get(0).get(UserModel.USERID));
                    obj_address.setContactNo(json_user_address.getString(AddressModel.CONTACTNO));
                    obj_address.setCity(address_list.get(0).getCity());
                    obj_address.setEmail(address_list.get(0).getEmail());
                    if(app.getFromPrefs(mcontext,app.PREFS_DELIVERY_TYPE)==0){
                        obj_address.setIsFriend("0");
                        // address_id becomes the count of stored addresses of the matching kind
                        // before this insert, for example 2 when two such addresses already exist.
                        Constants.address_id = dbh.getUserAddress(user.get(0).get(UserModel.USERID)).size();
                    }else{
                        obj_address.setIsFriend("1");
                        Constants.address_id = dbh.getUserAddressForFriend(user.get(0).get(UserModel.USERID)).size();
                    }

                    address.add(obj_address);

                    // The check on the server-assigned ID keeps a second row from being inserted
                    // when the same address comes back again.
                    if(!dbh.checkIfAddressExist(json_user_address.getString(AddressModel.ID))){
                        dbh.insertToTable(AddressModel.TABLE,address);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return Status;
        }
    }
}
