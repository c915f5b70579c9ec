/*
 * Shows the logged-in user's virtual card. Name and card number come from the local database,
 * while points and expiry are fetched by an asynchronous task that reports back through
 * CallbackGetSupercardPoints. The task starts only when a card number is stored, and its callback
 * fills two fields and may warn about expiry. Tapping the how-to row stacks FragmentSupercardHowto
 * over this screen.
 */
package com.valvato.shakeys.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.R;
import com.valvato.shakeys.callback.CallbackGetSupercardPoints;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncGetSupercardPoints;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentSupercardVirtualCard extends Fragment implements CallbackGetSupercardPoints {
    private String TAG = FragmentSupercardVirtualCard.class.getSimpleName();
    private DatabaseHelper dbh;
    private ArrayList<HashMap<String, String>> user;
    /**
     * Kept as fields because the callback fills them after onCreateView has returned.
     */
    private TextView supercardcurrentpoints,datescexpired;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View myView = inflater.inflate(R.layout.fragment_supercard_virtualcard, container, false);
        dbh= new DatabaseHelper(getActivity());
        // Only the first row is read below, so a logged-in user row must exist when this screen
        // opens.
        user = dbh.getLoggedInUser();
        supercardcurrentpoints = (TextView)myView.findViewById(R.id.supercardcurrentpoints);
        datescexpired = (TextView)myView.findViewById(R.id.datescexpired);
        TextView name =(TextView)myView.findViewById(R.id.supercardvirtualname);
        name.setText(user.get(0).get(UserModel.FIRSTNAME)+" "+user.get(0).get(UserModel.LASTNAME));
        TextView number =(TextView)myView.findViewById(R.id.supercardvirtualnumber);
        // The stored card number is compared with the text "null", which marks a user without a
        // card. In that case no request is made and the number shows "n/a".
        if(!"null".equals(user.get(0).get(UserModel.SUPERCARDNO)  )  ){
            number.setText(user.get(0).get(UserModel.SUPERCARDNO));
            // The task gets the activity context, the card number and this fragment as its
            // callback. execute() returns at once, so the points and date fields keep their layout
            // values until the callback runs.
            AsyncGetSupercardPoints socSuperCardPoint = new AsyncGetSupercardPoints(getActivity(),user.get(0).get(UserModel.SUPERCARDNO) , this);
            socSuperCardPoint.execute();

        }else{
            number.setText("n/a");
        }

        LinearLayout supercardvirtualcardhowto = (LinearLayout)myView.findViewById(R.id.supercardvirtualcardhowto);
        supercardvirtualcardhowto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                    FragmentSupercardHowto fragmentSupercardHowto  = new FragmentSupercardHowto();
                    FragmentManager fragmentManager = getFragmentManager();
                    // add keeps this screen underneath instead of replacing it, and addToBackStack
                    // lets Back remove the how-to screen again.
                    fragmentManager.beginTransaction().add(R.id.baseFramelayout, fragmentSupercardHowto)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null)
                            .commit();
            }
        });






        return myView;
    }

    /**
     * Points and expiry date are set first, so they show even if the day count is bad. A
     * daysexpired below 1 ("0", "-2") opens the expired dialog. A value from 1 to 7 ("5" gives
     * "You only have 5 day/s left") opens the reminder. A value of 8 or more shows nothing.
     */
    @Override
    public void CallbackGetSupercardPoints(String supercardpoints,String daysexpired,String datesexpired) {
        supercardcurrentpoints.setText(supercardpoints);
        datescexpired.setText(datesexpired);
        try {
            if( Integer.parseInt(daysexpired) <1){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Your SuperCard has expired. Please visit the Shakey's branch nearest you to renew your SuperCard.");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog  = builder.show();

                // The message view only exists once show() has built the dialog, so centering has
                // to come after it.
                TextView textView = (TextView)dialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                dialog.show();

            }else if(Integer.parseInt(daysexpired)<8){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("You only have "+daysexpired+" day/s left before your Supercard expires. Renew now!");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog  = builder.show();

                TextView textView = (TextView)dialog.findViewById(android.R.id.message);
                textView.setGravity(Gravity.CENTER);
                dialog.show();

            }
        }catch (Exception e){
            // A non-numeric day count makes parseInt throw; the error is printed, no dialog
            // appears and the values already set stay.
            e.printStackTrace();
        }


    }
}
