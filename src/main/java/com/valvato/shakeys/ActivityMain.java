/*
 * Startup screen that runs a chain of background checks and then either sends the user onward or
 * rebuilds the local SQLite catalogue before opening ActivityMenuPage. onCreate starts
 * AsyncNewAppDialog. Its result leads to AsyncCheckmaintenance, then AsyncCheckupdate. When the
 * installed version is current, AsyncCheckupdate calls loaddata, which picks either the
 * incremental AsyncUpdatedTable check or a full ProcessData download, based on the version name
 * that an earlier successful run stored. Each step posts fixed form credentials to a path under
 * Constants.url and reads a JSON reply; failures end in an "Update failed" dialog marked ecode1 to
 * ecode4 by stage. The tasks share dbh, app's preference helpers and currentdate, which
 * ProcessData stores once every download section has finished.
 */
package com.valvato.shakeys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;

import com.valvato.shakeys.custom.Analytics;
import com.valvato.shakeys.database.DatabaseCreator;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.NumberFormatting;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.BannersModel;
import com.valvato.shakeys.model.CityModel;
import com.valvato.shakeys.model.CompositionGroup;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.CouponDetailsModel;
import com.valvato.shakeys.model.CouponModel;
import com.valvato.shakeys.model.CouponUserModel;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductCategoriesModel;
import com.valvato.shakeys.model.ProductComposition;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.ProductModelV2;
import com.valvato.shakeys.model.ProductTypeModel;
import com.valvato.shakeys.model.StoreLocationModel;
import com.valvato.shakeys.model.Top10Model;
import com.valvato.shakeys.model.ToppingsModel;
import com.valvato.shakeys.model.UserModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hosts the startup chain. Every task is an inner class, so each one reaches dbh, app,
 * currentdate, the progress layout, and this activity's dialogs and finish() directly.
 */
public class ActivityMain extends Activity {
    private DatabaseHelper dbh;
    private DatabaseCreator dbcreator;
    /**
     * Holds a ProcessData only when AsyncUpdatedTable starts one from its fallback branch; the
     * other full-download starts use local variables.
     */
    private ProcessData PD;
    private Context con;
    /**
     * Log tag, the simple class name; the nested tasks log under it as well.
     */
    private String TAG = ActivityMain.class.getSimpleName();
    private ShakeysApplication app;
    /**
     * Launch timestamp, built once in onCreate. ProcessData saves it under PREFS_LAST_UPDATE after
     * a successful full download, and AsyncUpdatedTable sends the saved value as LastSyncDate on a
     * later launch.
     */
    private String currentdate;
    /**
     * Progress layout. It is shown when AsyncCheckmaintenance fails or hands over to the version
     * check, and hidden when the dialog that points users to the other app appears.
     */
    private LinearLayout ll_progressdialog;
    private AsyncUpdatedTable AUT;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        ll_progressdialog = findViewById(R.id.ll_progressdialog);

        // Computes a SHA-1 digest (provider name "SHA") of each signing certificate and logs it in
        // Base64 under the tag KeyHash:. Both lookup failures are swallowed, so startup goes on
        // without the log.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.valvato.shakeys",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
        // In this activity, app serves for its preference helpers and key constants; every read
        // and write passes an explicit context.
        app = new ShakeysApplication();

