/*
 * Shows the cart fragment in baseFramelayout only on first creation, since after a recreation the
 * fragment manager restores the one already there. The decode method forwards to
 * ActivityProduct.decodeSampledBitmap, giving code that holds this activity the same decoder.
 */
package com.valvato.shakeys;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.fragments.FragmentOrder;

import java.io.InputStream;

/**
 * The cart: hosts FragmentOrder, and the checkout screens it opens in the same container.
 */
public class ActivityOrder extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, new FragmentOrder()).commit();
        }
    }

    public Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream in, int reqWidth, int reqHeight) {
        return ActivityProduct.decodeSampledBitmap(in, reqWidth, reqHeight);
    }
}
