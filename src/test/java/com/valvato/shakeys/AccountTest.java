package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentLogin;
import com.valvato.shakeys.fragments.FragmentSignupEmail;
import com.valvato.shakeys.model.HistoryDetailsModel;
import com.valvato.shakeys.model.HistoryModel;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

import java.util.concurrent.atomic.AtomicInteger;

/** The account jobs, run by a guest from the home's card entry (ActivitySupercard's login prompt). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUAN is an account the stub server already holds, verified, with the password "pizza1234";
     * MARIA logs in with the same password but is not yet verified.
     */
    private static final String JUAN = "juan.delacruz@example.com";
    private static final String MARIA = "maria.santos@example.com";

    private StubServer server;
    private DatabaseHelper dbh;

    @Before
    public void start() throws Exception {
        server = TestUtil.startAppWithCatalogue();
        // Opens the same database the app writes, so assertions see the app's stored user,
        // addresses, favourites and history.
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        System.clearProperty("stub.facebook.account");
        System.clearProperty("stub.google.account");
    }

    @After
    public void stop() {
        server.stop();
        // Cleared again after each test, so one test's account can't reach the next.
        System.clearProperty("stub.facebook.account");
        System.clearProperty("stub.google.account");
    }

    /** A guest opens the card entry: the login prompt with "tofragment" "supercard". */
    private FragmentActivity cardEntry() {
        // setup() runs create, start and resume, so the prompt's buttons exist when the test
        // clicks them.
        return Robolectric.buildActivity(ActivitySupercard.class).setup().get();
    }

    private static void click(Activity a, int id) {
        // Idling runs the work the click posted to the main looper, such as fragment transactions
        // and dialogs, before the next step.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void okay(AlertDialog d) {
        // Presses only the positive button, then idles the looper so the app's reaction to it
        // runs.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void logIn(Activity a, String email, String password) {
        // confirm_yes on the prompt opens the login form; the fields below exist only once it is
        // shown.
        click(a, R.id.confirm_yes);
        type(a, R.id.loginemailadd, email);
        type(a, R.id.loginpassword, password);
        click(a, R.id.loginemail);
    }

    /** Hands the sign-in stand-in's result back to the screen that started it. */
    private static void signInResult(Activity host, Class<? extends Activity> standIn) {
        // Takes the next activity started for a result, so each call uses up one sign-in launch,
        // in order.
        ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(standIn.getName(), r.intent.getComponent().getClassName());
        // Only create() runs, and its result code and result intent are read right after it.
        Activity a = Robolectric.buildActivity(standIn, r.intent).create().get();
        shadowOf(host).receiveResult(r.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private String userId() {
        // Reads the first logged-in row, so a user must be logged in.
        return dbh.getLoggedInUser().get(0).get(UserModel.USERID);
    }

    @Test
    public void choosingHaveAnAccountOrNewOpensLoginOrSignUp() {
        FragmentActivity a = cardEntry();
        click(a, R.id.confirm_yes);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout) instanceof FragmentLogin);

        // Back and then idle pop the login form, so the prompt's confirm_no button is there again.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.confirm_no);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout) instanceof FragmentSignupEmail);
    }

    @Test
    public void logInStoresTheUserAddressesAndFavouritesThenReopensTheCard() throws Exception {
        // Seeds one favourite and one past order for JUAN so the downloads that follow the login
        // have something to store.
        server.favorites().put(new JSONObject().put("fave_id", 1).put("fave_name", "Friday")
                .put("EmailAddress", JUAN).put("fave_orders", new JSONArray()));
        server.orders().put(new JSONObject().put("CustomerID", "1").put("TransactionNo", "T100").put("Date", "2026-12-01")
                .put("TotalAmount", "600").put("Items", new JSONArray().put(new JSONObject().put("Product", "Classic Cheese")
                .put("POSCode", "P101").put("ProductInstruction", "").put("Quantity", "2").put("UnitPrice", 300))));
        FragmentActivity a = cardEntry();
        logIn(a, JUAN, "pizza1234");
        okay(TestUtil.waitForDialog("Login is successful"));

        // A successful login from the card entry starts ActivitySupercard again.
        assertEquals(ActivitySupercard.class.getName(), TestUtil.waitForStarted(a).getComponent().getClassName());
        assertTrue(dbh.isUserLoggedIn());
        assertEquals("Juan", dbh.getLoggedInUser().get(0).get(UserModel.FIRSTNAME));
        assertEquals("1000200030004000", dbh.getLoggedInUser().get(0).get(UserModel.SUPERCARDNO));
        assertEquals(1, dbh.getUserAddress(userId()).size());
        assertEquals(1, dbh.getUserAddressForFriend(userId()).size());
        assertEquals(1, dbh.getFavoritesByEmail(JUAN).size());
        assertEquals("T100", dbh.getUserHistory(JUAN).get(0).get(HistoryModel.TRANSACTIONNO));
        // History details keep the quantity as text: the seeded Quantity "2" is read back as "2".
        assertEquals("2", dbh.getHistoryDetails("T100").get(0).get(HistoryDetailsModel.QUANTITY));
    }

    @Test
    public void logInFromTheCardQuestionOpensTheMenu() {
        // Enters from the delivery screen instead: "for myself" shows a popup whose withscard
        // choice leads to the same login prompt.
        FragmentActivity a = Robolectric.buildActivity(ActivityDelivery.class).setup().get();
        click(a, R.id.btn_for_myself);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.withscard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        logIn(a, JUAN, "pizza1234");
        okay(TestUtil.waitForDialog("Login is successful"));

        Intent next = TestUtil.waitForStarted(a);
        // From this entry a login leads to ActivityProduct at index 0, and the delivery screen
        // finishes.
        assertEquals(ActivityProduct.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("index", -1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void logInRefusesABadEmailAnEmptyOrWrongPasswordAndALostConnection() {
        FragmentActivity a = cardEntry();
        // The address has no dot after "@", so the email check refuses it.
        logIn(a, "juan.delacruz@example", "pizza1234");
        TestUtil.waitForDialog("Please insert valid Email Address.");

        type(a, R.id.loginemailadd, JUAN);
        // Two spaces count as no password.
        type(a, R.id.loginpassword, "  ");
        click(a, R.id.loginemail);
        TestUtil.waitForDialog("Please insert Password.");

        type(a, R.id.loginpassword, "pizza12345");
        click(a, R.id.loginemail);
        TestUtil.waitForDialog("Invalid email address or password.");

        // With the server stopped, the right password gets the connection message and nothing is
        // stored.
        server.stop();
        type(a, R.id.loginpassword, "pizza1234");
        click(a, R.id.loginemail);
        TestUtil.waitForDialog("Connection failed. Please check your internet connection and try again.");
        assertFalse(dbh.isUserLoggedIn());
    }

    @Test
    public void unverifiedAccountIsVerifiedWithItsPinAndLoggedIn() throws Exception {
        FragmentActivity a = cardEntry();
        logIn(a, MARIA, "pizza1234");
        // Pressing Okay on the not-verified dialog opens the PIN popup.
        okay(TestUtil.waitForDialog("not yet verified"));

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View pin = popup.getContentView();
        pin.findViewById(R.id.verifyaccountsubmit).performClick();
        TestUtil.waitForDialog("Please insert pin.");

        ((EditText) pin.findViewById(R.id.verifyaccountpin)).setText("1111");
        // A wrong PIN closes the popup and leaves the account unverified, so the user has to log
        // in again to get a new popup.
        pin.findViewById(R.id.verifyaccountsubmit).performClick();
        TestUtil.waitForDialog("Unable to verify account. Invalid PIN.");
        assertFalse(popup.isShowing());
        assertFalse(server.account(MARIA).getBoolean("Verified"));

        logIn(a, MARIA, "pizza1234");
        okay(TestUtil.waitForDialog("not yet verified"));
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.verifyaccountpin)).setText("4321");
        // 4321 is the PIN the stub server accepts for MARIA; it verifies the account and completes
        // the login in one step.
        popup.getContentView().findViewById(R.id.verifyaccountsubmit).performClick();
        TestUtil.waitForDialog("Login is successful");
        assertTrue(server.account(MARIA).getBoolean("Verified"));
        assertEquals("Maria", dbh.getLoggedInUser().get(0).get(UserModel.FIRSTNAME));
    }

    @Test
    public void forgottenPasswordSendsTheResetEmailThenOpensTheMenu() {
        FragmentActivity a = cardEntry();
        click(a, R.id.confirm_yes);
        click(a, R.id.loginemailforgotpassword);
        // An empty email is refused first.
        click(a, R.id.forgotsubmit);
        TestUtil.waitForDialog("Please insert your email.");

        type(a, R.id.forgotemailadd, "nobody@example.com");
        click(a, R.id.forgotsubmit);
        TestUtil.waitForDialog("Email address not found.");
        // An unknown address records no reset on the server.
        assertEquals(0, server.passwordResets().length());

        type(a, R.id.forgotemailadd, JUAN);
        click(a, R.id.forgotsubmit);
        okay(TestUtil.waitForDialog("We've sent an instruction to your email to reset your password."));
        assertEquals(1, server.passwordResets().length());
        assertEquals(ActivityDelivery.class.getName(), TestUtil.waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordAnsweredAfterARotationLeavesTheNewScreenAlone() {
        ActivityController<ActivitySupercard> entry = Robolectric.buildActivity(ActivitySupercard.class).setup();
        FragmentActivity a = entry.get();
        click(a, R.id.confirm_yes);
        click(a, R.id.loginemailforgotpassword);
        type(a, R.id.forgotemailadd, JUAN);
        // The paused executor holds the reset request until after the activity is recreated, so
        // its reply arrives when the original screen is gone.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        click(a, R.id.forgotsubmit);
        entry.recreate();
        // The test passes only if running the held task and its reply throws nothing and the reset
        // still reaches the server.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.passwordResets().length());
    }

    /** Fills the sign-up form as valid, the birthday through its date picker. */
    private static void fillSignUp(Activity a, String email) {
        // Passing an empty email lets the validation test start at the email check.
        type(a, R.id.signupemail, email);
        type(a, R.id.signuppassword, "secret123");
        type(a, R.id.signupconpassword, "secret123");
        type(a, R.id.signupfname, "Rico");
        type(a, R.id.signuplname, "Blanco");
        pickBirthday(a, 1990);
        type(a, R.id.signuppnum, "09171112222");
        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
    }

    private static void pickBirthday(Activity a, int year) {
        click(a, R.id.signupbday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May: 1990, 4, 20 reaches the server as
        // "1990-05-20".
        picker.updateDate(year, 4, 20);
        // The picker's positive button sets the date on the form.
        okay(picker);
    }

    @Test
    public void signUpRegistersThenLogsInAutomatically() throws Exception {
        FragmentActivity a = cardEntry();
        click(a, R.id.confirm_no);
        fillSignUp(a, "rico.blanco@example.com");
        click(a, R.id.sendsignemail);
        // Registration and then the automatic login each show a dialog, confirmed in that order.
        okay(TestUtil.waitForDialog("Registration Successful."));
        okay(TestUtil.waitForDialog("Login is successful"));

        JSONObject account = server.account("rico.blanco@example.com");
        assertEquals("secret123", account.getString("Password"));
        assertEquals("1990-05-20", account.getString("Birthdate"));
        assertEquals("Rico", dbh.getLoggedInUser().get(0).get(UserModel.FIRSTNAME));
        assertEquals(ActivitySupercard.class.getName(), TestUtil.waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void signUpThatNeedsAPinReturnsToThePromptWithoutLoggingIn() throws Exception {
        // Makes the stub server keep new accounts unverified and ask for a PIN.
        server.data().put("VerifyNewAccounts", true);
        FragmentActivity a = cardEntry();
        click(a, R.id.confirm_no);
        fillSignUp(a, "rico.blanco@example.com");
        click(a, R.id.sendsignemail);
        okay(TestUtil.waitForDialog("Please enter the PIN sent to your e-mail address"));

        assertFalse(server.account("rico.blanco@example.com").getBoolean("Verified"));
        assertFalse(dbh.isUserLoggedIn());
        // The prompt's confirm_yes button is shown again, so the user is back on the prompt.
        assertNotNull(a.findViewById(R.id.confirm_yes));
    }

    @Test
    public void signUpFormChecksEachFieldAndRefusesAKnownEmail() throws Exception {
        FragmentActivity a = cardEntry();
        click(a, R.id.confirm_no);
        // Every other field is valid, so each fix below moves the form on to its next check.
        fillSignUp(a, "");
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Email Address is required.");

        // No dot after "@", so the address is invalid.
        type(a, R.id.signupemail, "rico@blanco");
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Invalid Email Address.");

        // a top-level domain longer than four letters is valid
        type(a, R.id.signupemail, "rico.blanco@example.online");
        // Five characters, fewer than the eight the form asks for.
        type(a, R.id.signuppassword, "short");
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Password minimun of 8 characters.");

        // Differs from the confirmation "secret123" by one character.
        type(a, R.id.signuppassword, "secret124");
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Password doesn't match.");
        type(a, R.id.signuppassword, "secret123");

        type(a, R.id.signupfname, "");
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Please insert your First Name.");
        type(a, R.id.signupfname, "Rico");

        // A birthday two years back is refused as soon as it is picked, with no submit press.
        pickBirthday(a, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2);
        TestUtil.waitForDialog("Birthdate is invalid. Must be 5 years old and above.");

        // With the saved user type at 2 the form also requires the card number and code; it is put
        // back to 0 so the later steps don't require them.
        new ShakeysApplication().saveToPrefs(a, ShakeysApplication.PREFS_USER_TYPE, 2);
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Please insert your Supercard Number and Security Code.");
        new ShakeysApplication().saveToPrefs(a, ShakeysApplication.PREFS_USER_TYPE, 0);

        ((CheckBox) a.findViewById(R.id.agree)).setChecked(false);
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Please Read and Agree to our Terms and Conditions to proceed.");
        // None of the refusals so far created an account for this address on the server.
        assertEquals(null, server.account("rico.blanco@example.online"));

        ((CheckBox) a.findViewById(R.id.agree)).setChecked(true);
        // JUAN already exists: the sign-up is refused and his stored password is unchanged.
        type(a, R.id.signupemail, JUAN);
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Email already exist.");
        assertEquals("pizza1234", server.account(JUAN).getString("Password"));
    }

    @Test
    public void signUpWithACardLinksItOrSaysItIsInvalid() throws Exception {
        FragmentActivity a = cardEntry();
        click(a, R.id.confirm_no);
        fillSignUp(a, "rico.blanco@example.com");
        // The stub server accepts this card number with the code 4567, and the link is confirmed
        // before the registration.
        type(a, R.id.signupsupercardnum, "1000200030004003");
        type(a, R.id.signupsupercardseccode, "4567");
        click(a, R.id.sendsignemail);
        okay(TestUtil.waitForDialog("Supercard successfully added to your account."));
        okay(TestUtil.waitForDialog("Registration Successful."));
        assertEquals("1000200030004003", server.account("rico.blanco@example.com").getString("SuperCardNo"));

        a = cardEntry();
        click(a, R.id.confirm_no);
        fillSignUp(a, "lea.blanco@example.com");
        type(a, R.id.signupsupercardnum, "1000200030004003");
        // The same card with the code 0000 still registers the account but leaves its SuperCardNo
        // null.
        type(a, R.id.signupsupercardseccode, "0000");
        click(a, R.id.sendsignemail);
        TestUtil.waitForDialog("Registration Successful. Supercard is invalid. Please update later.");
        assertTrue(server.account("lea.blanco@example.com").isNull("SuperCardNo"));
    }

    @Test
    public void facebookSignInLinksTheAccountAndKeepsFriendsAddresses() throws Exception {
        System.setProperty("stub.facebook.account", JUAN + ",Juan,Dela Cruz,555");
        FragmentActivity a = cardEntry();
        click(a, R.id.loginfacebook);
        signInResult(a, FacebookActivity.class);
        okay(TestUtil.waitForDialog("Login is successful"));

        assertEquals("555", server.account(JUAN).getString("FbId"));
        assertEquals("Juan", dbh.getLoggedInUser().get(0).get(UserModel.FIRSTNAME));
        // The addresses downloaded at login are stored as they are for an email login.
        assertEquals(1, dbh.getUserAddress(userId()).size());
        assertEquals(1, dbh.getUserAddressForFriend(userId()).size());
        assertEquals(ActivitySupercard.class.getName(), TestUtil.waitForStarted(a).getComponent().getClassName());
    }

    @Test
    public void googleSignInOfANewPersonRegistersAndLogsIn() throws Exception {
        // An address the server doesn't know: the Google sign-in registers it, stores the id as
        // GId and logs in.
        System.setProperty("stub.google.account", "lea.cruz@example.com,Lea,Cruz,777");
        FragmentActivity a = cardEntry();
        click(a, R.id.btn_sign_in);
        signInResult(a, GoogleSignInActivity.class);
        okay(TestUtil.waitForDialog("Login is successful"));

        assertEquals("777", server.account("lea.cruz@example.com").getString("GId"));
        assertEquals("Lea", dbh.getLoggedInUser().get(0).get(UserModel.FIRSTNAME));
    }

    @Test
    public void cancelledSocialSignInsLeaveTheGuestOnThePrompt() {
        int accounts = server.accounts().length();
        FragmentActivity a = cardEntry();
        click(a, R.id.loginfacebook);
        signInResult(a, FacebookActivity.class);

        click(a, R.id.btn_sign_in);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        signInResult(a, GoogleSignInActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(wait.isShowing());
        assertFalse(dbh.isUserLoggedIn());
        assertEquals(accounts, server.accounts().length());
    }

    @Test
    public void socialSignInThatLosesTheConnectionAfterRegisteringIsNoSuccess() {
        System.setProperty("stub.facebook.account", "lea.cruz@example.com,Lea,Cruz,777");
        FragmentActivity a = cardEntry();
        // the server goes away once the register task is done, before the user info is asked
        AtomicInteger tasks = new AtomicInteger();
        // Runs each task on its own thread and stops the server just before the second one starts,
        // so the first, the registration, still reaches the server.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (tasks.incrementAndGet() == 2) {
                server.stop();
            }
            new Thread(task).start();
        });
        click(a, R.id.loginfacebook);
        signInResult(a, FacebookActivity.class);

        TestUtil.waitForDialog("Connection failed. Please check your internet connection and try again.");
        // The account exists on the server, yet the user isn't logged in on the device.
        assertNotNull(server.account("lea.cruz@example.com"));
        assertFalse(dbh.isUserLoggedIn());
    }

    @Test
    public void logOutFromTheHomeScreenForgetsTheUser() throws Exception {
        server.favorites().put(new JSONObject().put("fave_id", 1).put("fave_name", "Friday")
                .put("EmailAddress", JUAN).put("fave_orders", new JSONArray()));
        FragmentActivity a = cardEntry();
        logIn(a, JUAN, "pizza1234");
        okay(TestUtil.waitForDialog("Login is successful"));
        String id = userId();

        // The home screen shows logout only while a user is logged in.
        Activity home = Robolectric.buildActivity(ActivityMenuPage.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.menupagelogout).getVisibility());
        click(home, R.id.menupagelogout);

        assertFalse(dbh.isUserLoggedIn());
        // Logout removes the user's own and friend addresses and the favourites from the database.
        assertEquals(0, dbh.getUserAddress(id).size() + dbh.getUserAddressForFriend(id).size());
        assertEquals(0, dbh.getFavoritesByEmail(JUAN).size());
        // Logout and profile are both hidden after logging out.
        assertEquals(View.GONE, home.findViewById(R.id.menupagelogout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.menupageprofile).getVisibility());
    }
}
