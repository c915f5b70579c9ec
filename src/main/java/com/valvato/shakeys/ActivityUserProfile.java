package com.valvato.shakeys;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.fragments.FragmentUserProfile;

/**
 * The logged-in user's profile, opened at the tab given by the int extra "index" (0 edit
 * information, 1 addresses, 2 transaction history).
 */
public class ActivityUserProfile extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        if (savedInstanceState == null) {
            FragmentUserProfile f = new FragmentUserProfile();
            Bundle b = new Bundle();
            b.putInt("index", getIntent().getIntExtra("index", 0));
            f.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.baseFramelayout, f).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }
    }
}
