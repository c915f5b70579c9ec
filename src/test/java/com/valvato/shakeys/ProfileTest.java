/*
 * Drives the profile and favourites screens end to end under Robolectric, against a stub server
 * that is started with the catalogue before each test and stopped after it. Most tests log in
 * through the real login fragment on the home screen. They then open the profile by building the
 * activity from the intent the home's menu click started, and work it by clicking views, filling
 * popups and answering the app's alert dialogs. Results are checked on both sides: the account,
 * order and favourite JSON the stub server holds, and the rows the app keeps locally through
 * DatabaseHelper. Main-looper work stays queued until the looper is idled, so each interaction is
 * followed by idling it.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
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
import androidx.viewpager.widget.ViewPager;

import com.valvato.shakeys.callback.CallbackGetFavorites;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentDeliveryInfo;
import com.valvato.shakeys.fragments.FragmentLogin;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;
import com.valvato.shakeys.network.AsyncAddFavorites;
import com.valvato.shakeys.network.AsyncGetFavorites;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Email of the stub account most tests use; the tests expect it to start with first name Juan,
     * contact 09171234567, birthdate 1990-05-20, one own address, one friend address and password
     * pizza1234.
     */
    private static final String JUAN = "juan.delacruz@example.com";
    /**
     * A new stub server for every test, set in start() and shut down in stop().
     */
    private StubServer server;
    /**
     * Reads and writes the app's local tables directly, so tests can check what the app stored or
     * plant data without going through the screens.
     */
    private DatabaseHelper dbh;

    @Before
    public void start() throws Exception {
        // The server and catalogue must be up before any activity is built, because the screens
        // fetch from it as they open.
        server = TestUtil.startAppWithCatalogue();
        // Uses the same application context the activities run in, so it sees the rows they write.
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // getFavoritesTaskFailureKeepsTheLocalFavorites already stops the server during the test,
        // so in that test this is the second stop.
        server.stop();
    }

    // --- helpers -------------------------------------------------------------------------------

    /** Logs in through the app's own login screen, hosted on the home screen, and returns home. */
    private ActivityMenuPage logIn(String email) {
        // setup() takes the home activity through create, start and resume and makes it visible,
        // so its views can be found and clicked.
        ActivityMenuPage home = Robolectric.buildActivity(ActivityMenuPage.class).setup().get();
        FragmentLogin login = new FragmentLogin();
        Bundle b = new Bundle();
        b.putString("tofragment", "");
        login.setArguments(b);
        // Added into the home's base frame on the back stack, so the popBackStack after login
        // removes it and leaves the home screen showing.
        home.getSupportFragmentManager().beginTransaction().add(R.id.baseFramelayout, login).addToBackStack(null).commit();
        // Lets the transaction commit and the login view inflate before its fields are looked up.
        idle();
        ((EditText) home.findViewById(R.id.loginemailadd)).setText(email);
        ((EditText) home.findViewById(R.id.loginpassword)).setText("pizza1234");
        // Both accounts the tests log in with share the password pizza1234; the click sends the
        // email and password to the stub server.
        home.findViewById(R.id.loginemail).performClick();
        // The success dialog must be dismissed before the home screen is used again.
        ok(TestUtil.waitForDialog("Login is successful"));
        // Removes the login fragment added above.
        home.getSupportFragmentManager().popBackStack();
        idle();
        return home;
    }

    /** Opens the profile from the home's "My Profile" and returns it at the given tab. */
    private ActivityUserProfile openProfile(ActivityMenuPage home, int tab) {
        // The click only records a started intent; Robolectric does not launch the activity
        // itself, so it is built below from the captured intent.
        home.findViewById(R.id.menupageprofile).performClick();
        Intent intent = TestUtil.waitForStarted(home);
        ActivityUserProfile profile = Robolectric.buildActivity(ActivityUserProfile.class, intent).setup().get();
        idle();
        // The profile opens on tab 0, the information form; the tests use tab 1 for the two
        // address lists and tab 2 for order history.
        if (tab != 0) {
            ((ViewPager) profile.findViewById(R.id.userpager)).setCurrentItem(tab);
            idle();
        }
        return profile;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results that background work posts
        // back to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok(AlertDialog dialog) {
        // Presses the positive button and then runs whatever the click queued, such as the next
        // request or dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps "Yes" on the latest question and waits for the answer. */
    private static AlertDialog answerYes(String question, String answer) {
        // The question is dismissed with its positive button; the follow-up dialog is returned
        // still open, so the caller can inspect it or dismiss it with ok().
        ok(TestUtil.waitForDialog(question));
        return TestUtil.waitForDialog(answer);
    }

    private static View popup() {
        // The password, card number and address forms all open as popups, so the latest one is the
        // form the previous click opened.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        return w.getContentView();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Picks a birthday in the profile's date picker (month counted from 0). */
    private static void pickBirthday(Activity profile, int year, int month, int day) {
        // Clicking the birthday field opens a DatePickerDialog; the date is set on it and
        // confirmed the way a user would do it.
        profile.findViewById(R.id.editinfobday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are counted from 0 as in Calendar, so (2001, 2, 9) is shown as 2001-03-09.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private HashMap<String, String> localUser() {
        // Expects at least one stored user and returns the first row of the logged-in-user table.
        return dbh.getLoggedInUser().get(0);
    }

    // --- J10 edit information ------------------------------------------------------------------

    @Test
    public void editInfoUpdatesTheAccountAndReopensTheProfile() throws Exception {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 0);
        // The form opens already filled from the logged-in account.
        assertEquals("Juan", ((EditText) profile.findViewById(R.id.editinfofname)).getText().toString());

        // Looks fields up from the window's decor view, so the same type() helper serves both the
        // activity and the popups' content views.
        type(profile.getWindow().getDecorView(), R.id.editinfofname, "Johnny");
        type(profile.getWindow().getDecorView(), R.id.editinfocnum, "09998887777");
        pickBirthday(profile, 2001, 2, 9);
        // Month index 2 is March, and the field shows year-month-day.
        assertEquals("2001-03-09", ((TextView) profile.findViewById(R.id.editinfobday)).getText().toString());

        profile.findViewById(R.id.sendupdateinfo).performClick();
        // Answers the update question and then dismisses the success message; the request to the
        // server runs between the two dialogs.
        ok(answerYes("Are you sure you want to update your info?", "Update successful"));

        JSONObject account = server.account(JUAN);
        assertEquals("Johnny", account.getString("FirstName"));
        assertEquals("09998887777", account.getString("ContactNo"));
        assertEquals("2001-03-09", account.getString("Birthdate"));
        // The local user row is rewritten as well as the server account.
        assertEquals("Johnny", localUser().get(UserModel.FIRSTNAME));
        // Dismissing the success message makes the profile start a new copy of itself at tab 0 and
        // finish the old one.
        Intent again = shadowOf(profile).getNextStartedActivity();
        assertEquals(ActivityUserProfile.class.getName(), again.getComponent().getClassName());
        assertEquals(0, again.getIntExtra("index", -1));
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileUpdatesAnsweredAfterARotationLeaveTheNewScreenAlone() throws Exception {
        ActivityMenuPage home = logIn(JUAN);
        home.findViewById(R.id.menupageprofile).performClick();
        // Built through a controller so that recreate() can simulate a configuration change, such
        // as a rotation, later on.
        ActivityController<ActivityUserProfile> c = Robolectric.buildActivity(ActivityUserProfile.class, TestUtil.waitForStarted(home)).setup();
        idle();
        PausedExecutorService background = new PausedExecutorService();
        // From here on, AsyncTask background work waits on this executor instead of running, so it
        // can be held back until after the rotation.
        ShadowPausedAsyncTask.overrideExecutor(background);
        type(c.get().getWindow().getDecorView(), R.id.editinfofname, "Johnny");
        c.get().findViewById(R.id.sendupdateinfo).performClick();
        ok(TestUtil.waitForDialog("Are you sure you want to update your info?"));
        // Replaces the activity while the update request is still waiting to run.
        c.recreate();
        // Only now does the request run, so its result arrives after the screen that sent it is
        // gone.
        background.runAll();
        idle();
        // The update still reaches the server even though the requesting screen was replaced.
        assertEquals("Johnny", server.account(JUAN).getString("FirstName"));

        ((ViewPager) c.get().findViewById(R.id.userpager)).setCurrentItem(1);
        idle();
        c.get().findViewById(R.id.userprofileaddresslistaddaddress).performClick();
        View add = popup();
        type(add, R.id.delinfoaddtype, "Office");
        type(add, R.id.delinfoadd, "1 Taft Avenue, Malate");
        pickCity(add, "Manila");
        type(add, R.id.delinfoaddconno, "09170000000");
        add.findViewById(R.id.delinfoaddbtn).performClick();
        // A second rotation while the add-address request waits, which is then released the same
        // way.
        c.recreate();
        background.runAll();
        idle();
        // The two starting addresses plus the new one make 3.
        assertEquals(3, server.account(JUAN).getJSONArray("UserAddresses").length());
    }

    @Test
    public void editInfoChecksTheFieldsAndTheAge() {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 0);
        Calendar now = Calendar.getInstance();

        // A birthday four years back from today is under the five-year minimum.
        pickBirthday(profile, now.get(Calendar.YEAR) - 4, now.get(Calendar.MONTH), 1);
        ok(TestUtil.waitForDialog("Birthdate is invalid. Must be 5 years old and above."));

        // A date in next year lies in the future and gets a separate message.
        pickBirthday(profile, now.get(Calendar.YEAR) + 1, 0, 1);
        ok(TestUtil.waitForDialog("Birthdate is invalid."));
        // Rejected picks leave the field at the account's stored birthdate.
        assertEquals("1990-05-20", ((TextView) profile.findViewById(R.id.editinfobday)).getText().toString());

        // An empty contact number is only caught after the confirmation question has been
        // answered.
        type(profile.getWindow().getDecorView(), R.id.editinfocnum, "");
        profile.findViewById(R.id.sendupdateinfo).performClick();
        ok(TestUtil.waitForDialog("Are you sure you want to update your info?"));
        TestUtil.waitForDialog("Please insert your Contact Number.");
        // The server still holds the original number, so the update was never applied.
        assertEquals("09171234567", server.account(JUAN).optString("ContactNo"));
    }

    // --- J11 change password -------------------------------------------------------------------

    @Test
    public void changePasswordSetsTheNewPasswordOnTheAccount() throws Exception {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 0);
        // For an email account, the password field opens the change-password popup.
        profile.findViewById(R.id.editinfopassword).performClick();
        View pw = popup();
        type(pw, R.id.userprofileoldpassword, "pizza1234");
        type(pw, R.id.userprofilenewpassword, "newpizza99");
        type(pw, R.id.userprofileconnewpassword, "newpizza99");
        pw.findViewById(R.id.userprofilesavepassword).performClick();
        ok(TestUtil.waitForDialog("Password updated"));

        // The stub keeps the password as given, so it can be compared directly.
        assertEquals("newpizza99", server.account(JUAN).getString("Password"));
        // Dismissing the success message restarts the profile at tab 0.
        assertEquals(0, shadowOf(profile).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void changePasswordChecksTheEntriesAndShowsTheServersReason() throws Exception {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 0);
        profile.findViewById(R.id.editinfopassword).performClick();
        View pw = popup();
        // The current password is wrong from the start, but the local checks below run before it
        // is ever sent.
        type(pw, R.id.userprofileoldpassword, "wrongpass1");
        type(pw, R.id.userprofilenewpassword, "newpizza99");
        type(pw, R.id.userprofileconnewpassword, "newpizza98");
        pw.findViewById(R.id.userprofilesavepassword).performClick();
        // New and confirmation entries that differ are caught first.
        ok(TestUtil.waitForDialog("New password does not match."));

        // Five characters fail the 8-character minimum even when both entries match.
        type(pw, R.id.userprofilenewpassword, "short");
        type(pw, R.id.userprofileconnewpassword, "short");
        pw.findViewById(R.id.userprofilesavepassword).performClick();
        ok(TestUtil.waitForDialog("Password minimum of 8 characters."));

        type(pw, R.id.userprofilenewpassword, "newpizza99");
        type(pw, R.id.userprofileconnewpassword, "newpizza99");
        pw.findViewById(R.id.userprofilesavepassword).performClick();
        // Only with valid new entries is the request sent, and the server refuses the wrong
        // current password.
        TestUtil.waitForDialog("Your current password is incorrect.");
        // The account keeps its old password after the refusal.
        assertEquals("pizza1234", server.account(JUAN).getString("Password"));
    }

    @Test
    public void changePasswordIsOnlyForEmailAccounts() {
        // There is no login here: the social account is written straight into the local user
        // table, and the profile opens for it from that row.
        storeSocialUser();
        ActivityMenuPage home = Robolectric.buildActivity(ActivityMenuPage.class).setup().get();
        ActivityUserProfile profile = openProfile(home, 0);
        profile.findViewById(R.id.editinfopassword).performClick();
        // For this account the password field shows a message instead of opening the
        // change-password popup.
        TestUtil.waitForDialog("Change password is only applicable on email login.");
    }

    /** Stores an account that signs in with Facebook, as the social login does (no password). */
    private void storeSocialUser() {
        UserModel u = new UserModel();
        u.setUserId("3");
        u.setEmailAddress("ana.reyes@example.com");
        // Empty password plus a Facebook id, the shape a social login stores.
        u.setPassword("");
        u.setFirstName("Ana");
        u.setLastName("Reyes");
        u.setFbId("10001");
        u.setContactNo("09191234567");
        u.setBirthdate("1992-11-03");
        // The card number is the literal string "null", not an absent value.
        u.setSuperCardNo("null");
        u.setGender("Female");
        u.setStatus("1");
        ArrayList<UserModel> list = new ArrayList<>();
        list.add(u);
        // insertToTable takes the table name and a list of models to write into it.
        dbh.insertToTable(UserModel.TABLE, list);
    }

    // --- J12 card number -----------------------------------------------------------------------

    @Test
    public void cardNumberReplacesTheCardOnTheAccountAndShowsIt() throws Exception {
        // Pedro's account starts with card 1000200030004001, as the refusal test below checks.
        ActivityUserProfile profile = openProfile(logIn("pedro.garcia@example.com"), 0);
        profile.findViewById(R.id.editinfosupercardnum).performClick();
        View card = popup();
        type(card, R.id.updatesupercardnumber, "1000200030004003");
        type(card, R.id.updatesupercardcode, "4567");
        card.findViewById(R.id.updatesupercardsubmit).performClick();
        // The stub accepts this number together with code 4567.
        ok(TestUtil.waitForDialog("Supercard successfully added to your account."));

        assertEquals("1000200030004003", server.account("pedro.garcia@example.com").getString("SuperCardNo"));
        // The new number is saved locally and also shown in the profile without a restart.
        assertEquals("1000200030004003", localUser().get(UserModel.SUPERCARDNO));
        assertEquals("1000200030004003", ((TextView) profile.findViewById(R.id.editinfosupercardnumtxt)).getText().toString());
    }

    @Test
    public void cardNumberNeedsNumberAndCodeAndAMatchingCode() throws Exception {
        ActivityUserProfile profile = openProfile(logIn("pedro.garcia@example.com"), 0);
        profile.findViewById(R.id.editinfosupercardnum).performClick();
        View card = popup();
        // With an empty form the number is checked first.
        card.findViewById(R.id.updatesupercardsubmit).performClick();
        ok(TestUtil.waitForDialog("Please insert your supercard number."));
        type(card, R.id.updatesupercardnumber, "1000200030004003");
        card.findViewById(R.id.updatesupercardsubmit).performClick();
        // With a number but no code, the code is asked for next.
        ok(TestUtil.waitForDialog("Please insert your security code"));

        type(card, R.id.updatesupercardcode, "9999");
        card.findViewById(R.id.updatesupercardsubmit).performClick();
        // Code 9999 doesn't match the number, so the server refuses it.
        TestUtil.waitForDialog("Invalid SuperCard number or security code.");
        // A refusal changes neither the account nor the local row.
        assertEquals("1000200030004001", server.account("pedro.garcia@example.com").getString("SuperCardNo"));
        assertEquals("1000200030004001", localUser().get(UserModel.SUPERCARDNO));
    }

    // --- J13 addresses -------------------------------------------------------------------------

    private static View row(ListView list, int i) {
        // getChildAt is null when the list has not laid out a view for that position; the adapter
        // then builds a new view for the row.
        View row = list.getChildAt(i);
        return row != null ? row : list.getAdapter().getView(i, null, list);
    }

    private static void pickCity(View popup, String city) {
        // The city field opens a list dialog rather than taking typed text.
        popup.findViewById(R.id.delinfocity).performClick();
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(cities).getItems();
        for (int i = 0; i < items.length; i++) {
            // Clicks every item equal to the given name; if none matches, no city is picked.
            if (city.contentEquals(items[i])) {
                shadowOf(cities).clickOnItem(i);
            }
        }
        idle();
    }

    @Test
    public void addOwnAddressStoresItOnTheAccount() throws Exception {
        // Tab 1 holds two lists: userprofileaddresslist for the user's own addresses and
        // userprofileaddresslist1 for friends' addresses.
        ActivityUserProfile profile = openProfile(logIn(JUAN), 1);
        profile.findViewById(R.id.userprofileaddresslistaddaddress).performClick();
        View add = popup();
        // The same popup serves own and friend addresses, and its label shows which one it is.
        assertEquals("Address Title", ((TextView) add.findViewById(R.id.delinfoaddresslabel)).getText().toString());
        type(add, R.id.delinfoaddtype, "Office");
        type(add, R.id.delinfoadd, "1 Taft Avenue, Malate");
        pickCity(add, "Manila");
        type(add, R.id.delinfoaddconno, "09170000000");
        add.findViewById(R.id.delinfoaddbtn).performClick();
        ok(TestUtil.waitForDialog("Address successfully added."));

        JSONArray addresses = server.account(JUAN).getJSONArray("UserAddresses");
        // The new address is added to the account as the third entry, with IsFriend "0".
        assertEquals(3, addresses.length());
        assertEquals("1 Taft Avenue, Malate", addresses.getJSONObject(2).getString("Address"));
        assertEquals("0", addresses.getJSONObject(2).getString("IsFriend"));
        // Juan's user id is "1"; locally he now has two own addresses.
        assertEquals(2, dbh.getUserAddress("1").size());
        // Dismissing the success message restarts the profile on the address tab.
        Intent again = shadowOf(profile).getNextStartedActivity();
        assertEquals(1, again.getIntExtra("index", -1));
    }

    @Test
    public void editAddressChangesItOnTheAccountUnderItsOwnLabel() throws Exception {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 1);
        // Row 0 of the friend list opens the popup labelled for a friend; it is dismissed without
        // changes.
        row((ListView) profile.findViewById(R.id.userprofileaddresslist1), 0).findViewById(R.id.userprofileaddresslistaddedit).performClick();
        assertEquals("Friend's Name", ((TextView) popup().findViewById(R.id.delinfoaddresslabel)).getText().toString());
        popup().findViewById(R.id.delinfoadddismiss).performClick();

        // Row 0 of the own-address list opens the popup labelled as an address title.
        row((ListView) profile.findViewById(R.id.userprofileaddresslist), 0).findViewById(R.id.userprofileaddresslistaddedit).performClick();
        View edit = popup();
        assertEquals("Address Title", ((TextView) edit.findViewById(R.id.delinfoaddresslabel)).getText().toString());
        // The edit popup is filled in from the row being edited.
        assertEquals("Home", ((EditText) edit.findViewById(R.id.delinfoaddtype)).getText().toString());
        type(edit, R.id.delinfoadd, "1400 Roxas Boulevard, Ermita");
        edit.findViewById(R.id.delinfoaddbtn).performClick();
        ok(answerYes("Are you sure you want to edit this address?", "Address successfully updated."));

        // The own address is the first entry in the account's UserAddresses array.
        assertEquals("1400 Roxas Boulevard, Ermita", server.account(JUAN).getJSONArray("UserAddresses").getJSONObject(0).getString("Address"));
        assertEquals("1400 Roxas Boulevard, Ermita", dbh.getUserAddress("1").get(0).get(AddressModel.ADDRESS));
        assertEquals(1, shadowOf(profile).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void deleteAddressRemovesItFromTheAccountAndTheList() throws Exception {
        ActivityUserProfile profile = openProfile(logIn(JUAN), 1);
        ListView friends = (ListView) profile.findViewById(R.id.userprofileaddresslist1);
        // Deletes the only friend address.
        row(friends, 0).findViewById(R.id.userprofileaddresslistadddelete).performClick();
        AlertDialog done = answerYes("Are you sure you want to delete this address?", "Address successfully removed.");

        // Two addresses minus one leaves one on the account.
        assertEquals(1, server.account(JUAN).getJSONArray("UserAddresses").length());
        assertEquals(0, dbh.getUserAddressForFriend("1").size());
        // The list is already empty while the success dialog is open; the profile restarts only
        // after that dialog is dismissed.
        assertEquals(0, friends.getAdapter().getCount());
        ok(done);
        assertEquals(1, shadowOf(profile).getNextStartedActivity().getIntExtra("index", -1));
    }

    @Test
    public void addFriendAddressNeedsAValidEmailAndKeepsIt() throws Exception {
        // The add button under the friends list opens the popup in friend mode.
        ActivityUserProfile profile = openProfile(logIn(JUAN), 1);
        profile.findViewById(R.id.userprofileaddresslistaddaddress1).performClick();
        View add = popup();
        assertEquals("Friend's Name", ((TextView) add.findViewById(R.id.delinfoaddresslabel)).getText().toString());
        type(add, R.id.delinfoaddtype, "Rosa");
        type(add, R.id.delinfoadd, "6750 Ayala Avenue");
        pickCity(add, "Makati");
        type(add, R.id.delinfoaddconno, "09170000000");
        // "rosa@" fails the app's email check, which runs before any request is sent.
        type(add, R.id.delinfoemailadd, "rosa@");
        add.findViewById(R.id.delinfoaddbtn).performClick();
        ok(TestUtil.waitForDialog("Please insert your friends valid email address."));

        type(add, R.id.delinfoemailadd, "rosa.cruz@example.com");
        add.findViewById(R.id.delinfoaddbtn).performClick();
        TestUtil.waitForDialog("Address successfully added.");
        // Added as the third address, marked as a friend, with the email kept.
        JSONObject friend = server.account(JUAN).getJSONArray("UserAddresses").getJSONObject(2);
        assertEquals("1", friend.getString("IsFriend"));
        assertEquals("rosa.cruz@example.com", friend.getString("Email"));
        // Local friend addresses are now the starting one plus Rosa's.
        assertEquals(2, dbh.getUserAddressForFriend("1").size());
    }

    @Test
    public void addressesAreLimitedToFourOwnAndFourFriends() throws Exception {
        // Changing the returned array changes the stub's data, as the final count shows. Places 0
        // to 2 are own addresses and 3 to 5 are friends', so with the starting one of each the
        // account reaches 4 own and 4 friends before login.
        JSONArray addresses = server.account(JUAN).getJSONArray("UserAddresses");
        for (int i = 0; i < 6; i++) {
            addresses.put(new JSONObject().put("AddressID", String.valueOf(10 + i)).put("AddressType", "Place " + i)
                    .put("Address", "Street " + i).put("ContactNo", "0917").put("City", "Manila")
                    .put("IsFriend", i < 3 ? "0" : "1").put("Email", i < 3 ? "" : "friend" + i + "@example.com"));
        }
        ActivityUserProfile profile = openProfile(logIn(JUAN), 1);
        profile.findViewById(R.id.userprofileaddresslistaddaddress).performClick();
        // Each list checks its own limit and words its message differently.
        ok(TestUtil.waitForDialog("Maximum of four addresses only"));
        profile.findViewById(R.id.userprofileaddresslistaddaddress1).performClick();
        ok(TestUtil.waitForDialog("Maximum of 4 address."));
        // Nothing was added: still 2 + 6 = 8.
        assertEquals(8, server.account(JUAN).getJSONArray("UserAddresses").length());
    }

    // --- J14 history ---------------------------------------------------------------------------

    @Test
    public void historyTabShowsEachOrderWithItsLinesAndTotal() throws Exception {
        // Added before login so the history tab loads it; it carries Juan's customer id "1" and
        // his email.
        server.orders().put(new JSONObject().put("TransactionNo", "TX1001").put("CustomerID", "1")
                .put("EmailAddress", JUAN).put("Date", "2026-12-01 12:30").put("TotalAmount", "760.00")
                .put("Items", new JSONArray()
                        .put(new JSONObject().put("Product", "Classic Cheese").put("POSCode", "P101")
                                .put("ProductInstruction", "").put("Quantity", "2").put("UnitPrice", 300))
                        .put(new JSONObject().put("Product", "Iced Tea").put("POSCode", "P125")
                                .put("ProductInstruction", "").put("Quantity", "2").put("UnitPrice", 80))));
        ActivityUserProfile profile = openProfile(logIn(JUAN), 2);

        ListView history = (ListView) profile.findViewById(R.id.userprofilehistorylist);
        assertEquals(1, history.getAdapter().getCount());
        View order = row(history, 0);
        assertEquals("TX1001", ((TextView) order.findViewById(R.id.userprofilehistorylisttranno)).getText().toString());
        // The total is shown with other text around it, so only containment is checked.
        assertTrue(((TextView) order.findViewById(R.id.userprofilehistorylisttotal)).getText().toString().contains("760.00"));
        ListView lines = (ListView) order.findViewById(R.id.userprofilehistorylistrow);
        assertEquals(2, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        // Each line shows the product name with its quantity in brackets.
        assertEquals("Classic Cheese (2)", ((TextView) line.findViewById(R.id.userprofilehistorylistrowproduct)).getText().toString());
        // The line price is quantity times unit price: 2 × 300 = 600.00.
        assertTrue(((TextView) line.findViewById(R.id.userprofilehistorylistrowprice)).getText().toString().contains("600.00"));
    }

    // --- J15 favourites ------------------------------------------------------------------------

    /** A favourite of Juan's on the server: a Classic Cheese Regular with ham, and an Iced Tea. */
    private void serverFavorite(String toppings) throws Exception {
        // Two lines: product 101, quantity 1, at 350.00 with the given toppings, and product 125,
        // quantity 2, at 1,000.00 written with a thousands comma.
        JSONArray lines = new JSONArray()
                .put(line("101", "1", toppings, "Regular", "TC", "350.00"))
                .put(line("125", "2", "", "Regular", "", "1,000.00"));
        // fave_id 7 matches each line's fave_order_id.
        server.favorites().put(new JSONObject().put("fave_id", 7).put("fave_name", "Friday night")
                .put("EmailAddress", JUAN).put("fave_orders", lines));
    }

    private static JSONObject line(String product, String qty, String toppings, String size, String crust, String price) throws Exception {
        // Drinks, free-product and half-and-half fields are JSON null, OtherHalfToppings is empty
        // and isSupercard is "0".
        return new JSONObject().put("fave_order_id", 7).put("ProductsID", product).put("Quantity", qty)
                .put("Toppings", toppings).put("Size", size).put("Crust", crust).put("Drinks", JSONObject.NULL)
                .put("FreeProducts", JSONObject.NULL).put("isSupercard", "0").put("OtherHalfToppings", "")
                .put("OtherHalfId", JSONObject.NULL).put("FreeProductCount", JSONObject.NULL)
                .put("HalfAndHalfTypeId", JSONObject.NULL).put("TotalPrice", price);
    }

    private ListView openFavorites(ActivityMenuPage home) {
        // The favourites screen opens inside the home activity, so its list is found on the home's
        // views.
        home.findViewById(R.id.menupagefavorites).performClick();
        idle();
        return (ListView) home.findViewById(R.id.favoriteslist);
    }

    @Test
    public void favoritesShowTheSavedOrdersAndDeleteOne() throws Exception {
        serverFavorite("4");
        ListView list = openFavorites(logIn(JUAN));
        assertEquals(1, list.getAdapter().getCount());
        View fave = row(list, 0);
        assertEquals("Friday night", ((TextView) fave.findViewById(R.id.favorites_item_name)).getText().toString());
        // The total is the sum of the lines, 350.00 + 1,000.00 = 1,350.00, shown with a comma.
        assertEquals("1,350.00", ((TextView) fave.findViewById(R.id.favorites_item_totalprice)).getText().toString());
        assertEquals(2, ((ListView) fave.findViewById(R.id.favorites_item_order)).getAdapter().getCount());

        fave.findViewById(R.id.favorites_item_delete).performClick();
        ok(answerYes("Are you sure you want to delete?", "Favorite successfully deleted."));
        // A delete clears the server, the local table and the list on screen.
        assertEquals(0, server.favorites().length());
        assertEquals(0, dbh.getFavoritesByEmail(JUAN).size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void favoriteOrderedAgainFillsTheCartAndOpensCheckout() throws Exception {
        serverFavorite("4");
        ActivityMenuPage home = logIn(JUAN);
        // Stores a cart line before the favourite is ordered again.
        dbh.insertToTable(OrderModel.TABLE, new ArrayList<>(List.of(cartLine())));
        ListView list = openFavorites(home);
        row(list, 0).findViewById(R.id.favorites_item_add).performClick();
        // Only the question is answered; the cart and the screen change once it is confirmed.
        ok(TestUtil.waitForDialog("Are you sure you want to order?"));

        ArrayList<HashMap<String, String>> cart = dbh.getAllOrder();
        // The earlier Hawaiian line is gone, and the cart holds just the favourite's two lines.
        assertEquals(2, cart.size());
        assertEquals("101", cart.get(0).get(OrderModel.PRODUCTSID));
        // TOTALPRIZE keeps the favourite's line total, while PRICE holds 300, a different amount.
        assertEquals("350.00", cart.get(0).get(OrderModel.TOTALPRIZE));
        assertEquals("300", cart.get(0).get(OrderModel.PRICE));
        // 1,000.00 is stored without its comma, as 1000.00.
        assertEquals("1000.00", cart.get(1).get(OrderModel.TOTALPRIZE));
        // Ordering again moves on to the delivery-info fragment in the home's frame.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout)
                instanceof FragmentDeliveryInfo);
    }

    /** A line already in the cart, which ordering a favourite replaces. */
    private static OrderModel cartLine() {
        OrderModel om = new OrderModel();
        om.setProdName("Hawaiian Delight");
        om.setProductsID("107");
        om.setSize("Regular");
        om.setCrust("TC");
        om.setQuantity("1");
        om.setTotalprize("350.00");
        return om;
    }

    @Test
    public void favoriteDeleteTheServerRefusesStaysListed() throws Exception {
        serverFavorite("4");
        ListView list = openFavorites(logIn(JUAN));
        // Removed from the server after the list has loaded, so the delete request finds nothing
        // to remove.
        server.favorites().remove(0);
        row(list, 0).findViewById(R.id.favorites_item_delete).performClick();
        answerYes("Are you sure you want to delete?", "Failed to delete favorite.");
        // The local copy stays when the server reports a failure.
        assertEquals(1, dbh.getFavoritesByEmail(JUAN).size());
    }

    @Test
    public void favoriteLineWithoutToppingsShowsNoToppings() throws Exception {
        // The toppings value is the string "null", not JSON null.
        serverFavorite("null");
        ListView list = openFavorites(logIn(JUAN));
        ListView lines = (ListView) row(list, 0).findViewById(R.id.favorites_item_order);
        View pizza = lines.getAdapter().getView(0, null, lines);
        // No adapter is set on the extra-toppings list for such a line.
        assertNull(((ListView) pizza.findViewById(R.id.favoriteorderextratoppings)).getAdapter());
    }

    // --- the favourites tasks where the jobs above don't take their path --------------

    @Test
    public void addFavoriteTaskSavesOnTheServerAndRefusesADuplicateName() throws Exception {
        // A bare FragmentActivity is enough to host the task, which is run directly rather than
        // through the screens.
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FavoriteOrderModel line = new FavoriteOrderModel();
        line.setProductsID("101");
        line.setQuantity("1");
        line.setToppings("4");
        line.setTotalPrice("350.00");
        List<FavoriteOrderModel> lines = new ArrayList<>();
        lines.add(line);
        FavoritesModel fave = new FavoritesModel(1, "Lunch", JUAN, lines);
        // One slot per call keeps the two callbacks' results apart; the array lets each lambda
        // write from inside.
        String[][] got = new String[2][];
        new AsyncAddFavorites(host, fave, JUAN, (id, msg) -> got[0] = new String[]{id, msg}).execute();
        // The callback comes only when the task completes, so the test polls for it.
        TestUtil.waitFor("the favourite to be saved", () -> got[0] != null);
        // On success the first value is "1" and the second is the saved message.
        assertEquals("1", got[0][0]);
        assertEquals("Your favorite has been saved.", got[0][1]);
        JSONObject saved = server.favorites().getJSONObject(0);
        assertEquals("Lunch", saved.getString("fave_name"));
        // The toppings of the line reach the server unchanged.
        assertEquals("4", saved.getJSONArray("fave_orders").getJSONObject(0).getString("Toppings"));

        // Saves again under the same name.
        new AsyncAddFavorites(host, fave, JUAN, (id, msg) -> got[1] = new String[]{id, msg}).execute();
        TestUtil.waitFor("the duplicate to be refused", () -> got[1] != null);
        // A refused save gives a null id and the reason, and adds nothing on the server.
        assertNull(got[1][0]);
        assertEquals("Favorite name already exists.", got[1][1]);
        assertEquals(1, server.favorites().length());
    }

    @Test
    public void getFavoritesTaskFailureKeepsTheLocalFavorites() throws Exception {
        serverFavorite("4");
        // Logging in fetches Juan's favourites into the local table.
        logIn(JUAN);
        assertEquals(1, dbh.getFavoritesByEmail(JUAN).size());
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        boolean[] failed = new boolean[1];
        // With the server down, the fetch can only fail.
        server.stop();
        new AsyncGetFavorites(host, JUAN, new CallbackGetFavorites() {
            public void CallbackGetFavoritesSuccess() {
            }

            // Only the failure callback sets the flag the wait below watches.
            public void CallbackGetFavoritesFailed() {
                failed[0] = true;
            }
        }).execute();
        TestUtil.waitFor("the task to fail", () -> failed[0]);
        // A failed fetch leaves the earlier local copy in place.
        assertEquals(1, dbh.getFavoritesByEmail(JUAN).size());
    }
}
