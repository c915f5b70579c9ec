/*
 * Drives the SuperCard screens under Robolectric against a StubServer that start launches with the
 * catalogue already loaded and stop shuts down, so each test gets its own server data. Most tests
 * begin with logIn, which walks a guest through the login prompt and builds the card screen from
 * the intent that login starts. The app works on background tasks, so the helpers either idle the
 * main looper or poll through TestUtil until a text, fragment or dialog appears. Where a test
 * needs an account without a card, or with another card number, it edits the server's account data
 * before logging in.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentDeliveryInfo;
import com.valvato.shakeys.fragments.FragmentOrder;
import com.valvato.shakeys.fragments.FragmentSupercard;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import stubserver.StubServer;

/** The card screens from the home's SuperCard entry, and the card tasks against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SupercardTest {
    /**
     * A new server for each test, set in start and stopped in stop, so edits one test makes to its
     * accounts never reach the next.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        // Runs ActivityMain's start-up until it starts its next screen, so the catalogue is in the
        // local database before any test begins.
        server = TestUtil.startAppWithCatalogue();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A guest opens the card entry, logs in through the app's prompt and gets the card screen. */
    private ActivitySupercard logIn(String email) {
        // setup() runs create, start and resume; the guest meets the app's prompt, whose yes
        // button leads on to the login form.
        ActivitySupercard guest = Robolectric.buildActivity(ActivitySupercard.class).setup().get();
        guest.findViewById(R.id.confirm_yes).performClick();
        // Runs the click's queued work so that the login fields exist before they are filled in.
        idle();
        ((EditText) guest.findViewById(R.id.loginemailadd)).setText(email);
        ((EditText) guest.findViewById(R.id.loginpassword)).setText("pizza1234");
        guest.findViewById(R.id.loginemail).performClick();
        // Login goes to the server in the background, so the success dialog is polled for rather
        // than expected at once; its OK starts the card screen again.
        TestUtil.waitForDialog("Login is successful").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = TestUtil.waitForStarted(guest);
        assertEquals(ActivitySupercard.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySupercard.class, next).setup().get();
    }

    private static void idle() {
        // Runs the tasks already posted to the main looper and does not wait for background
        // threads; TestUtil.waitFor covers those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static void waitForText(Activity a, int id, String value) {
        // Polls for up to the 20 seconds of TestUtil.waitFor until the view holds exactly this
        // value; text that merely contains it does not count.
        TestUtil.waitFor(value, () -> value.equals(text(a, id)));
    }

    private static Fragment top(ActivitySupercard a) {
        // The fragment now in the base frame, used to follow the moves from the card screen to the
        // cart and on to delivery info.
        return a.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout);
    }

    private static void okay(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ActivitySupercard getACardTab(ActivitySupercard card) {
        TabHost tabs = card.findViewById(R.id.supercardtabhost);
        // Tab 1 is the get-a-card tab, and the assert checks that the click also turned the pager;
        // the first test checks the other direction.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) card.findViewById(R.id.supercardpager)).getCurrentItem());
        return card;
    }

    @Test
    public void guestLogsInAndSeesTheVirtualCard() {
        ActivitySupercard card = logIn("juan.delacruz@example.com");

        // Points come from the server after the screen is up, so they are waited for, and the
        // other fields are read only once they arrive.
        waitForText(card, R.id.supercardcurrentpoints, "250");
        assertEquals("Juan Dela Cruz", text(card, R.id.supercardvirtualname));
        assertEquals("1000200030004000", text(card, R.id.supercardvirtualnumber));
        // The test expects the card to expire 300 days from today, so the date is built the same
        // way; %tF writes it as yyyy-MM-dd.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_YEAR, 300);
        assertEquals(String.format("%tF", expiry), text(card, R.id.datescexpired));
        // No dialog, or only a closed one, means that a card with this much time left raised no
        // expiry warning.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());

        ViewPager pager = card.findViewById(R.id.supercardpager);
        // Turning the pager to page 1 must also move the tab host to tab 1.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, ((TabHost) card.findViewById(R.id.supercardtabhost)).getCurrentTab());
    }

    @Test
    public void benefitsPageShowsTheCardPriceUnderItsOwnTitle() {
        ActivitySupercard card = logIn("juan.delacruz@example.com");
        waitForText(card, R.id.supercardcurrentpoints, "250");

        card.findViewById(R.id.supercardvirtualcardhowto).performClick();
        idle();
        // The activity's title field changes to the benefits title here and returns to the card
        // title after Back.
        assertEquals("SUPERCARD POINTS BENEFITS", card.title.getText().toString());
        String page = text(card, R.id.howtotext);
        assertTrue(page.contains("For only P700.00"));
        assertTrue(page.contains("costs Php 700 only"));
        assertFalse(page.contains("Php 399"));

        card.onBackPressed();
        idle();
        assertEquals("SHAKEY'S SUPERCARD", card.title.getText().toString());
    }

    @Test
    public void getACardPutsTheCardFeeInTheCartAndChecksOutHere() throws Exception {
        // A JSON null SuperCardNo turns this account into one without a card before login, so the
        // number shows n/a and the get-a-card tab applies.
        server.account("juan.delacruz@example.com").put("SuperCardNo", JSONObject.NULL);
        ActivitySupercard card = logIn("juan.delacruz@example.com");
        assertEquals("n/a", text(card, R.id.supercardvirtualnumber));

        getACardTab(card);
        // The form is pre-filled from the account; both this birthdate and the gender checked
        // below come from the server's account data.
        assertEquals("1990-05-20", text(card, R.id.supercardgetacardbday));
        card.findViewById(R.id.supercardgetacardsubmit).performClick();
        // Submitting sends an application to the server and then replaces the card screen with the
        // cart.
        TestUtil.waitFor("the cart", () -> top(card) instanceof FragmentOrder);
        JSONObject application = server.cardApplications().getJSONObject(0);
        assertEquals("juan.delacruz@example.com", application.getString("EmailAddress"));
        assertEquals("Male", application.getString("gender"));
        ArrayList<HashMap<String, String>> cart = new DatabaseHelper(card).getAllOrder();
        assertEquals(1, cart.size());
        // The cart holds a single line: product 157 with a total of 700, the card fee.
        assertEquals("157", cart.get(0).get(OrderModel.PRODUCTSID));
        assertEquals("700", cart.get(0).get(OrderModel.TOTALPRIZE));

        card.findViewById(R.id.ordercheckout).performClick();
        idle();
        assertTrue(top(card) instanceof FragmentDeliveryInfo);

        // Two Backs leave delivery info and then the cart; once the card fragment is back, the
        // test expects the card fee gone from the cart.
        card.onBackPressed();
        card.onBackPressed();
        idle();
        assertTrue(top(card) instanceof FragmentSupercard);
        assertEquals(0, new DatabaseHelper(card).getAllOrder().size());
    }

    @Test
    public void getACardFormChecksEachFieldAndARepeatedEmail() {
        ActivitySupercard card = getACardTab(logIn("juan.delacruz@example.com"));
        EditText email = card.findViewById(R.id.supercardgetacardemail);
        EditText first = card.findViewById(R.id.supercardgetacardfname);
        EditText last = card.findViewById(R.id.supercardgetacardlastname);
        TextView bday = card.findViewById(R.id.supercardgetacardbday);
        EditText contact = card.findViewById(R.id.supercardgetacardconnumber);
        bday.setText("1990-01-01");
        contact.setText("09171234567");

        // Each row holds a field, a bad value for it and the dialog that value must raise; for
        // example, the first row sets the email to juan@example and expects Invalid Email Address.
        Object[][] cases = {
                {email, "juan@example", "Invalid Email Address."},
                {first, "", "Please insert your First Name."},
                {last, "", "Please insert your Last Name."},
                {bday, "", "Please select your Birthdate."},
                {contact, "", "Please insert your Contact Number."},
        };
        for (Object[] c : cases) {
            TextView field = (TextView) c[0];
            // The old text is kept and put back after each row, so every row breaks one field
            // while the others stay valid.
            CharSequence kept = field.getText().toString();
            field.setText((String) c[1]);
            card.findViewById(R.id.supercardgetacardsubmit).performClick();
            okay(TestUtil.waitForDialog((String) c[2]));
            field.setText(kept);
        }
        // None of the refused forms may reach the server.
        assertEquals(0, server.cardApplications().length());

        // With every field valid again, the form is sent; the email is refused as already used,
        // and nothing goes into the cart.
        card.findViewById(R.id.supercardgetacardsubmit).performClick();
        TestUtil.waitForDialog("Email already exist.");
        assertEquals(0, new DatabaseHelper(card).getAllOrder().size());
    }

    @Test
    public void birthdateMustBePastAndAtLeastFiveYearsAgo() {
        ActivitySupercard card = getACardTab(logIn("juan.delacruz@example.com"));
        TextView bday = card.findViewById(R.id.supercardgetacardbday);
        // Emptied first, so the later check that a refused date leaves the field empty actually
        // proves something.
        bday.setText("");
        Calendar now = Calendar.getInstance();

        // January 1 of next year is in the future, a date four years back is under the five-year
        // minimum, and a date six years back passes.
        pickBirthdate(bday, now.get(Calendar.YEAR) + 1, 0, 1);
        okay(TestUtil.waitForDialog("Birthdate is invalid."));
        pickBirthdate(bday, now.get(Calendar.YEAR) - 4, 0, 1);
        okay(TestUtil.waitForDialog("Must be 5 years old and above."));
        assertEquals("", bday.getText().toString());

        // DatePicker months start at 0, so month 1 and day 9 of year Y show as Y-02-09.
        pickBirthdate(bday, now.get(Calendar.YEAR) - 6, 1, 9);
        assertEquals((now.get(Calendar.YEAR) - 6) + "-02-09", bday.getText().toString());
    }

    private static void pickBirthdate(TextView bday, int year, int month, int day) {
        bday.performClick();
        // The picker that the click opens is the latest dialog Robolectric has seen; updateDate
        // sets its date, and OK hands that date to the app.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void expiredAndNearlyExpiredCardsAreWarned() throws Exception {
        ActivitySupercard expired = logIn("pedro.garcia@example.com");
        // This account's card has already expired: the warning shows, and its points still load.
        okay(TestUtil.waitForDialog("Your SuperCard has expired."));
        assertEquals("80", text(expired, R.id.supercardcurrentpoints));

        // Sets the second card in the server's Cards list to "+7", which the expected message ties
        // to 7 days left; a new card screen for the still logged-in user must then warn of it.
        server.data().getJSONArray("Cards").getJSONObject(1).put("ExpiryDate", "+7");
        Robolectric.buildActivity(ActivitySupercard.class).setup();
        TestUtil.waitForDialog("You only have 7 day/s left before your Supercard expires. Renew now!");
    }

    @Test
    public void cardUnknownToTheServerShowsItsMessage() throws Exception {
        // The server has no card with this number: the number is still shown, and the points show
        // as -.
        server.account("juan.delacruz@example.com").put("SuperCardNo", "1000200030009999");
        ActivitySupercard card = logIn("juan.delacruz@example.com");
        TestUtil.waitForDialog("SuperCard not found.");
        assertEquals("1000200030009999", text(card, R.id.supercardvirtualnumber));
        assertEquals("-", text(card, R.id.supercardcurrentpoints));
    }

    @Test
    public void changingTheCardNumberNeedsItsSecurityCode() {
        // Only the login matters here; the profile screen works from the logged-in user kept in
        // the local database.
        logIn("juan.delacruz@example.com");
        ActivityUserProfile profile = Robolectric.buildActivity(ActivityUserProfile.class).setup().get();
        profile.findViewById(R.id.editinfosupercardnum).performClick();
        idle();
        // The card number editor is a PopupWindow, taken as the latest one the shadow application
        // has shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.updatesupercardnumber)).setText("1000200030004003");
        EditText code = popup.getContentView().findViewById(R.id.updatesupercardcode);

        // A wrong code must raise the error, keep the popup open and leave the stored number at
        // 1000200030004000.
        code.setText("0000");
        popup.getContentView().findViewById(R.id.updatesupercardsubmit).performClick();
        okay(TestUtil.waitForDialog("Invalid SuperCard number or security code."));
        assertTrue(popup.isShowing());
        assertEquals("1000200030004000", user().get(UserModel.SUPERCARDNO));

        // 4567 is the code this test expects the server to accept for 1000200030004003; success
        // must close the popup and store the new number locally.
        code.setText("4567");
        popup.getContentView().findViewById(R.id.updatesupercardsubmit).performClick();
        okay(TestUtil.waitForDialog("Supercard successfully added to your account."));
        assertFalse(popup.isShowing());
        assertEquals("1000200030004003", user().get(UserModel.SUPERCARDNO));

        // A new card screen then shows the new number, with 0 points for that card.
        ActivitySupercard card = Robolectric.buildActivity(ActivitySupercard.class).setup().get();
        waitForText(card, R.id.supercardcurrentpoints, "0");
        assertEquals("1000200030004003", text(card, R.id.supercardvirtualnumber));
    }

    private static HashMap<String, String> user() {
        // The first row of the logged-in users; a test calling this must have logged in first.
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getLoggedInUser().get(0);
    }
}
