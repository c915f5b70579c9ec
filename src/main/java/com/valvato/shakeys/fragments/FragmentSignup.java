/*
 * Offers sign-up choices and, through the inner AsyncSignup task, posts a registration request to
 * the web API and reports the outcome. The email choice replaces this fragment with
 * FragmentSignupEmail and forwards the "tofragment" argument to it. AsyncSignup is an inner class,
 * so it reads the outer fragment's profile fields when it builds the request. It writes the
 * server's message into apimsg in the background. onPostExecute then reads apimsg to show either a
 * success dialog that opens ActivityMenuPage or a failure dialog.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.SignInButton;
import com.valvato.shakeys.ActivityMenuPage;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentSignup extends Fragment {

    private static String TAG = "FragmentSignup";
    private LinearLayout signemail, signfacebook;
    private static final int REAUTH_ACTIVITY_CODE = 100;
    private SignInButton signtwitter;
    /**
     * These fields hold the profile values that AsyncSignup serializes, plus apimsg, which is the
     * server's last Message text.
     */
    private String EmailAddress, Firstname, Lastname, Birthdate, fbId, gid, apimsg;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        signemail = (LinearLayout) view.findViewById(R.id.signupemail);
        signtwitter = (SignInButton) view.findViewById(R.id.btn_sign_in);
        signfacebook = (LinearLayout) view.findViewById(R.id.signupfacebook);
        signemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment login = new FragmentSignupEmail();
                Bundle args = new Bundle();
                // The fragment must be created with arguments, or getArguments() is null and the
                // click throws. The "tofragment" value is passed unchanged to the email screen.
                args.putString("tofragment", getArguments().getString("tofragment"));
                login.setArguments(args);
                // The transaction uses replace without addToBackStack, so this screen is not put
                // on the fragment back stack.
                getFragmentManager().beginTransaction().replace(R.id.baseFramelayout, login).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            }
        });

        signfacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        signtwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        return view;
    }


    /**
     * The class is non-static so it can read and write the enclosing fragment's fields, including
     * apimsg.
     */
    public class AsyncSignup extends AsyncTask<Void, Void, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so it blocks the screen until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait.");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String result) {
            // If the fragment has been detached while the request ran, the method returns before
            // it touches the dialog or the activity.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();
            // onPostExecute already runs on the main thread, so runOnUiThread runs this block at
            // once.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Comparing from the literal side sends a null result, from a network or parse
                    // failure, to the failure branch without throwing.
                    if ("1000".equals(result)) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        dialogBuilder.setMessage("Successfully registered.");
                        dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // finish() only schedules the close, so the same activity can
                                // still act as the Context that starts ActivityMenuPage.
                                getActivity().finish();
                                Intent intent = new Intent(getActivity(), ActivityMenuPage.class);
                                getActivity().startActivity(intent);
                            }
                        });
                        dialogBuilder.show();
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        // apimsg is set only when the response parsed far enough to reach Message.
                        // Otherwise it keeps its earlier value, and null prints as "null".
                        dialogBuilder.setMessage("Failed to register. " + apimsg + ".");
                        dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.show();
                    }
                }
            });
        }

        @Override
        protected String doInBackground(Void... voids) {
            String result;
            String stats = null;
            // A fresh client is created for each run and its connection manager is shut down in
            // the finally block.
            HttpClient httpClient = new DefaultHttpClient();
            try {
                String url = Constants.url + "/shakeys_webapi/account/register";
                // The body has the shape {"Username":…, "Password":…, "User":{…}}, with the six
                // profile fields nested under User.
                JSONObject reg_object = new JSONObject();
                JSONObject data_object = new JSONObject();
                data_object.put("EmailAddress", EmailAddress);
                data_object.put("Firstname", Firstname);
                data_object.put("Lastname", Lastname);
                data_object.put("Birthdate", Birthdate);
                // JSONObject.put with a null value removes the key, so unset fields are left out
                // of User instead of being sent as null.
                data_object.put("fbId", fbId);
                data_object.put("gid", gid);
                reg_object.put("Username", "API_USERNAME");
                reg_object.put("Password", "API_PASSWORD");
                reg_object.put("User", data_object);
                // The log shows how many profile fields survived. For example, it shows 6 when all
                // are set and 4 when fbId and gid are null.
                Log.e(TAG, "pairs" + " = " + data_object.length());
                HttpPost httpPost = new HttpPost(url);
                StringEntity entity = new StringEntity(reg_object.toString(), HTTP.UTF_8);
                entity.setContentType("application/json; charset=UTF-8");
                httpPost.setEntity(entity);
                HttpResponse response = httpClient.execute(httpPost);
                result = EntityUtils.toString(response.getEntity());
                Log.e(TAG, "response = " + result);


                JSONObject json = new JSONObject(result);
                // getString throws if a key is missing. If Status is present but Message is not,
                // stats is already set and apimsg is not updated.
                stats = json.getString("Status");
                apimsg = json.getString("Message");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
            return stats;
        }
    }

}
