package com.valvato.shakeys;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentAccConfirmation;
import com.valvato.shakeys.fragments.FragmentSupercard;

/**
 * The loyalty card screens under a title that FragmentSupercardHowto changes. The card needs a
 * logged-in user: a guest gets the login prompt, whose "supercard" route reopens this activity.
 */
public class ActivitySupercard extends FragmentActivity {

    public TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supercard);
        title = (TextView) findViewById(R.id.supercardtitle);
        if (savedInstanceState == null) {
            Fragment f;
            if (new DatabaseHelper(this).isUserLoggedIn()) {
                f = new FragmentSupercard();
            } else {
                f = new FragmentAccConfirmation();
                Bundle b = new Bundle();
                b.putString("tofragment", "supercard");
                f.setArguments(b);
            }
            getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, f).commit();
        }
    }
}
