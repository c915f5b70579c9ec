package com.valvato.shakeys;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.fragments.FragmentCoupons;

/**
 * The coupons: hosts FragmentCoupons; AdapterCoupon adds the delivery and login screens on top.
 */
public class ActivityCoupons extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, new FragmentCoupons()).commit();
        }
    }
}
