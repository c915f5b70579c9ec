/*
 * Builds the home screen's buttons, each starting another activity, and keeps their visibility in
 * step with two things: the fragment back stack and whether the database holds a logged-in user.
 * showEntries reads both, and it runs from onResume, after every back-stack change and after log
 * out, so no other screen has to report back to refresh it. The favourites screen is added over
 * the entries in baseFramelayout with a back-stack entry, which is what makes showEntries hide the
 * entries until back pops it. Log out works through DatabaseHelper deletions and then refreshes
 * the buttons.
 */
package com.valvato.shakeys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentUserProfileFavorites;
import com.valvato.shakeys.model.CouponCheckerModel;
import com.valvato.shakeys.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen that ActivityMain opens once the catalogue is synced: one entry per feature,
 * and for a logged-in user the profile, the favourites (shown here) and log out.
 */
public class ActivityMenuPage extends FragmentActivity {

    private DatabaseHelper dbh;
    private LinearLayout menupageentries;
    private Button menupageprofile, menupagefavorites, menupagelogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        // One helper serves the whole activity, and showEntries queries it on every refresh.
        dbh = new DatabaseHelper(this);
        menupageentries = (LinearLayout) findViewById(R.id.menupageentries);

        findViewById(R.id.menupageorder).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ActivityMenuPage.this, ActivityDelivery.class));
            }
        });
        findViewById(R.id.menupagestorefinder).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ActivityMenuPage.this, ActivityStoreFinder.class));
            }
        });
        findViewById(R.id.menupagesupercard).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ActivityMenuPage.this, ActivitySupercard.class));
            }
        });
        findViewById(R.id.menupagecoupons).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(ActivityMenuPage.this, ActivityCoupons.class));
            }
        });
        menupageprofile = (Button) findViewById(R.id.menupageprofile);
        menupageprofile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMenuPage.this, ActivityUserProfile.class);
                // Index 0 opens ActivityUserProfile on its edit-information tab.
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
        menupagefavorites = (Button) findViewById(R.id.menupagefavorites);
        menupagefavorites.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // add rather than replace keeps the entries' layout underneath.
                // addToBackStack(null) makes back remove this fragment, and it raises the
                // back-stack count that showEntries tests.
                getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, new FragmentUserProfileFavorites())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
            }
        });
        menupagelogout = (Button) findViewById(R.id.menupagelogout);
        menupagelogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                logOut();
            }
        });

        // The entries hide while a screen (the favourites and what they open) is shown here.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                // Fires on every push and pop, so the entries reappear once the count returns to
                // 0.
                showEntries();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state may change while other activities are in front, so visibility is worked out
        // again each time this screen comes back.
        showEntries();
    }

    private void showEntries() {
        // Example: with the favourites open the count is 1, so the entries are GONE; after back
        // the count is 0 and they are VISIBLE.
        menupageentries.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
        // The three account buttons share one visibility, read fresh from the database on each
        // call.
        int loggedin = dbh.isUserLoggedIn() ? View.VISIBLE : View.GONE;
        menupageprofile.setVisibility(loggedin);
        menupagefavorites.setVisibility(loggedin);
        menupagelogout.setVisibility(loggedin);
    }

    /**
     * Removes the logged-in user, the addresses and favourites stored with the login, and the coupon it availed.
     */
    private void logOut() {
        // Empty when nobody is logged in; in that case only the tables below are cleared.
        ArrayList<HashMap<String, String>> user = dbh.getLoggedInUser();
        if (user.size() > 0) {
            dbh.delUserById(user.get(0).get(UserModel.USERID));
        }
        // These deletions run whether or not a user row was found.
        dbh.delAllAddress();
        dbh.delFavorites();
        dbh.delFavoritesOrder();
        dbh.delCoupons(CouponCheckerModel.TABLE);
        // Hides the account buttons at once, because isUserLoggedIn is read again after the
        // deletion.
        showEntries();
    }
}
