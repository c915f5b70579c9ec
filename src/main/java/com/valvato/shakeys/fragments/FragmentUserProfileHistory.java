/*
 * Builds the history list once, when the view is created. The signed-in user's row is read from
 * the local database, that user's e-mail selects the history rows, and the rows and this fragment
 * are handed to the list's adapter. Nothing reloads the rows after this, so the list shows them as
 * they were when the view was built.
 */
package com.valvato.shakeys.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterUserProfileHistory;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The profile's third tab: the logged-in user's transactions, each with its lines and total.
 */
public class FragmentUserProfileHistory extends Fragment {
    private DatabaseHelper dbh;
    private ArrayList<HashMap<String, String>> user, arr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_history, container, false);
        dbh = new DatabaseHelper(getActivity());
        user = dbh.getLoggedInUser();
        // Takes the first row as the signed-in user, so at least one row must exist; with none,
        // get(0) throws.
        arr = dbh.getUserHistory(user.get(0).get(UserModel.EMAILADDRESS));
        ListView list = (ListView) view.findViewById(R.id.userprofilehistorylist);
        list.setAdapter(new AdapterUserProfileHistory(getActivity(), arr, FragmentUserProfileHistory.this));
        return view;
    }
}
