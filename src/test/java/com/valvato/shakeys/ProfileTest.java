package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentLogin;
import com.valvato.shakeys.model.UserModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String JUAN = "juan.delacruz@example.com";
    private StubServer server;
    private DatabaseHelper dbh;

    @Before
    public void start() throws Exception {
        server = TestUtil.startAppWithCatalogue();
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Logs in through the app's own login screen, hosted on the home screen, and returns home. */
    private ActivityMenuPage logIn(String email) {
        ActivityMenuPage home = Robolectric.buildActivity(ActivityMenuPage.class).setup().get();
        FragmentLogin login = new FragmentLogin();
        Bundle b = new Bundle();
        b.putString("tofragment", "");
        login.setArguments(b);
        home.getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, login).addToBackStack(null).commit();
        idle();
        ((EditText) home.findViewById(R.id.loginemailadd)).setText(email);
        ((EditText) home.findViewById(R.id.loginpassword)).setText("pizza1234");
        home.findViewById(R.id.loginemail).performClick();
        ok(TestUtil.waitForDialog("Login is successful"));
        home.getSupportFragmentManager().popBackStack();
        idle();
        return home;
    }

    /** Opens the profile from the home's "My Profile" and returns it at the given tab. */
    private ActivityUserProfile openProfile(ActivityMenuPage home, int tab) {
        home.findViewById(R.id.menupageprofile).performClick();
        Intent intent = TestUtil.waitForStarted(home);
        ActivityUserProfile profile = Robolectric.buildActivity(ActivityUserProfile.class, intent).setup().get();
        idle();
        if (tab != 0) {
            ((androidx.viewpager.widget.ViewPager) profile.findViewById(R.id.userpager)).setCurrentItem(tab);
            idle();
        }
        return profile;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps "Yes" on the latest question and waits for the answer. */
    private static AlertDialog answerYes(String question, String answer) {
        ok(TestUtil.waitForDialog(question));
        return TestUtil.waitForDialog(answer);
    }

    private static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private HashMap<String, String> localUser() {
        return dbh.getLoggedInUser().get(0);
    }

    // --- J10 edit information ------------------------------------------------------------------

    @Test
    public void editInfoUpdatesTheAccountAndReopensTheProfile() throws Exception {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 0);
        assertEquals("Juan", ((EditText) profile.findViewById(R.id.editinfofname)).getText().toString());

        type(profile.getWindow().getDecorView(), R.id.editinfofname, "Johnny");
        type(profile.getWindow().getDecorView(), R.id.editinfocnum, "09998887777");
        profile.findViewById(R.id.editinfobday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, 2, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2001-03-09", ((TextView) profile.findViewById(R.id.editinfobday)).getText().toString());

        profile.findViewById(R.id.sendupdateinfo).performClick();
        ok(answerYes("Are you sure you want to update your info?", "Update successful"));

        JSONObject account = server.account(JUAN);
        assertEquals("Johnny", account.getString("FirstName"));
        assertEquals("09998887777", account.getString("ContactNo"));
        assertEquals("2001-03-09", account.getString("Birthdate"));
        assertEquals("Johnny", localUser().get(UserModel.FIRSTNAME));
        Intent again = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActivityUserProfile.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("index", -1));
        assertTrue(profile.isFinishing());
    }
}
