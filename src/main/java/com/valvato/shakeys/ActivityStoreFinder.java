package com.valvato.shakeys;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.fragments.FragmentStoreFinder;

/**
 * The store finder: hosts FragmentStoreFinder, which opens the map in the same container.
 */
public class ActivityStoreFinder extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_finder);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, new FragmentStoreFinder()).commit();
        }
    }
}
