/*
 * Picks one edit fragment for a cart line from the intent's String extras and passes it the line's
 * "orderid" as its only argument. The checks run in a fixed order, so hasComposition "1" wins over
 * any category, and the fixed ids "2" and "12" win over the name lookup in isPizza1954, which
 * reads the category table. Back restarts ActivityOrder and finishes this activity.
 */
package com.valvato.shakeys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentOrderEditGrandSlam;
import com.valvato.shakeys.fragments.FragmentOrderEditHalfHalf;
import com.valvato.shakeys.fragments.FragmentOrderEditPizza;
import com.valvato.shakeys.fragments.FragmentOrderEditPizza1954;
import com.valvato.shakeys.fragments.FragmentOrderEditProduct;
import com.valvato.shakeys.fragments.FragmentOrderEditProductv2;
import com.valvato.shakeys.model.ProductCategoriesModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Edits one cart line (String extras "catid", "orderid", "hasComposition") with the edit screen
 * for its kind. The cart was finished when this opened, so back opens it again.
 */
public class ActivityOrderEdit extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit);
        if (savedInstanceState == null) {
            String catid = getIntent().getStringExtra("catid");
            Fragment f;
            // Example: hasComposition "1" with catid "2" gets FragmentOrderEditProductv2, not the
            // pizza screen. A missing extra is null and simply fails each equals.
            if ("1".equals(getIntent().getStringExtra("hasComposition"))) {
                f = new FragmentOrderEditProductv2();
            } else if ("2".equals(catid)) {
                f = new FragmentOrderEditPizza();
            } else if ("12".equals(catid)) {
                f = new FragmentOrderEditHalfHalf();
            } else if (isPizza1954(catid)) {
                f = new FragmentOrderEditPizza1954();
            } else if ("1".equals(catid)) {
                f = new FragmentOrderEditGrandSlam();
            } else {
                // Any other category, including a null catid, falls through to the general product
                // editor.
                f = new FragmentOrderEditProduct();
            }
            Bundle b = new Bundle();
            b.putString("orderid", getIntent().getStringExtra("orderid"));
            f.setArguments(b);
            // Guarded by the null check above, so a recreated activity keeps its restored fragment
            // rather than getting a second one.
            getSupportFragmentManager().beginTransaction().replace(R.id.baseFramelayout, f).commit();
        }
    }

    /**
     * The "Pizza 1954" category has no fixed id in the code; it is found by its name.
     */
    private boolean isPizza1954(String catid) {
        // Reads the whole category list on each call.
        ArrayList<HashMap<String, String>> prodcat = new DatabaseHelper(this).getProdCat();
        for (int i = 0; i < prodcat.size(); i++) {
            // The description is tested first with the literal on the left, so a null description
            // is just skipped; the id test then calls equals on the row's id, which has to be
            // present.
            if ("Pizza 1954".equals(prodcat.get(i).get(ProductCategoriesModel.DESCRIPTION))
                    && prodcat.get(i).get(ProductCategoriesModel.ID).equals(catid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Starting ActivityOrder and then finishing leaves the new cart on top with no edit screen
        // beneath it.
        startActivity(new Intent(this, ActivityOrder.class));
        finish();
    }

    public Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream in, int reqWidth, int reqHeight) {
        return ActivityProduct.decodeSampledBitmap(in, reqWidth, reqHeight);
    }
}
