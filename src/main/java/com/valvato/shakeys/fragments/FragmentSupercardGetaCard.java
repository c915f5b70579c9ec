/*
 * Collects a user's details for a card sign-up, sends them to the server, and on success turns the
 * local order list into a single order for one fixed product. onCreate creates the database and
 * helper objects and registers a back-stack listener that deletes every stored order whenever the
 * back stack becomes empty; onDestroy removes that listener. onCreateView pre-fills the form from
 * the logged-in user's row, checks the birthdate when it is picked, and validates the fields
 * before starting AsyncGetACard. The task posts JSON in the background, then onPostExecute either
 * opens FragmentOrder or shows the message kept in apimsg.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.ShakeysApplication;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.CommonHelper;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
import com.valvato.shakeys.model.UserModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentSupercardGetaCard  extends Fragment{

    private DatabaseHelper dbh;
    private EditText supercardgetacardconnumber,supercardgetacardlastname,supercardgetacardfname,supercardgetacardemail;
    private TextView supercardgetacardbday;
    private LinearLayout supercardgetacardsubmit;
    /**
     * user holds the logged-in user's rows and is read at index 0 throughout; ord is reloaded from
     * the database before each order-clearing pass.
     */
    private ArrayList<HashMap<String, String>> user,ord;
    /**
     * Holds the product rows looked up in doInBackground; index 0 supplies every product field of
     * the order that is built on success.
     */
    private ArrayList<HashMap<String, String>> arr;
    private CommonHelper helper;
    private static String TAG = FragmentSupercardGetaCard.class.getSimpleName();
    private RadioButton superradioM,superradioF;
    private ShakeysApplication app;
    private DatePickerDialog.OnDateSetListener date;
    /**
     * fiveyearsago starts as a copy of the picked date and is moved five years forward for the age
     * check; currentdate is refreshed at each pick.
     */
    private Calendar currentdate,fiveyearsago;
    /**
     * Holds the last picked birthdate; the date dialog opens on it and updateLabel formats it.
     */
    private Calendar myCalendar;
    private FragmentManager.OnBackStackChangedListener backStackListener;


    /**
     * The helpers are built here because onCreateView and the background task both use dbh and
     * helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbh = new DatabaseHelper(getActivity());
        helper = new CommonHelper(getActivity());

        // Listens for back-stack changes so that, once every fragment above the base has been
        // popped, stored orders do not outlive the screen that created them.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {

                FragmentManager manager = getFragmentManager();
                if (manager != null) {

                    int backStackEntryCount = manager.getBackStackEntryCount();

                    if (backStackEntryCount == 0) {
                        Log.e("TOP ON BACK STACK", "top =");
                        ord = dbh.getAllOrder();
                        // Each order is deleted by its ORDERID, and a second delete is issued when
                        // the first returns false.
                        for (int a = 0; a < ord.size(); a++) {

                            if(!dbh.delOrderById(ord.get(a).get(OrderModel.ORDERID))){
                                dbh.delOrderById(ord.get(a).get(OrderModel.ORDERID));
                            }
                        }
                    }
                }
            }
        };
        // Registered on the fragment manager, so it must be removed in onDestroy to stop the
        // listener from firing after this fragment is gone.
        getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onDestroy() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.removeOnBackStackChangedListener(backStackListener);
        }
        super.onDestroy();
    }

    /**
     * Inflates the form, wires the listeners and pre-fills fields from the user row.
     * dbh.getLoggedInUser must return at least one row, because index 0 is read without a size
     * check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_supercard_getcard, container, false);

        myCalendar = Calendar.getInstance();
        fiveyearsago = Calendar.getInstance();
        user = dbh.getLoggedInUser();
        app = new ShakeysApplication();
        supercardgetacardconnumber = (EditText) v.findViewById(R.id.supercardgetacardconnumber);
        supercardgetacardlastname = (EditText) v.findViewById(R.id.supercardgetacardlastname);
        supercardgetacardfname = (EditText) v.findViewById(R.id.supercardgetacardfname);
        supercardgetacardemail = (EditText) v.findViewById(R.id.supercardgetacardemail);
        superradioM = (RadioButton) v.findViewById(R.id.superradioM);
        superradioF = (RadioButton) v.findViewById(R.id.superradioF);
        supercardgetacardsubmit = (LinearLayout) v.findViewById(R.id.supercardgetacardsubmit);
        supercardgetacardlastname = (EditText) v.findViewById(R.id.supercardgetacardlastname);
        supercardgetacardfname = (EditText) v.findViewById(R.id.supercardgetacardfname);
        supercardgetacardemail = (EditText) v.findViewById(R.id.supercardgetacardemail);
        supercardgetacardbday = (TextView) v.findViewById(R.id.supercardgetacardbday);

        // The checks run in a fixed order, and only the first failure is shown: email format, then
        // first name, last name, birthdate and contact number. Only a form that passes all five
        // starts the network task.
        supercardgetacardsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!helper.isEmailValid(supercardgetacardemail.getText().toString())) {
                    helper.ShowAlertDialog("Invalid Email Address.");
                } else if ("".equals(supercardgetacardfname.getText().toString())) {
                    helper.ShowAlertDialog("Please insert your First Name.");
                } else if ("".equals(supercardgetacardlastname.getText().toString())) {
                    helper.ShowAlertDialog("Please insert your Last Name.");
                } else if ("".equals(supercardgetacardbday.getText().toString())) {
                    helper.ShowAlertDialog("Please select your Birthdate.");
                } else if ("".equals(supercardgetacardconnumber.getText().toString())) {
                    helper.ShowAlertDialog("Please insert your Contact Number.");
                } else {
                    new FragmentSupercardGetaCard.AsyncGetACard().execute();
                }

            }
        });

        // The picker opens on myCalendar, which is the current date until a valid or invalid date
        // has been picked.
        supercardgetacardbday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // myCalendar is updated even when the date is rejected, so the next dialog opens on the
        // rejected date, while the label changes only when both checks pass.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // fiveyearsago takes the picked day and then gains five years. For example, a
                // birthdate three years back becomes two years ahead, which is later than now, so
                // the second branch rejects it.
                fiveyearsago.set(Calendar.YEAR, year);
                fiveyearsago.set(Calendar.MONTH, monthOfYear);
                fiveyearsago.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                currentdate=java.util.Calendar.getInstance();
                // Reject future birthdates and anyone younger than five years
                fiveyearsago.add(Calendar.YEAR,5);
                // The future-date test comes first, so a future pick gets the plain "invalid"
                // message rather than the age message.
                if(myCalendar.getTimeInMillis()>(currentdate.getTimeInMillis())){
                    helper.ShowAlertDialog("Birthdate is invalid.");
                }else if(fiveyearsago.getTimeInMillis()>currentdate.getTimeInMillis()){
                    helper.ShowAlertDialog("Birthdate is invalid. Must be 5 years old and above.");
                }else{
                    updateLabel();
                }
            }

        };

        // Fields stored as the text "null" are treated like missing values and left empty.
        if(!("null".equals(user.get(0).get(UserModel.CONTACTNO))) && user.get(0).get(UserModel.CONTACTNO) != null)
        supercardgetacardconnumber.setText(user.get(0).get(UserModel.CONTACTNO));

        // Only the text before the first space is shown, which drops any time part stored after
        // the date.
        if(user.get(0).get(UserModel.BIRTHDATE) != null && !("null".equals(user.get(0).get(UserModel.BIRTHDATE)))) {
            String[] bday = user.get(0).get(UserModel.BIRTHDATE).split(" ");
            supercardgetacardbday.setText(bday[0]);
        }

        if(!("null".equals(user.get(0).get(UserModel.FIRSTNAME))) && user.get(0).get(UserModel.FIRSTNAME) != null)
        supercardgetacardfname.setText(user.get(0).get(UserModel.FIRSTNAME));

        if(user.get(0).get(UserModel.LASTNAME) != null && !("null".equals(user.get(0).get(UserModel.LASTNAME))) )
        supercardgetacardlastname.setText(user.get(0).get(UserModel.LASTNAME));

        if(user.get(0).get(UserModel.EMAILADDRESS) != null && !("null".equals(user.get(0).get(UserModel.EMAILADDRESS))) )
        supercardgetacardemail.setText(user.get(0).get(UserModel.EMAILADDRESS));

        // Only "Male" or "male" checks the male button; any other value, including null, checks
        // the female button, so one of the two is always selected.
        if(user.get(0).get(UserModel.GENDER) != null && ("Male".equals(user.get(0).get(UserModel.GENDER)) || "male".equals(user.get(0).get(UserModel.GENDER)) )){
            superradioM.setChecked(true);
        }else{
            superradioF.setChecked(true);
        }

        return v;
    }

    /**
     * Writes the date as year-month-day with zero-padded month and day; the submit check only
     * tests that this text is non-empty.
     */
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.CHINA);
        supercardgetacardbday.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Runs the sign-up request off the UI thread. doInBackground sets the result string and
     * apimsg, and onPostExecute decides from them whether to navigate or to show an alert.
     */
    private class AsyncGetACard extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;
        /**
         * Default message, shown when the request or parsing fails before a response message is
         * read.
         */
        private String apimsg ="Connection failed. Please check your internet connection and try again. ";

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user cannot leave the screen by tapping away
            // while the request runs and is held until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
                progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // s is null if anything throws. onPostExecute then shows
            // apimsg, which still holds the connection-failure text unless a response was parsed.
            String s = null;
            HttpClient client = null;
            try {
                // The product is looked up before any network call, but its emptiness is only
                // checked on the success path.
                arr = dbh.getProductByID("157");
                String url = Constants.url+"/account/getacard";
                JSONObject jsonObject1 = new JSONObject();
                JSONObject jsonObject2 = new JSONObject();
                JSONObject jsonObject3 = new JSONObject();

                // The User object carries the stored account email, while SuperCard carries the
                // email as typed. The two can differ if the user edited the field.
                jsonObject2.put("EmailAddress", user.get(0).get(UserModel.EMAILADDRESS));
                jsonObject3.put("EmailAddress", supercardgetacardemail.getText().toString());
                jsonObject3.put("Firstname", supercardgetacardfname.getText().toString());
                jsonObject3.put("Lastname", supercardgetacardlastname.getText().toString());
                jsonObject3.put("ContactNo", supercardgetacardconnumber.getText().toString());
                jsonObject3.put("Birthdate", supercardgetacardbday.getText().toString());
                // Gender is taken from the radio buttons at send time and mapped to "Male" or
                // "Female".
                if(superradioM.isChecked()){
                    jsonObject3.put("gender", "Male");
                }else{
                    jsonObject3.put("gender", "Female");
                }

                // The outer object wraps fixed credentials and the platform name around the User
                // and SuperCard objects.
                jsonObject1.put("Username", "admin");
                jsonObject1.put("Password", "YOUR_API_PASSWORD");
                jsonObject1.put("platform", "android");
                jsonObject1.put("User",jsonObject2);
                jsonObject1.put("SuperCard",jsonObject3);

                Log.e(TAG, "pairs = "+ jsonObject3.toString());
                HttpPost httpPost = new HttpPost(url);
                client = new DefaultHttpClient();
                // The body is encoded as UTF-8 and labelled as JSON, so names with non-ASCII
                // characters reach the server intact.
                StringEntity ent = new StringEntity(jsonObject1.toString(), "UTF-8");
                ent.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(ent);
                HttpResponse response = client.execute(httpPost);
                HttpEntity entity = response.getEntity();
                String r =  EntityUtils.toString(entity);
                Log.e(TAG, "response = "+ r);
                JSONObject jsonObject = new JSONObject(r);
                // getString throws if Status is absent, which lands in the catch block and leaves
                // apimsg at the connection-failure text.
                s = jsonObject.getString("Status");
                // A DuplicateEmail message is replaced by readable text; any other Message
                // replaces apimsg, and the old value stays only when the key is missing.
                if("DuplicateEmail".equals(jsonObject.optString("Message"))){
                    apimsg = "Email already exist.";
                }else{
                    apimsg = jsonObject.optString("Message", apimsg);
                }

                // Only the status "1000" takes the path that records the card flag and rebuilds
                // the order list, and onPostExecute uses the same value to choose navigation.
                if("1000".equals(s)){
                    // The preference is saved before the product check, so it stays set even if
                    // the exception below then turns the result into a failure.
                    app.saveToPrefs(getActivity(), app.PREFS_GET_A_CARD, 1);
                    // With no product row, the exception is caught below, the result becomes null,
                    // and the user sees apimsg instead of the order screen.
                    if (arr.isEmpty()) {
                        throw new IllegalStateException("Product 157 not found");
                    }
                    // Every existing order is cleared first, so after success the table holds just
                    // the order built below.
                    ord = dbh.getAllOrder();
                    if(ord.size()>0){
                        for(int a =0;a<ord.size();a++){

                            if(!dbh.delOrderById(ord.get(a).get(OrderModel.ORDERID))){
                                dbh.delOrderById(ord.get(a).get(OrderModel.ORDERID));
                            }
                        }
                    }
                    // insertToTable takes a list of models, so the single order is wrapped in a
                    // one-element list.
                    List<Object> object = new ArrayList<Object>();
                    OrderModel om = new OrderModel();

                    om.setUserId(user.get(0).get(UserModel.USERID));
                    om.setProductsID(arr.get(0).get(ProductModel.PRODUCTSID));
                    om.setProductTypeID(arr.get(0).get(ProductModel.PRODUCTTYPEID));
                    om.setProductsCatId(arr.get(0).get(ProductModel.PRODUCTSCATID));
                    om.setDescription(arr.get(0).get(ProductModel.DESCRIPTION));
                    om.setPrice(arr.get(0).get(ProductModel.PRICE));
                    om.setProdName(arr.get(0).get(ProductModel.PRODNAME));
                    om.setImgPath(arr.get(0).get(ProductModel.IMGPATH));
                    om.setSize(arr.get(0).get(ProductModel.SIZE));
                    om.setCrust(arr.get(0).get(ProductModel.CRUST));
                    om.setPOSCode(arr.get(0).get(ProductModel.POSCODE));
                    om.setProductSize(arr.get(0).get(ProductModel.PRODUCTSIZE));
                    // Quantity is fixed at one, which is why the total is set to the unit price.
                    om.setQuantity("1");
                    om.setTotalprize(arr.get(0).get(ProductModel.PRICE));
                    object.add(om);
                    dbh.insertToTable(OrderModel.TABLE, object);

                }

            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            } finally {
                // Shutting the connection manager down in finally releases the connection whether
                // the request succeeded or threw.
                if (client != null) {
                    client.getConnectionManager().shutdown();
                }
            }
            return s;
        }

        @Override
        protected void onPostExecute(final String result) {
            // If the fragment is detached when the task finishes, nothing is shown and the
            // progress dialog is not dismissed here.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // A null result from any exception falls into the alert branch along with
                    // every status other than "1000".
                    if("1000".equals(result)) {
                        FragmentOrder yourFragment = new FragmentOrder();
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        // FragmentOrder is added on top rather than replacing this form and is put
                        // on the back stack. Popping back to an empty stack then fires the
                        // listener from onCreate and clears the order created here.
                        transaction.add(R.id.baseFramelayout, yourFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(apimsg);
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.show();
                        // The message view is looked up after show, because before that the
                        // dialog's views do not exist. It is centred for display.
                        TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                        messageView.setGravity(Gravity.CENTER);
                        alert.show();
                    }
                }
            });
        }
    }
}
