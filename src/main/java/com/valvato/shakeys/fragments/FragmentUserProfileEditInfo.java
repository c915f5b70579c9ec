/*
 * Shows the logged-in user's stored profile in an editable form and sends changes to the server.
 * onCreateView fills the fields from the first row returned by the local database and wires click
 * handlers for the birthdate picker, the info update, the password popup and the supercard popup.
 * Info and password changes run in inner AsyncTasks that POST JSON to endpoints under
 * Constants.url and treat a "Status" of "1000" as success; only the info task also writes the new
 * values back to the local database. Supercard changes go to AsyncUpdateSupercard, with this
 * fragment passed as its callback. Both popups share the popupWindow field, and the stored user
 * list must hold at least one row before onCreateView runs, since every read uses index 0.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.ActivityUserProfile;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.callback.CallbackUpdateSupercard;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.helper.CommonHelper;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncUpdateSupercard;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements CallbackUpdateSupercard so the supercard task can hand control back here, where the
 * popup is closed and the profile fragment replaces this one.
 */
public class FragmentUserProfileEditInfo extends Fragment implements CallbackUpdateSupercard {

    private static String TAG = FragmentUserProfileEditInfo.class.getSimpleName();
    /**
     * myCalendar holds the last picked birthdate and seeds the picker; fiveyearsago holds that
     * birthdate plus five years; currentdate is refreshed to now on each pick.
     */
    private Calendar myCalendar, currentdate, fiveyearsago;
    /**
     * Rows from dbh.getLoggedInUser(); only the first row is read anywhere in this class.
     */
    private ArrayList<HashMap<String, String>> user;
    /**
     * Holds whichever popup was opened last, so CallbackUpdateSupercard dismisses the most recent
     * one.
     */
    private PopupWindow popupWindow;
    /**
     * Assigned each time the password popup opens and read later by AsyncChangePassword on its
     * background thread.
     */
    private EditText userprofilenewpassword, userprofileconnewpassword, userprofileoldpassword;
    private CommonHelper helper;
    private EditText editinfofname, editinfolname, editinfocnum;
    private TextView editinfoemail, editinfobday, editinfogender, editinfosupercardnumtxt, editinfopasswordtxt;
    private LinearLayout editinfopassword, editinfosupercardnum;
    private LinearLayout sendupdateinfo;
    private DatabaseHelper dbh;
    /**
     * Kept so the popup layouts can be inflated after onCreateView returns.
     */
    private LayoutInflater minflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.minflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_user_profile_edit_info, container, false);
        dbh = new DatabaseHelper(getActivity());
        helper = new CommonHelper(getActivity());
        myCalendar = Calendar.getInstance();
        // Starts as now, but onDateSet overwrites its date before any comparison uses it.
        fiveyearsago = Calendar.getInstance();
        user = dbh.getLoggedInUser();

        editinfofname = (EditText) rootView.findViewById(R.id.editinfofname);
        editinfolname = (EditText) rootView.findViewById(R.id.editinfolname);
        editinfoemail = (TextView) rootView.findViewById(R.id.editinfoemail);
        editinfogender = (TextView) rootView.findViewById(R.id.editinfogender);
        editinfopassword = (LinearLayout) rootView.findViewById(R.id.editinfopassword);
        editinfocnum = (EditText) rootView.findViewById(R.id.editinfocnum);
        editinfosupercardnum = (LinearLayout) rootView.findViewById(R.id.editinfosupercardnum);
        editinfosupercardnumtxt = (TextView) rootView.findViewById(R.id.editinfosupercardnumtxt);
        editinfobday = (TextView) rootView.findViewById(R.id.editinfobday);
        sendupdateinfo = (LinearLayout) rootView.findViewById(R.id.sendupdateinfo);
        editinfopasswordtxt = (TextView) rootView.findViewById(R.id.editinfopasswordtxt);

        editinfofname.setText(user.get(0).get(UserModel.FIRSTNAME));
        editinfolname.setText(user.get(0).get(UserModel.LASTNAME));
        editinfoemail.setText(user.get(0).get(UserModel.EMAILADDRESS));
        // Stored values may be the literal text "null" as well as a real null, so both are
        // excluded; the TextView keeps its layout text otherwise.
        if(!"null".equals(user.get(0).get(UserModel.SUPERCARDNO)) && user.get(0).get(UserModel.SUPERCARDNO) != null){
            editinfosupercardnumtxt.setText(user.get(0).get(UserModel.SUPERCARDNO));
        }
        Log.e(TAG, "contact number"+user.get(0).get(UserModel.CONTACTNO));
        if(!"null".equals(user.get(0).get(UserModel.CONTACTNO)) && user.get(0).get(UserModel.CONTACTNO) != null){
            editinfocnum.setText(user.get(0).get(UserModel.CONTACTNO));
        }
        // Only the part before the first space is shown, so a stored "yyyy-MM-dd hh:mm:ss" value
        // shows as the date alone, in the same form updateLabel writes.
        if(user.get(0).get(UserModel.BIRTHDATE) != null && !"null".equals(user.get(0).get(UserModel.BIRTHDATE))){
            String[] arrSplit = user.get(0).get(UserModel.BIRTHDATE).split(" ");
            editinfobday.setText(arrSplit[0]);
        }
        if(user.get(0).get(UserModel.GENDER) != null && !"null".equals(user.get(0).get(UserModel.GENDER))){
            editinfogender.setText(user.get(0).get(UserModel.GENDER));
        }
        // An empty, null or "null" password is the same condition the password click handler uses
        // to refuse a change, so the grey background marks that state.
        if(user.get(0).get(UserModel.PASSWORD) == null || "null".equals(user.get(0).get(UserModel.PASSWORD)) || "".equals(user.get(0).get(UserModel.PASSWORD))){
            editinfopasswordtxt.setBackgroundResource(R.color.gray_dark);
        }

        editinfosupercardnum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showupdatesupercard(v);
            }
        });

        editinfobday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at myCalendar, which is today at first and afterwards the last
                // picked date, even when that pick was rejected, because onDateSet sets it before
                // validating.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The listener is assigned after the click handler that uses it; that works because the
        // field is read only on click, after onCreateView has finished.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                fiveyearsago.set(Calendar.YEAR, year);
                fiveyearsago.set(Calendar.MONTH, monthOfYear);
                fiveyearsago.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                currentdate = Calendar.getInstance();

                // Five years are added to the picked date; if that still lies after now, the user
                // is under five. A birthdate four years back becomes one year ahead and fails the
                // second check.
                fiveyearsago.add(Calendar.YEAR, 5);

                // Comparisons use full milliseconds. myCalendar keeps the time of day from when it
                // was created, so picking today usually passes this check and then fails the
                // five-year one.
                if (myCalendar.getTimeInMillis() > currentdate.getTimeInMillis()) {
                    helper.ShowAlertDialog("Birthdate is invalid.");
                } else if (fiveyearsago.getTimeInMillis() > currentdate.getTimeInMillis()) {
                    helper.ShowAlertDialog("Birthdate is invalid. Must be 5 years old and above.");
                } else {
                    // Only a date that passes both checks reaches the label, so the label never
                    // shows a rejected date.
                    updateLabel();
                }
            }

        };

        sendupdateinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only after the user confirms, so missing fields are reported
                // after "Yes" rather than before the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Are you sure you want to update your info?");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss the dialog

                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // Fields are checked in order and only the first empty one is
                                // reported. Only exactly empty text fails; whitespace passes. The
                                // birthdate counts as empty only while no stored or picked value
                                // was set.
                                if ("".equals(editinfofname.getText().toString())) {
                                    helper.ShowAlertDialog("Please insert your First Name.");
                                } else if ("".equals(editinfolname.getText().toString())) {
                                    helper.ShowAlertDialog("Please insert your Last Name.");
                                } else if ("".equals(editinfobday.getText().toString())) {
                                    helper.ShowAlertDialog("Please select your Birthdate.");
                                } else if ("".equals(editinfocnum.getText().toString())) {
                                    helper.ShowAlertDialog("Please insert your Contact Number.");
                                } else {
                                    // A fresh task instance is created on every confirmation,
                                    // since an AsyncTask can run only once.
                                    new AsyncUpdateInfo().execute();
                                }
                            }
                        });
                builder.show();
            }
        });

        editinfopassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No stored password means the account signed in another way, so the popup is not
                // opened and an explanation is shown instead.
                if (user.get(0).get(UserModel.PASSWORD) == null || "null".equals(user.get(0).get(UserModel.PASSWORD)) || "".equals(user.get(0).get(UserModel.PASSWORD))) {
                    helper.ShowAlertDialog("Change password is only applicable on email login.");
                } else {
                    showChangePassword(view);
                }
            }
        });

        return rootView;
    }

    /**
     * Assigned in onCreateView and read by the birthdate click handler.
     */
    DatePickerDialog.OnDateSetListener date;

    /**
     * Writes the chosen date as yyyy-MM-dd; this label text is later sent to the server and saved
     * to the local database as the birthdate.
     */
    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        // A fixed locale keeps the formatted output independent of the device's locale settings.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.CHINA);

        editinfobday.setText(sdf.format(myCalendar.getTime()));
    }

    private void showChangePassword(View v) {
        // Inflated with no parent, because the view becomes the content of a PopupWindow rather
        // than part of the fragment's layout.
        View changepw = minflater.inflate(R.layout.fragment_user_profile_change_password, null);
        // The popup covers the whole window, and setFocusable lets its EditTexts receive keyboard
        // input.
        popupWindow = new PopupWindow(changepw, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        TextView userprofilepassworddismiss = (TextView) changepw.findViewById(R.id.userprofilepassworddismiss);
        userprofilepassworddismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Stored in fields rather than locals because AsyncChangePassword reads them when it
        // builds its request.
        userprofileoldpassword = (EditText) changepw.findViewById(R.id.userprofileoldpassword);
        userprofilenewpassword = (EditText) changepw.findViewById(R.id.userprofilenewpassword);
        userprofileconnewpassword = (EditText) changepw.findViewById(R.id.userprofileconnewpassword);

        LinearLayout userprofilesavepassword = (LinearLayout) changepw.findViewById(R.id.userprofilesavepassword);
        userprofilesavepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is checked before the length. New "abc12345" with confirm "abc12345"
                // has 8 characters and passes; "abc1234" in both fails the length check. The old
                // password is not checked locally.
                if (!userprofilenewpassword.getText().toString().equals(userprofileconnewpassword.getText().toString())) {
                    helper.ShowAlertDialog("New password does not match.");
                } else if (userprofilenewpassword.length() < 8) {
                    helper.ShowAlertDialog("Password minimum of 8 characters.");
                } else {
                    new AsyncChangePassword().execute();
                }
            }
        });
        // Shown at the top-left corner of the window that holds the clicked view.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }


    private void showupdatesupercard(View v) {
        // Replaces the popupWindow reference, so only this popup can later be dismissed through
        // the field.
        View changepw = minflater.inflate(R.layout.fragment_update_supercard, null);
        popupWindow = new PopupWindow(changepw, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        TextView userprofilepassworddismiss = (TextView) changepw.findViewById(R.id.updatesupercarddismiss);
        userprofilepassworddismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Declared final so the submit listener below can read them.
        final EditText updatesupercardnumber = (EditText) changepw.findViewById(R.id.updatesupercardnumber);
        final EditText updatesupercardcode = (EditText) changepw.findViewById(R.id.updatesupercardcode);

        // The back button and the dismiss text both just close the popup without sending anything.
        LinearLayout updatesupercardback = (LinearLayout) changepw.findViewById(R.id.updatesupercardback);
        updatesupercardback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        LinearLayout updatesupercardsubmit = (LinearLayout) changepw.findViewById(R.id.updatesupercardsubmit);
        updatesupercardsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Number is checked before code, and only exactly empty text is rejected.
                if("".equals(updatesupercardnumber.getText().toString())){
                    helper.ShowAlertDialog("Please insert your supercard number.");
                }else if("".equals(updatesupercardcode.getText().toString())){
                    helper.ShowAlertDialog("Please insert your security code");
                }else{
                    // This fragment is passed as the CallbackUpdateSupercard receiver, together
                    // with the stored user id and the two entered values.
                    new AsyncUpdateSupercard(getActivity(), user.get(0).get(UserModel.USERID), updatesupercardnumber.getText().toString(), updatesupercardcode.getText().toString(), FragmentUserProfileEditInfo.this).execute();
                }
            }
        });
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }


    /**
     * Sends the edited name, contact number and birthdate, keyed by the stored email, and mirrors
     * them locally when the server accepts them.
     */
    private class AsyncUpdateInfo extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the form stays blocked until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String onresult) {
            super.onPostExecute(onresult);
            // If the fragment has been detached by the time the request ends, it returns without
            // touching any dialog or view.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any result other than "1000", including null after a failed request or an
                    // unparsable reply, shows the connection-failure message.
                    if ("1000".equals(onresult)) {
                        AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
                        a_builder.setMessage("Update successful");
                        a_builder.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The current activity is finished and ActivityUserProfile
                                        // is started again with index 0, which reloads the profile
                                        // from the updated database.
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                        intent.putExtra("index", 0);
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert = a_builder.show();
                        // The message view exists only once the dialog is shown, so the centering
                        // is applied after show().
                        TextView textView = (TextView) alert.findViewById(android.R.id.message);
                        textView.setGravity(Gravity.CENTER);
                        alert.show();
                    } else {
                        AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
                        a_builder.setMessage("Connection failed. Please check your internet connection and try again.");
                        a_builder.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = a_builder.show();
                        TextView textView = (TextView) alert.findViewById(android.R.id.message);
                        textView.setGravity(Gravity.CENTER);
                        alert.show();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(Void... arg0) {
            JSONObject jsonObj = null;
            // resultgot stays null unless a reply was parsed and held a "Status" field.
            String URL = Constants.url + "/account/updateuserinfo", resultgot = null;
            String response;
            try {
                JSONObject json_params = new JSONObject();
                JSONObject json_user = new JSONObject();
                // The stored email identifies the account; the other fields come from the form as
                // currently typed.
                json_user.put(UserModel.EMAILADDRESS, user.get(0).get(UserModel.EMAILADDRESS));
                json_user.put(UserModel.FIRSTNAME, editinfofname.getText().toString());
                json_user.put(UserModel.LASTNAME, editinfolname.getText().toString());
                json_user.put(UserModel.CONTACTNO, editinfocnum.getText().toString());
                json_user.put(UserModel.BIRTHDATE, editinfobday.getText().toString());
                // Service-level Username, Password and platform fields sit next to the nested User
                // object in the request body.
                json_params.put("Username", "API_USERNAME_PLACEHOLDER");
                json_params.put("Password", "API_PASSWORD_PLACEHOLDER");
                json_params.put("platform", "android");
                json_params.put("User", json_user);

                HttpPost httpPost = new HttpPost(URL);
                HttpClient client = new DefaultHttpClient();

                // The JSON text is encoded as UTF-8 and labelled as JSON so non-ASCII names
                // survive the trip.
                StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
                se.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(se);
                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                Log.e(TAG, "response " + response);
                jsonObj = new JSONObject(response);
                // getString throws if "Status" is absent; the catch below then leaves resultgot
                // null, which the UI reports as a connection failure.
                resultgot = jsonObj.getString("Status");

                // The local row changes only on success and gets exactly the values that were
                // sent; the email is not updated.
                if ("1000".equals(resultgot)) {
                    ContentValues values = new ContentValues();
                    values.put(UserModel.FIRSTNAME, editinfofname.getText().toString());
                    values.put(UserModel.LASTNAME, editinfolname.getText().toString());
                    values.put(UserModel.CONTACTNO, editinfocnum.getText().toString());
                    values.put(UserModel.BIRTHDATE, editinfobday.getText().toString());
                    dbh.updateUserById(values, user.get(0).get(UserModel.USERID));
                }
            } catch (Exception e) {
                // Any network, JSON or database error ends up here and the method returns whatever
                // status was read before it.
                e.printStackTrace();
            }
            return resultgot;
        }
    }

    /**
     * Sends the old and new passwords for the stored email and shows the server's Message when the
     * change is not accepted.
     */
    private class AsyncChangePassword extends AsyncTask<Void, Void, String> {

        private ProgressDialog progressDialog;
        /**
         * Starts empty so the failure text has nothing appended when no reply was parsed.
         */
        private String message="";

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String onresult) {
            super.onPostExecute(onresult);
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("1000".equals(onresult)) {
                        AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
                        a_builder.setMessage("Password updated");
                        a_builder.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                        Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                        intent.putExtra("index", 0);
                                        startActivity(intent);
                                    }
                                });
                        AlertDialog alert = a_builder.show();
                        TextView textView = (TextView) alert.findViewById(android.R.id.message);
                        textView.setGravity(Gravity.CENTER);
                        alert.show();
                    } else {
                        AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
                        // The server's Message is appended directly after the fixed text, with no
                        // separator.
                        a_builder.setMessage("Connection failed. Please check your internet connection and try again." +message);
                        a_builder.setPositiveButton("Okay",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        AlertDialog alert = a_builder.show();
                        TextView textView = (TextView) alert.findViewById(android.R.id.message);
                        textView.setGravity(Gravity.CENTER);
                        alert.show();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(Void... arg0) {
            JSONObject jsonObj = null;
            String URL = Constants.url + "/account/changepassword", resultgot = null;
            String response;
            try {
                JSONObject json_params = new JSONObject();
                JSONObject json_user = new JSONObject();
                json_user.put(UserModel.EMAILADDRESS, user.get(0).get(UserModel.EMAILADDRESS));
                // The old password goes inside the User object while the new one is a top-level
                // field.
                json_user.put(UserModel.PASSWORD, userprofileoldpassword.getText().toString());

                json_params.put("Username", "API_USERNAME_PLACEHOLDER");
                json_params.put("Password", "API_PASSWORD_PLACEHOLDER");
                json_params.put("platform", "android");
                json_params.put("NewPassword", userprofilenewpassword.getText().toString());
                json_params.put("User", json_user);

                HttpPost httpPost = new HttpPost(URL);
                HttpClient client = new DefaultHttpClient();

                StringEntity se = new StringEntity(json_params.toString(), "UTF-8");
                se.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(se);
                HttpResponse httpResponse = client.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                jsonObj = new JSONObject(response);
                Log.e(TAG, "response " + response);

                resultgot = jsonObj.getString("Status");
                // Read after Status, so a reply with Status but no Message still returns its
                // status, and message stays empty.
                message = jsonObj.getString("Message");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return resultgot;
        }
    }

    /**
     * Closes the popup held in popupWindow and replaces this screen with a new
     * FragmentUserProfile.
     */
    @Override
    public void CallbackUpdateSupercard() {
        popupWindow.dismiss();
        FragmentUserProfile fragmentStay = new FragmentUserProfile();
        Bundle bundleStay = new Bundle();
        Log.e(TAG, "index");
        bundleStay.putInt("index", 0);
        fragmentStay.setArguments(bundleStay);
        // Replaces whatever fragment is in baseFramelayout, passing index 0 as the profile
        // fragment's argument.
        FragmentTransaction ftStay = getFragmentManager().beginTransaction();
        ftStay.replace(R.id.baseFramelayout, fragmentStay).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
    }
}
