package com.valvato.shakeys;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.fragments.FragmentDelivery;

/**
 * Delivery set-up: hosts FragmentDelivery, which opens the menu once the address is served.
 */
public class ActivityDelivery extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, new FragmentDelivery()).commit();
        }
    }
}
