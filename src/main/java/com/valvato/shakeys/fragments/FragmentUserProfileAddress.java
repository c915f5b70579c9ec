/*
 * Lets the logged-in user view and add delivery addresses, kept in two lists: the user's own
 * addresses and friends' addresses. onCreateView loads both lists from the local database, binds
 * each to a ListView sized to its full content, and wires two add buttons that open a form popup.
 * Submitting the form starts AsyncAddAddress, which posts the address as JSON to the server and
 * saves the returned record locally. On success it restarts ActivityUserProfile so both lists are
 * reloaded from the database. Each list is capped at four entries before the form opens.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityUserProfile;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterUserProfileAddress;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentUserProfileAddress extends Fragment {
    private static String TAG = FragmentUserProfileAddress.class.getSimpleName();
    private DatabaseHelper dbh;
    /**
     * user holds the logged-in user row, arr the user's own addresses and marr the friends'
     * addresses; all three are filled once in onCreateView.
     */
    private ArrayList<HashMap<String, String>> user, arr, marr;
    LinearLayout userprofileaddresslistaddaddress, userprofileaddresslistaddaddress1;
    private LayoutInflater minflater;
    private PopupWindow popupWindow;
    /**
     * Form fields of the most recently opened popup; AsyncAddAddress reads them after the popup is
     * dismissed, so they must stay assigned until the task finishes.
     */
    private EditText delinfoaddtype, delinfoadd, delinfoemailadd, delinfoaddconno;
    private TextView delinfocity;
    private AdapterUserProfileAddress adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        minflater = inflater;
        View view = inflater.inflate(R.layout.fragment_user_profile_address, container, false);
        dbh = new DatabaseHelper(getActivity());
        // Assumes a logged-in user row exists, since index 0 is read without a size check.
        user = dbh.getLoggedInUser();
        arr = dbh.getUserAddress(user.get(0).get(UserModel.USERID));
        marr = dbh.getUserAddressForFriend(user.get(0).get(UserModel.USERID));
        userprofileaddresslistaddaddress = view.findViewById(R.id.userprofileaddresslistaddaddress);
        userprofileaddresslistaddaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // size > 3 blocks a fifth entry: with 4 addresses the popup appears, with 3 the
                // form opens.
                if (arr.size() > 3) {
                    showPopUp("Maximum of four addresses only");
                } else {
                    // Type 0 marks the user's own address; the friend button below passes 1, which
                    // controls the form labels, the email check and IsFriend.
                    showAddAddress(v, 0);
                }
            }
        });
        userprofileaddresslistaddaddress1 = view.findViewById(R.id.userprofileaddresslistaddaddress1);
        userprofileaddresslistaddaddress1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (marr.size() > 3) {
                    showPopUp("Maximum of 4 address.");
                } else {
                    showAddAddress(v, 1);
                }
            }
        });

        // User's own addresses
        adapter = new AdapterUserProfileAddress(getActivity(), arr, FragmentUserProfileAddress.this);
        ListView builds = view.findViewById(R.id.userprofileaddresslist);
        builds.setAdapter(adapter);

        ScrollView scrollView = view.findViewById(R.id.userprofileaddressscroll);
        // Keeps the parent from stealing touches from the scroll view; returning false lets the
        // scroll view still handle the event itself.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Both ListViews sit inside the ScrollView, so each is given a fixed height equal to all
        // its rows so that nothing is clipped or scrolls separately.
        getTotalHeightofListView(builds);
        // Friends' addresses
        AdapterUserProfileAddress adapter1 = new AdapterUserProfileAddress(getActivity(), marr, FragmentUserProfileAddress.this);
        ListView builds1 = view.findViewById(R.id.userprofileaddresslist1);
        builds1.setAdapter(adapter1);
        getTotalHeightofListView(builds1);
        return view;
    }

    /**
     * Measures every row with no size limit and sums the heights, e.g. rows of 120 and 130 px give
     * 250; divider heights are not included.
     */
    private void getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A fresh view is built for each row (no recycled view), so each measurement reflects
            // only that row's data.
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    /**
     * Builds a full-screen focusable popup holding the address form; type 1 relabels the title
     * field as the friend's name and shows the email row, type 0 hides it.
     */
    private void showAddAddress(View v, final int type) {
        View customView = minflater.inflate(R.layout.fragment_delivery_info_address, null);
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        ((TextView) customView.findViewById(R.id.delinfoadddismiss)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView addressitle = customView.findViewById(R.id.delinfoaddresslabel);
        delinfoaddtype = customView.findViewById(R.id.delinfoaddtype);
        if (type == 1) {
            addressitle.setText("Friend's Name");
            delinfoaddtype.setHint("");
        } else {
            addressitle.setText("Address Title");
            delinfoaddtype.setHint("Ex. : Home, Office, etc.");
        }
        LinearLayout delinfoemailaddlinear = customView.findViewById(R.id.delinfoemailaddlinear);
        if (type == 0) {
            delinfoemailaddlinear.setVisibility(View.GONE);
        }
        delinfoadd = customView.findViewById(R.id.delinfoadd);
        delinfocity = customView.findViewById(R.id.delinfocity);
        delinfocity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder opt = new AlertDialog.Builder(getActivity());
                opt.setTitle("Select City");
                // The chosen index is looked up in a second getAllCities call, so both calls must
                // return the cities in the same order.
                opt.setItems(dbh.getAllCities(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delinfocity.setText(dbh.getAllCities()[which]);
                    }
                });
                opt.show();
            }
        });
        delinfoemailadd = customView.findViewById(R.id.delinfoemailadd);
        delinfoaddconno = customView.findViewById(R.id.delinfoaddconno);
        LinearLayout delinfoaddbtn = customView.findViewById(R.id.delinfoaddbtn);
        delinfoaddbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first empty field is reported; a value of
                // spaces counts as filled.
                if ("".equals(delinfoaddtype.getText().toString())) {
                    showPopUp("Please insert Address Type.");
                } else if ("".equals(delinfoadd.getText().toString())) {
                    showPopUp("Please insert Address.");
                } else if ("".equals(delinfocity.getText().toString())) {
                    showPopUp("Please select City.");
                } else if ("".equals(delinfoaddconno.getText().toString())) {
                    showPopUp("Please insert Contact Number.");
                } else {
                    // The email field is validated only for friends, because it is hidden for the
                    // user's own addresses.
                    if (type == 1) {
                        if (!isEmailValid(delinfoemailadd.getText().toString())) {
                            showPopUp("Please insert your friends valid email address.");
                            return;
                        }
                    }
                    // The popup closes before the upload starts; the form views stay referenced
                    // through the fields, so doInBackground can still read them.
                    popupWindow.dismiss();
                    new AsyncAddAddress().execute(new Integer[]{type});
                }
            }
        });
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

    private boolean isEmailValid(String email) {
        boolean isValid = false;
        
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;
        
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Posts one address and returns the server's Status string, or null if any step throws; the
     * type parameter carries 0 for own and 1 for a friend.
     */
    private class AsyncAddAddress extends AsyncTask<Integer, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
        progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String onresult) {
            super.onPostExecute(onresult);
            // The fragment may have been detached while the request ran, and every later step
            // needs the activity.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Status "1000" is the success case; any other status, or null after an
                    // exception, falls through to the connection-failed message.
                    if ("1000".equals(onresult)) {
                        AlertDialog.Builder opt = new AlertDialog.Builder(getActivity());
                        opt.setMessage("Address successfully added.");
                        opt.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                adapter.notifyDataSetChanged();
                                // Rather than adding the row to arr, the activity is finished and
                                // relaunched with index 1, so both lists reload from the database
                                // where doInBackground saved the new address.
                                getActivity().finish();

                                Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                                intent.putExtra("index", 1);
                                startActivity(intent);
                            }
                        });
                        // The message view is looked up only after show(), once the dialog has
                        // created its content.
                        AlertDialog alert = opt.show();
                        TextView messageText = alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alert.show();
                    } else {
                        AlertDialog.Builder opt = new AlertDialog.Builder(getActivity());
                        opt.setMessage("Connection failed. Please check your internet connection and try again.");
                        opt.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = opt.show();
                        TextView messageText = alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alert.show();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(Integer... type) {
            // Stays null unless the response parses as far as Status, so a missing UserAddress
            // object also yields null.
            String onresult = null;
            try {
                String url = Constants.url + "/account/adduseraddress";
                JSONObject jsonObject = new JSONObject();
                JSONObject user1 = new JSONObject();
                JSONObject userAddress = new JSONObject();
                // The request nests the account email under User and the form values under
                // Address, next to the fixed credential and platform fields.
                user1.put("EmailAddress", user.get(0).get(UserModel.EMAILADDRESS));

                userAddress.put("AddressType", delinfoaddtype.getText().toString());
                userAddress.put("Address", delinfoadd.getText().toString());
                userAddress.put("ContactNo", delinfoaddconno.getText().toString());
                // IsFriend is sent as the string "0" or "1" taken from the task argument.
                userAddress.put("IsFriend", Integer.toString(type[0]));
                userAddress.put("City", delinfocity.getText().toString());
                if (type[0] == 1) {
                    // Email is added only for friends, matching the validation in showAddAddress.
                    userAddress.put("Email", delinfoemailadd.getText().toString());
                }
                jsonObject.put("Username", "admin");
                jsonObject.put("Password", "YOUR_API_PASSWORD");
                jsonObject.put("platform", "android");
                jsonObject.put("User", user1);
                jsonObject.put("Address", userAddress);

                HttpPost httppost = new HttpPost(url);
                HttpClient httpclient = new DefaultHttpClient();

                StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
                s.setContentType("application/json; charset=UTF-8");
                httppost.setEntity(s);

                HttpResponse httpResponse = httpclient.execute(httppost);
                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject json1 = new JSONObject(result);
                // getJSONObject throws if UserAddress is missing, which skips the Status read and
                // reaches the catch block.
                JSONObject userAddressJson = json1.getJSONObject("UserAddress");
                onresult = json1.getString("Status");

                if ("1000".equals(onresult)) {

                    // This local list shadows the field marr; it only wraps the single new model
                    // for insertToTable.
                    ArrayList<AddressModel> marr = new ArrayList<AddressModel>();
                    AddressModel model = new AddressModel();
                    // Id, type, address and contact number come from the server reply, while city,
                    // email and the friend flag come from the form and the task argument.
                    model.setId(userAddressJson.getString(AddressModel.ID));
                    model.setType(userAddressJson.getString(AddressModel.TYPE));
                    model.setAddress(userAddressJson.getString(AddressModel.ADDRESS));
                    model.setUserID(user.get(0).get(UserModel.USERID));
                    model.setCity(delinfocity.getText().toString());
                    model.setContactNo(userAddressJson.getString(AddressModel.CONTACTNO));
                    model.setEmail(delinfoemailadd.getText().toString());
                    model.setIsFriend(Integer.toString(type[0]));
                    marr.add(model);
                    // Inserts only when the returned id is not already stored, so repeating a
                    // reply does not duplicate the row.
                    if (!dbh.checkIfAddressExist(userAddressJson.getString(AddressModel.ID))) {
                        dbh.insertToTable(AddressModel.TABLE, marr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return onresult;
        }
    }

    /**
     * Sums row heights measured against the list's current width and adds one divider per gap
     * between rows, e.g. three 100 px rows with a 2 px divider give 300 + 2·2 = 304.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                 View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
         View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passes the previous row view back as the recycled view, so one view can be re-bound
            // and measured for each position.
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                 view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(desiredWidth, View.MeasureSpec. UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
         ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Shows a simple message dialog with one Okay button that only closes it; it is used for the
     * validation and limit messages.
     */
    private void showPopUp(String msg) {
        AlertDialog.Builder opt = new AlertDialog.Builder(getActivity());
        opt.setMessage(msg);
        opt.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        opt.show();
    }
}
