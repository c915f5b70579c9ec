/*
 * Shows the screen that follows a submitted order. On view creation it clears
 * Constants.TransactionNo, pops a dialog offering to rate the app, and prints the transaction
 * number passed in the "transno" argument. A seek bar copies its position into the npsscore text,
 * and the continue button starts AsyncSendScore, which posts that text to the addnps endpoint. On
 * status 1000 the activity closes and ActivityMenuPage opens with FLAG_ACTIVITY_CLEAR_TOP;
 * otherwise the server's or the connection-failure message is shown. onBackPressed returns false
 * for every press.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityMenuPage;
import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.helper.IOnBackPressed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FragmentNetPromoterScore extends Fragment implements IOnBackPressed {

    private String TAG = FragmentNetPromoterScore.class.getSimpleName();

    private TextView npstransno, npsscore;
    private SeekBar npsscoreseekBar;;
    private LinearLayout npscontinue;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_net_promoter_score, container, false);

        // The static is reset every time this view is built, including rebuilds of the same
        // screen, not once per order.
        Constants.TransactionNo = "";

        // Because this dialog is built in onCreateView, it reappears each time the view is
        // created. NO adds nothing beyond the dialog closing on any button click.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage("Your order has been successfully submitted. To continue improving our app, we'd appreciate your feedback.\nRate Pizza Corner App?");

        alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });


        alertDialogBuilder.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // Prefer the Play Store app, fall back to the browser
                try {
                    // The package id in both URIs is a fixed string, not read from the running
                    // Context.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.valvato.shakeys")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.valvato.shakeys")));
                }
            }
        });

        alertDialogBuilder.show ();


        npstransno = (TextView)view.findViewById(R.id.npstransno);
        // The arguments bundle must exist, or getArguments() returns null and this line throws. A
        // missing "transno" key is printed as the text "null".
        npstransno.setText("Thank you for ordering from Pizza Corner! Your transaction record is  "+getArguments().getString("transno")+". An email has been sent.");
        npstransno.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

            }

        });

        npsscore = (TextView)view.findViewById(R.id.npsscore);
        // doInBackground sends this TextView's text, not the bar's progress, so "10" is what goes
        // out if the bar is never moved.
        npsscore.setText("10");

        npsscoreseekBar = (SeekBar)view.findViewById(R.id.npsscoreseekBar);

        npsscoreseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Turns the int into the text that is later sent; progress 7 becomes "7".
                npsscore.setText(progress+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        npscontinue = (LinearLayout)view.findViewById(R.id.npscontinue);
        npscontinue.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                // Each tap creates a fresh task, since one AsyncTask instance cannot run twice.
                new AsyncSendScore().execute();
            }

        });


        return view;
    }


    @Override
    public void onDetach (){
        super.onDetach();

    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Posts the score and routes the result. apimsg starts as the connection-failure text and is
     * replaced only when the response carries Message.
     */
    private class AsyncSendScore extends AsyncTask<Void, Void, String>{

        private String apimsg = "Connection failed. Please check your internet connection and try again.";
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // Not cancellable, so it blocks repeat taps on continue until onPostExecute dismisses
            // it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait." );
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(final String onresult) {
            super.onPostExecute(onresult);

            // A detached fragment has no activity to close or to show a dialog on, so nothing more
            // is done.
            if (getActivity() == null) {
                return;
            }
            progressDialog.dismiss();




            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // A null onresult, which is the result of any exception in doInBackground,
                    // lands in the else branch.
                    if ("1000".equals(onresult))
                    {
                        getActivity().finish();
                        Intent i = new Intent(getActivity(), ActivityMenuPage.class);
                        // If ActivityMenuPage is already in the task, the activities above it are
                        // removed and it comes to the top instead of a second copy being stacked.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(i);
                    }else{
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage(apimsg);
                        alertDialogBuilder.setPositiveButton("Okay",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });

                        // The message view only exists after show(), which is why centring follows
                        // it.
                        AlertDialog alert = alertDialogBuilder.show ();
                        TextView messageText = (TextView)alert.findViewById(android.R.id.message);
                        messageText.setGravity(Gravity.CENTER);
                        alert.show();
                    }

                }
            });

        }

        @Override
        protected String doInBackground(Void... params) {
            String onresult = null;
            // Declared outside the try so the finally block can shut down its connection manager
            // whether the request succeeded or threw.
            HttpClient client = null;
            try{

                String mainurl = Constants.url+"/data/addnps";

                JSONObject mainObject = new JSONObject();

                mainObject.put("Username", "admin");
                mainObject.put("Password", "YOUR_API_PASSWORD");


                // The score goes out as a string such as "7", next to the Username and Password
                // fields.
                mainObject.put("Score", npsscore.getText().toString());


                HttpPost post = new HttpPost(mainurl);
                client = new DefaultHttpClient();
                StringEntity entity = new StringEntity(mainObject.toString(), "UTF-8");
                entity.setContentType("application/json; charset=UTF-8");
                post.setEntity(entity);

                HttpResponse responsepost = client.execute(post);
                HttpEntity resEntity = responsepost.getEntity();
                String response = EntityUtils.toString(resEntity);
                Log.e(TAG, "response = " + response);
                JSONObject userx = new JSONObject(response);
                // Status is read before Message. If either is absent, the exception skips setting
                // onresult, and the caller shows whatever apimsg holds by then.
                String status = userx.getString("Status");
                apimsg = userx.getString("Message");
                onresult = status;

                if ("1000".equals(status))
                {


                }
                else
                {

                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }finally
            {
                // client is still null when the failure came before it was created, for example
                // while building the JSON.
                if (client != null)
                {
                    client.getConnectionManager().shutdown();
                }
            }
            return onresult;
        }

    }


}