        // dbh handles every table check, delete and insert in ProcessData; dbcreator only answers
        // the database-present check in AsyncUpdatedTable.
        dbh = new DatabaseHelper(this);
        dbcreator = new DatabaseCreator(this);


        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR_OF_DAY);
        int mMinute = c.get(Calendar.MINUTE);

        // Calendar.MONTH is zero-based, hence the +1. No zero padding is added, so month index 2
        // with minute 5 becomes "-3-" and ":5". The string is only stored and sent, never parsed
        // here.
        currentdate = Integer.toString(mYear)+"-"+Integer.toString(mMonth+1)+"-"+Integer.toString(mDay)+" "
                +Integer.toString(mHour)+":"+Integer.toString(mMinute);

        Log.e(TAG, "date "+ NumberFormatting.currencyFormat(0));

        // These logs read the two preferences that loaddata later bases its choice on.
        Log.e(TAG, "last update "+app.getFromLastPref(ActivityMain.this, app.PREFS_LAST_UPDATE));
        Log.e(TAG, "version name = "+ app.getFromLastPref(ActivityMain.this, app.PREFS_PREV_VERSION));

        // Starts the chain. From here on, the network checks, table loading and navigation are
        // driven by the tasks' onPostExecute callbacks and by AsyncCheckupdate.
        new AsyncNewAppDialog(ActivityMain.this, ActivityMain.this).execute();

        // Location is requested only when both fine and coarse permissions are denied. The request
        // comes after the chain has already started, so the network checks never wait for the
        // user's answer. Request code 100 marks this request in any result callback.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            String[] permissionRequest = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, permissionRequest, 100);

            return;
        }
    }


    /**
     * Chooses between an incremental check and a full download, using the version name stored by
     * the last successful ProcessData run. Example: a stored "" on first run, or a stored name
     * that differs from the installed one, leads to ProcessData. A stored name equal to the
     * installed one runs AsyncUpdatedTable.
     */
    private void loaddata(){
        // Stays empty if the package lookup fails. An empty vName never equals a non-empty stored
        // name, so a full ProcessData run follows.
        String vName = "";
        try {
            vName = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        app.getFromLastPref(ActivityMain.this, app.PREFS_LAST_UPDATE);

        if(!"".equals(app.getFromLastPref(ActivityMain.this, app.PREFS_PREV_VERSION))){
                if((vName).equals(app.getFromLastPref(ActivityMain.this, app.PREFS_PREV_VERSION))){
                    // Both branches run AsyncUpdatedTable. When the stored date is empty, that
                    // empty value is what the task sends as LastSyncDate.
                    if ("".equals(app.getFromLastPref(ActivityMain.this, app.PREFS_LAST_UPDATE))) {
                        AsyncUpdatedTable aut = new AsyncUpdatedTable(ActivityMain.this);
                        aut.execute();
                    }else{
                        AsyncUpdatedTable aut = new AsyncUpdatedTable(ActivityMain.this);
                        aut.execute();
                    }
                }else{
                    // A changed version name, for example after the app is updated, triggers a
                    // full download instead of the incremental check.
                    ProcessData PD = new ProcessData(ActivityMain.this, ActivityMain.this);
                    PD.execute();
                }
        }else{
            // An empty stored version name means no full download has yet completed on this
            // install.
            ProcessData PD = new ProcessData(ActivityMain.this, ActivityMain.this);
            PD.execute();
        }
    }




    /**
     * Full download. It ensures every table exists, then refreshes store locations, banners,
     * categories, cities, products and the V2 product data in that order, with one HTTP POST per
     * section. The sections run one after another with no surrounding transaction, so an exception
     * in a later section returns false while earlier sections keep their new rows. onPostExecute
     * turns true into saved preferences and the menu, and false into the ecode3 dialog.
     */
    public class ProcessData extends AsyncTask<Void, Void, Boolean>{

        private Context mcontext;
        /**
         * The weak reference lets onPostExecute see whether the activity is gone or finishing
         * without this task keeping it alive. mcontext is held strongly and cast to Activity for
         * runOnUiThread, so callers must pass an Activity.
         */
        WeakReference<Activity> weakActivity;

        public ProcessData(Context mcontext, Activity myActivity) {
            this.mcontext = mcontext;
            weakActivity = new WeakReference<>(myActivity);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Each table is created only when isTableExists reports it missing, so an existing
            // database keeps its tables; the sections below decide which rows are cleared.
            try {
                if (!dbh.isTableExists(ProductModel.TABLE)) {
                    dbh.createTable(ProductModel.TABLE);
                }
                if (!dbh.isTableExists(UserModel.TABLE)){
                    dbh.createTable(UserModel.TABLE);
                }
                if(!dbh.isTableExists(Top10Model.TABLE)){
                    dbh.createTable(Top10Model.TABLE);
                }
                if(!dbh.isTableExists(AddressModel.TABLE)){
                    dbh.createTable(AddressModel.TABLE);
                }
                if(!dbh.isTableExists(ToppingsModel.TABLE)){
                    dbh.createTable(ToppingsModel.TABLE);
                }
                if(!dbh.isTableExists(ProductTypeModel.TABLE)){
                    dbh.createTable(ProductTypeModel.TABLE);
                }
                if(!dbh.isTableExists(StoreLocationModel.TABLE)){
                    dbh.createTable(StoreLocationModel.TABLE);
                }
                if(!dbh.isTableExists(OrderModel.TABLE)){
                    dbh.createTable(OrderModel.TABLE);
                }
                if(!dbh.isTableExists(HistoryModel.TABLE)){
                    dbh.createTable(HistoryModel.TABLE);
                }
                if(!dbh.isTableExists(HistoryDetailsModel.TABLE)){
                    dbh.createTable(HistoryDetailsModel.TABLE);
                }
                if(!dbh.isTableExists(ProductCategoriesModel.TABLE)){
                    dbh.createTable(ProductCategoriesModel.TABLE);
                }
                if(!dbh.isTableExists(CityModel.TABLE)){
                    dbh.createTable(CityModel.TABLE);
                }
                if(!dbh.isTableExists(BannersModel.TABLE)){
                    dbh.createTable(BannersModel.TABLE);
                }
                if(!dbh.isTableExists(FavoritesModel.TABLE)){
                    dbh.createTable(FavoritesModel.TABLE);
                }
                if(!dbh.isTableExists(FavoriteOrderModel.TABLE)){
                    dbh.createTable(FavoriteOrderModel.TABLE);
                }
                if(!dbh.isTableExists(ProductModelV2.TABLE)){
                    dbh.createTable(ProductModelV2.TABLE);
                }
                if(!dbh.isTableExists(CompositionGroup.TABLE)){
                    dbh.createTable(CompositionGroup.TABLE);
                }
                if(!dbh.isTableExists(ProductComposition.TABLE)){
                    dbh.createTable(ProductComposition.TABLE);
                }
                if(!dbh.isTableExists(CouponModel.TABLE)){
                    dbh.createTable(CouponModel.TABLE);
                }
                if(!dbh.isTableExists(CouponUserModel.TABLE)){
                    dbh.createTable(CouponUserModel.TABLE);
                }
                if(!dbh.isTableExists(CouponCheckerModel.TABLE)){
                    dbh.createTable(CouponCheckerModel.TABLE);
                }
                if(!dbh.isTableExists(CouponDetailsModel.TABLE)){
                    dbh.createTable(CouponDetailsModel.TABLE);
                }


                /**
                 * STORE LOCATIONS TABLE
                 */
                if (dbh.isTableExists(StoreLocationModel.TABLE)) {
                    // Every section follows the same pattern: post username and password as form
                    // fields, read the whole body with EntityUtils.toString, and parse it. A body
                    // that is not JSON makes the JSONObject constructor throw, which ends the
                    // whole run with false.
                    String URL = Constants.url+"/data/getlocations";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("username", "admin"));
                    params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                    HttpPost httppost = new HttpPost(URL);

                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                    // execute blocks this worker thread until the reply arrives; each section
                    // creates its own DefaultHttpClient.
                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    String response = EntityUtils.toString(ent);
                    Log.e(TAG, "response 123" + response);


                    JSONObject obj = new JSONObject(response);
                    // The Locations value is parsed again from its string form, so it may arrive
                    // as a JSON array or as a string holding one. getString throws if the key is
                    // absent.
                    JSONArray locations = new JSONArray(obj.getString("Locations"));

                    // Locations are never cleared. A store whose STOREID is already stored is
                    // skipped, so stored rows keep their earlier values and only new stores are
                    // added. optString gives "" for a missing field, while the getString calls in
                    // the log and existence check throw on a missing LOCX, LOCY or STOREID.
                    for(int i = 0; i < locations.length(); i++){
                        // insertToTable takes a list of models, so each row is wrapped in its own
                        // one-element list.
                        List val3 = new ArrayList<>();
                        StoreLocationModel sl = new StoreLocationModel();
                        JSONObject jsonobj = locations.getJSONObject(i);
                        sl.setStoreID(jsonobj.optString(StoreLocationModel.STOREID));
                        sl.setStorename(jsonobj.optString(StoreLocationModel.STORENAME));
                        sl.setContactno(jsonobj.optString(StoreLocationModel.CONTACTNO));
                        sl.setAddress(jsonobj.optString(StoreLocationModel.ADDRESS));
                        sl.setCategory(jsonobj.optString(StoreLocationModel.CATEGORY));
                        sl.setDay1(jsonobj.optString(StoreLocationModel.DAY1));
                        sl.setDay2(jsonobj.optString(StoreLocationModel.DAY2));
                        sl.setDay3(jsonobj.optString(StoreLocationModel.DAY3));
                        sl.setDay4(jsonobj.optString(StoreLocationModel.DAY4));
                        sl.setDay5(jsonobj.optString(StoreLocationModel.DAY5));
                        sl.setDay6(jsonobj.optString(StoreLocationModel.DAY6));
                        sl.setDay7(jsonobj.optString(StoreLocationModel.DAY7));
                        sl.setLocX(jsonobj.optString(StoreLocationModel.LOCX));
                        sl.setLocY(jsonobj.optString(StoreLocationModel.LOCY));
                        sl.setStatus(jsonobj.optString(StoreLocationModel.STATUS));
                        val3.add(sl);

                        Log.i("location", "loc x = "+jsonobj.getString(StoreLocationModel.LOCX)+"loc y "+jsonobj.getString(StoreLocationModel.LOCY));
                        if(dbh.checkIfLocationExist(jsonobj.getString(StoreLocationModel.STOREID)) == false){
                            dbh.insertToTable(StoreLocationModel.TABLE, val3);
                        }
                    }
                }
                /**
                 * BANNERS TABLE
                 */
                if(dbh.isTableExists(BannersModel.TABLE)){
                    String URL = Constants.url+"/data/getBanners";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("username", "admin"));
                    params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                    HttpPost httppost = new HttpPost(URL);

                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    String response = EntityUtils.toString(ent);

                    JSONObject obj = new JSONObject(response);
                    // The array is parsed before deleteBanners runs, so a reply without Banners
                    // leaves the stored banners untouched. After that, the table is emptied and
                    // refilled with one insert per banner and no duplicate check.
                    JSONArray banners = new JSONArray(obj.getString("Banners"));


                    dbh.deleteBanners();
                    for(int i = 0; i < banners.length(); i++){
                        List val7 = new ArrayList<>();
                        BannersModel bl = new BannersModel();
                        JSONObject jsonobj = banners.getJSONObject(i);
                        // The model's constants are read through the instance and serve as the
                        // JSON keys. optInt yields 0 for a missing or non-numeric id or order.
                        bl.setId(jsonobj.optInt(bl.ID));
                        bl.setOrderId(jsonobj.optInt(bl.ORDERID));
                        bl.setFileName(jsonobj.optString(bl.FILENAME));
                        bl.setDateUploaded(jsonobj.optString(bl.DATEUPLOADED));
                        bl.setHasCart(jsonobj.optString(bl.HASCART));
                        val7.add(bl);
                        dbh.insertToTable(BannersModel.TABLE, val7);
                    }

                }
                if(dbh.isTableExists(ProductCategoriesModel.TABLE)){
                    String URL = Constants.url+"/data/getallproductcategories";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("username", "admin"));
                    params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                    HttpPost httppost = new HttpPost(URL);

                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    String response = EntityUtils.toString(ent);

                    JSONObject obj = new JSONObject(response);
                    JSONArray cat = new JSONArray(obj.getString("ProductCategories"));

                    // After the two delete calls, checkIfProductCatExist skips any category ID
                    // already present, including an ID repeated later in this same reply, so the
                    // first occurrence wins.
                    dbh.delProductCategory();
                    dbh.deleteProductCategory();

                    for (int i = 0; i < cat.length(); i++) {
                        List valc = new ArrayList<>();
                        ProductCategoriesModel pr = new ProductCategoriesModel();
                        JSONObject jsonobj = cat.getJSONObject(i);
                        pr.setId(jsonobj.optString(pr.ID));
                        pr.setDecription(jsonobj.optString(pr.DESCRIPTION));
                        pr.setIsActive(jsonobj.optString(pr.ISACTIVE));
                        pr.setLastUpdated(jsonobj.optString(pr.LASTUPDATED));
                        pr.setOrderId(jsonobj.optString(pr.ORDERID));
                        valc.add(pr);

                        if(dbh.checkIfProductCatExist(jsonobj.getString(pr.ID)) == false){
                            dbh.insertToTable(ProductCategoriesModel.TABLE, valc);
                        }

                    }

                }

                if(dbh.isTableExists(CityModel.TABLE)){

                    String URL = Constants.url+"/data/getcities";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("username", "admin"));
                    params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                    HttpPost httppost = new HttpPost(URL);

                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    String response = EntityUtils.toString(ent);

                    JSONObject obj = new JSONObject(response);
                    JSONArray cat = new JSONArray(obj.getString("Cities"));

                    // Cities are cleared before they are filled (delCoupons empties the table it is given).
                    dbh.delCoupons(CityModel.TABLE);
                    // Each city is inserted without an existence check, so the table follows the
                    // reply row by row.
                    for (int i = 0; i < cat.length(); i++) {
                        List valc = new ArrayList<>();
                        CityModel pr = new CityModel();
                        JSONObject jsonobj = cat.getJSONObject(i);
                        pr.setCityID(jsonobj.optString(pr.CITYID));
                        pr.setCityName(jsonobj.optString(pr.CITYNAME));
                        valc.add(pr);
                        dbh.insertToTable(CityModel.TABLE, valc);
                    }

                }

                if(dbh.isTableExists(ProductModel.TABLE)){
                    String URL = Constants.url+"/data/getallproducts";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();

                    params.add(new BasicNameValuePair("username", "admin"));
                    params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                    HttpPost httppost = new HttpPost(URL);

                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    String response = EntityUtils.toString(ent);

                    JSONObject obj = new JSONObject(response);
                    // The variable named locations holds the Products array; val gathers each
                    // parsed ProductModel.
                    JSONArray locations = new JSONArray(obj.getString("Products"));
                    List val = new ArrayList<>();
                    // The five delete calls come after the reply has been parsed, so a reply that
                    // fails to parse keeps the old product, type and topping data.
                    dbh.delProductType();
                    boolean prod = dbh.delProduct();
                    System.out.println("Product delete "+ prod);


                    dbh.delProductToppings();

                    dbh.deleteProductToppings();
                    dbh.deleteProducts();

                    for (int i = 0; i < locations.length(); i++) {
                        List val2 = new ArrayList<>();
                        List val3 = new ArrayList<>();
                        ProductModel md = new ProductModel();
                        JSONObject jobj = locations.getJSONObject(i);
                        md.setProductsID(jobj.optString(md.PRODUCTSID));
                        md.setProductTypeID(jobj.optString(md.PRODUCTTYPEID));
                        md.setProductsCatId(jobj.optString(md.PRODUCTSCATID));
                        md.setDescription(jobj.optString(md.DESCRIPTION));
                        md.setPrice(jobj.optString(md.PRICE));
                        md.setProdName(jobj.optString(md.PRODNAME));
                        md.setImgPath(jobj.optString(md.IMGPATH));
                        md.setSize(jobj.optString(md.SIZE));
                        md.setCrust(jobj.optString(md.CRUST));
                        md.setPOSCode(jobj.optString(md.POSCODE));
                        md.setProductSize(jobj.optString(md.PRODUCTSIZE));
                        md.setGroupPizzaId(jobj.optString(md.GROUPPIZZAID));
                        md.setSC_Price(jobj.optString(md.SC_PRICE));
                        md.setSC_POSCode(jobj.optString(md.SC_POSCODE));

                        // TOPPINGS is read with getString, so a product without that key throws
                        // and aborts the run. An empty array gives the product an empty topping
                        // list.
                        JSONArray toppings = new JSONArray(jobj.getString(md.TOPPINGS));
                        Log.v("IMG PATH ->", md.IMGPATH);

                        // toppList holds one single-entry map per distinct topping name, with the
                        // name wrapped in single quotes. Collections.frequency compares maps by
                        // content, so a second topping with the same name, such as the same
                        // topping in another size, is not added again.
                        List<Map<String, String>> toppList = new ArrayList<>();
                        for (int j = 0; j < toppings.length(); j++) {
                            Map<String, String> toppingslist = new HashMap<>();
                            List toppval = new ArrayList<>();
                            ToppingsModel tm = new ToppingsModel();
                            JSONObject jtopp = toppings.getJSONObject(j);
                            tm.setToppingsID(jtopp.optString(tm.TOPPINGSID));
                            tm.setToppingsName(jtopp.optString(tm.TOPPINGSNAME));
                            tm.setToppingsDesc(jtopp.optString(tm.TOPPINGSDESC));
                            tm.setToppingsImg(jtopp.optString(tm.TOPPINGSIMG));
                            tm.setToppingsImg2(jtopp.optString(tm.TOPPINGSIMG2));
                            tm.setToppingsPOS(jtopp.optString(tm.TOPPINGSPOS));
                            tm.setSize(jtopp.optString(tm.SIZE));
                            tm.setPrice(jtopp.optString(tm.PRIZE));
                            toppval.add(tm);
                            toppingslist.put(tm.TOPPINGSNAME, "'" + jtopp.getString(tm.TOPPINGSNAME) + "'");
                            boolean sub = Collections.frequency(toppList, toppingslist) == 0;
                            if (sub) {
                                toppList.add(toppingslist);
                            }
                            // Topping rows are inserted per TOPPINGSID, separately from the
                            // name-based check above. Two sizes with different IDs give two rows,
                            // while the product's list names the topping once.
                            if (dbh.checkIfToppingsexist(jtopp.optString(tm.TOPPINGSID)) == false) {
                                dbh.insertToTable(ToppingsModel.TABLE, toppval);
                            }
                        }

                        // The stored value is the list's toString, for example [{K='Ham'},
                        // {K='Bacon'}] where K is the key held in TOPPINGSNAME. An empty toppings
                        // array stores [].
                        md.setToppings(toppList.toString());
                        md.setOrdersList(jobj.optString(md.ORDERSLIST));
                        md.setStoresList(jobj.optString(md.STORELIST));
                        val2.add(md);

                        // Products are keyed by PRODUCTSID; a repeated ID later in the reply is
                        // skipped, keeping the first one.
                        if (dbh.checkIfProductexist( jobj.optString(md.PRODUCTSID)) == false){
                            dbh.insertToTable(ProductModel.TABLE, val2);
                        }

                        // A product type row is built from the product JSON the first time its
                        // PRODUCTTYPEID appears, so later products of the same type do not change
                        // it. val3 holds only this type model for the insert.
                        if (dbh.checkIfProductTypeexist(jobj.optString(md.PRODUCTTYPEID)) == false) {
                            ProductTypeModel ptm = new ProductTypeModel();
                            ptm.setProductTypeID(jobj.optString(ptm.PRODUCTTYPEID));
                            ptm.setProductsID(jobj.optString(ptm.PRODUCTSID));
                            ptm.setProductsCatId(jobj.optString(ptm.PRODUCTSCATID));
                            ptm.setDescription(jobj.optString(ptm.DESCRIPTION));
                            ptm.setPrice(jobj.optString(ptm.PRICE));
                            ptm.setProdName(jobj.optString(ptm.PRODNAME));
                            ptm.setPOSCode(jobj.optString(ptm.POSCODE));
                            ptm.setImgPath(jobj.optString(ptm.IMGPATH));
                            ptm.setGroupPizzaId(jobj.optString(ptm.GROUPPIZZAID));
                            ptm.setSC_Price(jobj.optString(ptm.SC_PRICE));
                            ptm.setSC_Poscode(jobj.optString(ptm.SC_POSCODE));
                            val3.add(ptm);
                            dbh.insertToTable(ProductTypeModel.TABLE, val3);
                            Log.v("IMG PATH ->",md.IMGPATH);
                        }

                        // fill in a missing SC price of an already stored product type
                        if(dbh.checkIfProductTypeexist(jobj.optString(md.PRODUCTTYPEID)) == true && "null".equals(jobj.optString(ProductTypeModel.SC_PRICE)) == false
                                && jobj.optString(ProductTypeModel.SC_PRICE) != null && dbh.getProductTypeByID(jobj.optString(md.PRODUCTTYPEID)).size() > 0){
                            // This update applies only when the incoming SC price is not the text
                            // "null" and the stored one is null or "null". optString turns a JSON
                            // null into "null", so a type first stored without an SC price picks
                            // one up from the first later product that carries it. A stored
                            // non-null price is never overwritten.
                            String sc_price = dbh.getProductTypeByID(jobj.optString(md.PRODUCTTYPEID)).get(0).get(ProductTypeModel.SC_PRICE);
                            if("null".equals(sc_price) || sc_price == null){
                                Log.e(TAG, "product type id = "+jobj.optString(md.PRODUCTTYPEID));
                                Log.e(TAG, "sc_price = "+jobj.optString(ProductTypeModel.SC_PRICE));
                                Log.e(TAG, "sc_price db = "+dbh.getProductTypeByID(jobj.optString(md.PRODUCTTYPEID)).get(0).get(ProductTypeModel.SC_PRICE));

                                ContentValues cv = new ContentValues();
                                cv.put(ProductTypeModel.SC_PRICE, jobj.optString(ProductTypeModel.SC_PRICE));
                                dbh.updateProductTypeSCPrice(cv, jobj.optString(md.PRODUCTTYPEID));
                            }
                        }
                        val.add(md);
                    }

                }

                /**
                 * Products V2
                 */
                if(dbh.isTableExists(ProductModelV2.TABLE)){
                    String URL = Constants.url + "/data/getproductsv2";
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("username", "admin"));
                    params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));

                    HttpPost httppost = new HttpPost(URL);
                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(params));

                    HttpResponse resp = httpclient.execute(httppost);
                    HttpEntity ent = resp.getEntity();
                    String response = EntityUtils.toString(ent);
                    JSONObject obj = new JSONObject(response)
                            .getJSONObject("ProductsV2");
                    // The reply nests everything under ProductsV2 and needs all three arrays.
                    // getJSONObject and getJSONArray throw on a missing key before the three
                    // delete calls run, so only a complete reply replaces the V2 data.
                    JSONArray products = obj.getJSONArray("Products");
                    JSONArray cgs = obj.getJSONArray("CompositionGroups");
                    JSONArray pcs = obj.getJSONArray("ProductCompositions");

                    // After clearing, rows are inserted one by one without existence checks, in
                    // the order the reply lists them.
                    dbh.delProductsV2();
                    dbh.delCG();
                    dbh.delPC();

                    for (int i = 0; i < products.length(); i++) {
                        List valp = new ArrayList<>();
                        ProductModelV2 pmv2 = new ProductModelV2();
                        JSONObject jsonobj = products.getJSONObject(i);

                        // V2 product fields are read by literal key names, while composition
                        // groups and product compositions below use model constants; a renamed
                        // server field must be changed in the matching place.
                        pmv2.setProductId(jsonobj.optString("Id"));
                        pmv2.setProductCode(jsonobj.optString("Code"));
                        pmv2.setProductAxCode(jsonobj.optString("AxCode"));
                        pmv2.setProdName(jsonobj.optString("Name"));
                        pmv2.setDescription(jsonobj.optString("Description"));
                        pmv2.setProductsCatId(jsonobj.optString("CategoryCode"));
                        pmv2.setPrice(jsonobj.optString("Price"));
                        pmv2.setImgPath(jsonobj.optString("Photo"));
                        pmv2.setProductsTypeId(jsonobj.optString("Type"));
                        pmv2.setDateStart(jsonobj.optString("DateStart"));
                        pmv2.setDateEnd(jsonobj.optString("DateEnd"));
                        pmv2.setHasExpiration(jsonobj.optString("HasExpiration"));
                        pmv2.setStatus(jsonobj.optString("Status"));
                        pmv2.setTimeStart(jsonobj.optString("TimeStart"));
                        pmv2.setTimeEnd(jsonobj.optString("TimeEnd"));
                        pmv2.setIsPizzanatic(jsonobj.optString("IsCanEnableBuy1Take1Pizza"));
                        pmv2.setFlavor(jsonobj.optString("Flavor"));
                        pmv2.setSize(jsonobj.optString("Size"));
                        pmv2.setCrust(jsonobj.optString("Crust"));
                        valp.add(pmv2);
                        dbh.insertToTable(ProductModelV2.TABLE, valp);
                    }

                    for (int i = 0; i < cgs.length(); i++) {
                        List valp = new ArrayList<>();
                        CompositionGroup cg = new CompositionGroup();
                        JSONObject jsonobj = cgs.getJSONObject(i);

                        cg.setId(jsonobj.optString(cg.ID));
                        cg.setProductId(jsonobj.optString(cg.CGPRODUCTID));
                        cg.setName(jsonobj.optString(cg.CGNAME));
                        cg.setMaximumQuantity(jsonobj.optString(cg.CGMAXIMUMQTY));
                        cg.setSortingId(jsonobj.optString(cg.CGSORTINGID));

                        valp.add(cg);
                        dbh.insertToTable(CompositionGroup.TABLE, valp);
                    }

                    for (int i = 0; i < pcs.length(); i++) {
                        List valp = new ArrayList<>();
                        ProductComposition pc = new ProductComposition();
                        JSONObject jsonobj = pcs.getJSONObject(i);

                        pc.setId(jsonobj.optString(pc.ID));
                        pc.setCompositionGroupId(jsonobj.optString(pc.PCCGID));
                        pc.setProductId(jsonobj.optString(pc.PCPRODUCTID));
                        pc.setProductReferenceId(jsonobj.optString(pc.PCPRODUCTREFID));
                        pc.setProductOptionLinkId(jsonobj.optString(pc.PCPRODUCTOPTION));
                        pc.setDefaultQuantity(jsonobj.optString(pc.PCDEFAULTQTY));
                        pc.setSortingId(jsonobj.optString(pc.PCSORTINGID));

                        valp.add(pc);
                        dbh.insertToTable(ProductComposition.TABLE, valp);
                    }
                }

                // Reached only when every section above finished without an exception.
                return true;
            } catch (Exception e) {
                Log.e(TAG + " ERROR:", "" + e);
                e.printStackTrace();
                return false;
            }
        }


        /**
         * True while the activity is still referenced and not finishing.
         */
        private boolean canContinue(){
            Activity myActivity = weakActivity.get();
            return !(myActivity == null || myActivity.isFinishing());
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            Log.i(TAG, "onPostExecute");

            ((Activity) mcontext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // When the activity is gone or finishing, the failure dialog is still
                        // attempted, and a BadTokenException from showing it is caught.
                        if (!canContinue()) {
                            try {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setMessage("Update failed. Please check your internet connection and try again (ecode3).");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        finish();
                                    }
                                }).show();
                            } catch (WindowManager.BadTokenException e){
                                e.printStackTrace();
                            }
                        }else if (result) {
                            // Saving the launch time and the installed version name lets loaddata
                            // choose AsyncUpdatedTable on the next start. Until this branch runs
                            // once for the installed version, loaddata keeps choosing a full
                            // download.
                            app.saveToLastPref(mcontext, app.PREFS_LAST_UPDATE, currentdate);
                            Log.i(TAG, "TASK IS DONE");
                            try {
                                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                app.saveToLastPref(ActivityMain.this, app.PREFS_PREV_VERSION, pinfo.versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }


                            // This activity finishes after starting the menu, so going back from
                            // the menu does not return to this screen.
                            Intent i = new Intent(getApplicationContext(), ActivityMenuPage.class);
                            startActivity(i);
                            finish();
                        } else {
                            try{
                                // Okay finishes the activity; the user has to relaunch to retry
                                // the download.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setMessage("Update failed. Please check your internet connection and try again (ecode3).");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        finish();
                                    }
                                }).show();
                            }catch(WindowManager.BadTokenException e){

                            }

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Compares the server's Android version code with the installed versionCode. mcontext is the
     * application context supplied by AsyncCheckmaintenance and is used only for deleteDatabase;
     * dialogs use ActivityMain.this.
     */
    public class AsyncCheckupdate extends AsyncTask<Void, Void, String> {

        private Context mcontext;
        private String status = null;

        public AsyncCheckupdate(Context mcontext) {
            this.mcontext = mcontext;
        }



        @Override
        protected String doInBackground(Void... voids) {
            try{
                String URL = Constants.url+"/data/appversion";
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("username", "admin"));
                params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                HttpPost httppost = new HttpPost(URL);

                HttpClient httpclient = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                String response = EntityUtils.toString(ent);
                JSONObject obj = new JSONObject(response);
                // Version is parsed again from its string form, so it may arrive as an object or
                // as a string holding one.
                JSONObject version = new JSONObject(obj.getString("Version"));

                String mrelease = version.optString("Android");
                int currVerCode = 0;

                // currVerCode stays 0 if the lookup fails, so any positive server code then counts
                // as newer.
                try {
                    currVerCode = getApplicationContext().getPackageManager()
                            .getPackageInfo(getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // optString returns "" when Android is missing, and parseInt then throws, leaving
                // status null and leading to ecode2. Example: server 42 with installed 40 gives
                // notlatest; server 40 or 38 with installed 40 gives latest.
                if(Integer.parseInt(mrelease) > currVerCode && Integer.parseInt(mrelease) != 0){
                    status = "notlatest";
                }else{
                    status = "latest";
                    // loaddata is called inside this background method, so the table sync starts
                    // before this task's onPostExecute; the latest result has no branch there.
                    loaddata();
                }
                Log.e(TAG, "response "+response);
            }catch (Exception e){
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TAG, "result "+result);
            // Null means the request, the parse or the version comparison threw.
            if(result == null){
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                dialog.setMessage("Update failed. Please check your internet connection and try again (ecode2).");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        finish();
                    }
                }).show();
            } else if(result.equals("notlatest")){
                // The local database DBSHAKEYSV2 is deleted before the prompt; ProcessData
                // recreates the tables on a later launch.
                mcontext.deleteDatabase("DBSHAKEYSV2");
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                dialog.setMessage("Please Update to the latest version of the app.");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        // Tries the market: scheme first and falls back to the web store URL when
                        // no app handles it; the activity finishes either way.
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            finish();
                        }
                    }
                }).show();
            }
        }
    }

    /**
     * First step of the chain, reading NewAppnotif. status is set only when the reply's Status is
     * "1000": "true" when MaintenanceStatus.IsActive holds, "false" otherwise. Any other Status,
     * or a thrown exception, leaves it null.
     */
    public class AsyncNewAppDialog extends AsyncTask<Void, Void, String> {

        private Context mcontext;
        private String status = null;
        private String message = null;
        WeakReference<Activity> weakActivity;

        public AsyncNewAppDialog(Context mcontext, Activity myActivity) {
            this.mcontext = mcontext;
            weakActivity = new WeakReference<>(myActivity);
        }

        private boolean canContinue(){
            Activity myActivity = weakActivity.get();
            return !(myActivity == null || myActivity.isFinishing());
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                String URL = Constants.url+"/data/NewAppnotif";
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("username", "admin"));
                params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                HttpPost httppost = new HttpPost(URL);

                HttpClient httpclient = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                String response = EntityUtils.toString(ent);
                JSONObject obj = new JSONObject(response);
                // MaintenanceStatus is read before Status is checked, so a reply without it leaves
                // status null even when Status would be 1000.
                JSONObject stat = obj.getJSONObject("MaintenanceStatus");
                response.toString();
                String value = obj.getString("Status");

                if(value.equals("1000")){
                    if(stat.getBoolean("IsActive")){
                        message = stat.getString("Description");
                        status = "true";
                    }else{
                        message = stat.getString("Description");
                        status = "false";
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(final String result) {
            ((Activity) mcontext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(canContinue()){
                            // Null covers both a failed request and a Status other than 1000.
                            if(result == null){
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setMessage("Update failed. Please check your internet connection and try again (ecode1).");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        finish();
                                    }
                                }).show();
                            } else if(result.equals("true")){
                                // The notice offers Download Now, which finishes this activity and
                                // opens the other app's store listing, and Cancel, which continues
                                // the chain.
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setMessage(message);
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Download Now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        finish();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ph.shakeyspizza.mobilenoo")));

                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ph.shakeyspizza.mobilenoo")));

                                        }
                                    }
                                });

                                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        new AsyncCheckmaintenance(ActivityMain.this, ActivityMain.this).execute();
                                    }
                                });
                                dialog.show();

                            }else{
                                // "false" goes straight on to the maintenance check.
                                new AsyncCheckmaintenance(ActivityMain.this, ActivityMain.this).execute();
                            }
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Second step, reading AppMaintenanceStatus with the same reply shape and the same null rules
     * as AsyncNewAppDialog. A non-null result other than "true" hands over to AsyncCheckupdate.
     */
    public class AsyncCheckmaintenance extends AsyncTask<Void, Void, String> {

        private Context mcontext;
        private String status = null;
        private String message = null;
        WeakReference<Activity> weakActivity;

        public AsyncCheckmaintenance(Context mcontext, Activity myActivity) {
            this.mcontext = mcontext;
            weakActivity = new WeakReference<>(myActivity);
        }

        private boolean canContinue(){
            Activity myActivity = weakActivity.get();
            return !(myActivity == null || myActivity.isFinishing());
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                String URL = Constants.url+"/data/AppMaintenanceStatus";
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("username", "admin"));
                params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                HttpPost httppost = new HttpPost(URL);

                HttpClient httpclient = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                String response = EntityUtils.toString(ent);
                JSONObject obj = new JSONObject(response);
                // As in AsyncNewAppDialog, a missing MaintenanceStatus or Status throws and leaves
                // status null.
                JSONObject stat = obj.getJSONObject("MaintenanceStatus");
                response.toString();
                String value = obj.getString("Status");

                // an inactive app yields "true", which sends the user to the new app
                if(value.equals("1000")){
                    if(stat.getBoolean("IsActive")){
                        message = stat.getString("Description");
                        status = "false";
                    }else{
                        message = stat.getString("Description");
                        status = "true";
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(final String result) {
            ((Activity) mcontext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    try{
                        // Unlike AsyncNewAppDialog, a gone or finishing activity gets a connection
                        // dialog here instead of nothing.
                        if(canContinue()){
                            if(result == null){
                                ll_progressdialog.setVisibility(View.VISIBLE);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setMessage("Update failed. Please check your internet connection and try again (ecode1).");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        finish();
                                    }
                                }).show();
                            } else if(result.equals("true")){
                                // The progress layout is hidden because the chain ends here and
                                // does not load any data.
                                ll_progressdialog.setVisibility(View.GONE);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                                dialog.setMessage(message);
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("Download Now", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int buttonId) {
                                        finish();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ph.shakeyspizza.mobilenoo")));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ph.shakeyspizza.mobilenoo")));

                                        }
                                    }
                                }).show();


                                // The store listing opens after 5000 ms even if the dialog's
                                // button is never tapped. The Handler is created on the main
                                // thread, so the Runnable runs there.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ph.shakeyspizza.mobilenoo")));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ph.shakeyspizza.mobilenoo")));

                                        }
                                    }
                                }, 5000);


                            }else{
                                // The progress stays visible while the version check and the data
                                // load that may follow it run.
                                ll_progressdialog.setVisibility(View.VISIBLE);
                                AsyncCheckupdate acup = new AsyncCheckupdate(getApplicationContext());
                                acup.execute();
                            }
                        }else{
                            AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                            dialog.setMessage("Please check your internet connection and try again (ecode1).");
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int buttonId) {
                                    finish();
                                }
                            }).show();
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Asks getupdatedtables about changes since the stored LastSyncDate and reads only the reply's
     * Status; no table data comes from this reply.
     */
    public class AsyncUpdatedTable extends AsyncTask<Void, Void, String>{
        private Context mcontext;
        private String status = null;

        public AsyncUpdatedTable(Context mcontext) {
            this.mcontext = mcontext;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try{
                String URL = Constants.url+"/data/getupdatedtables";
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                params.add(new BasicNameValuePair("username", "admin"));
                params.add(new BasicNameValuePair("password", "YOUR_API_PASSWORD"));
                // The value is the currentdate string saved by the last successful ProcessData, in
                // its unpadded year-month-day hour:minute form, or empty if none is stored.
                params.add(new BasicNameValuePair("LastSyncDate", app.getFromLastPref(mcontext, app.PREFS_LAST_UPDATE)));
                HttpPost httppost = new HttpPost(URL);

                HttpClient httpclient = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse resp = httpclient.execute(httppost);
                HttpEntity ent = resp.getEntity();
                String response = EntityUtils.toString(ent);
                JSONObject obj = new JSONObject(response);

                // getString throws if Status is missing, leaving status null.
                status = obj.getString("Status");

                Log.e(TAG, "response "+response);
            }catch (Exception e){
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i(TAG, "result "+result);

            // "1000" starts a full ProcessData run. A null status shows ecode4. Any other status
            // opens the menu directly, unless checkDataBase reports false, in which case the full
            // download runs instead. Putting the constant first keeps a null result from throwing
            // before the null branch.
            if("1000".equals(result)){
                ProcessData PD = new ProcessData(mcontext, ActivityMain.this);
                PD.execute();
            } else if(result == null){
                AlertDialog.Builder dialog = new AlertDialog.Builder(ActivityMain.this);
                dialog.setMessage("Update failed. Please check your internet connection and try again (ecode4).).");
                dialog.setCancelable(false);
                dialog.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int buttonId) {
                        finish();
                    }
                }).show();
            } else{
                if(dbcreator.checkDataBase() == false){
                    PD = new ProcessData(ActivityMain.this, ActivityMain.this);
                    PD.execute();
                }else{
                    Intent intent = new Intent(getApplicationContext(), ActivityMenuPage.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Analytics.start receives this activity as both its context and activity arguments.
        Analytics.start(ActivityMain.this, ActivityMain.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.start(ActivityMain.this, ActivityMain.this);
    }

    /**
     * Copies the app's databases folder into SHAKEYS_DB on external storage. When that folder is
     * missing, the call only creates it, so the copy happens on a call made after it exists. An
     * IOException from the copy is logged.
     */
    private void backupDatabase() {
        String backupPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SHAKEYS_DB";
        Log.i(TAG, "BACKUP PATH: "+backupPath);
        try {
            File backupDB = new File(backupPath);
            if(!backupDB.exists()){
                backupDB.mkdir();
            }else {
                copyDirectory(new File("//data//data//com.valvato.shakeys//databases"), backupDB);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recursive copy. A directory source creates the target directory and copies each child under
     * the same name; a file source is streamed to the target. IOException is thrown when a needed
     * directory cannot be created or a stream fails.
     */
    public void copyDirectory(File sourceLocation , File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {
            // An existing target directory is reused, and files already in it are overwritten by
            // the copy.
            if (!targetLocation.exists() && !targetLocation.mkdirs()) {
                throw new IOException("Cannot pro dir " +
                        targetLocation.getAbsolutePath());
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                copyDirectory(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // make sure the parent directory of the target exists
            File directory = targetLocation.getParentFile();
            // Creates missing parent directories for a single-file copy; a null parent needs none.
            if (directory != null && !directory.exists() && !directory.mkdirs()) {
                throw new IOException("Cannot create dir " + directory.getAbsolutePath());
            }

            // The nested finally blocks close out before in, and close in even when opening the
            // output file throws.
            InputStream in = new FileInputStream(sourceLocation);
            try {
                OutputStream out = new FileOutputStream(targetLocation);
                try {
                    // Copy the bits from in stream to out stream
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, ending the loop; an empty source produces
                    // an empty target file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }
    /**
     * Replaces the default back action with a confirmation. Okay finishes this activity; Cancel
     * dismisses the dialog and leaves the screen and any running tasks as they are.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
        builder.setTitle("EXIT");
        builder.setMessage("Exit application?\nthis will cancel everything");
        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }


    /**
     * Tries to open the named database read-only. It returns false when the open succeeds and true
     * when SQLiteException is thrown.
     */
    public boolean doesDatabaseExist(Context context, String dbName) {
        File dbFile = getDatabasePath(dbName);
        boolean flag = true;

        try {
            SQLiteDatabase checkDb = SQLiteDatabase.openDatabase(dbFile.toString(),
                    null, SQLiteDatabase.OPEN_READONLY);
            checkDb.close();
            return checkDb != null ? false : flag;
        } catch (SQLiteException e) {
            return true;
        }
    }
}
