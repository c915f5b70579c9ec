/*
 * Drives the delivery set-up screen under Robolectric against a stub server, starting from the
 * home screen's Order entry. Each test checks where a path leads and what it leaves in Constants,
 * preferences, the local database and the server. order() clicks the home's Order button and
 * builds ActivityDelivery from the intent that click started. The popup helpers act on the latest
 * popup window and idle the main looper, so posted work has run before the next step. Card-holder
 * cases first log in through one screen with logInFromTheCardQuestion, then open a second screen
 * that finds the stored login.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentAccConfirmation;
import com.valvato.shakeys.model.AddressModel;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.android.util.concurrent.PausedExecutorService;

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** The delivery set-up (ActivityDelivery with FragmentDelivery, then Polygon) as a user runs it from the home's Order entry. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {
    /**
     * Not final: the failed-request test stops this server and puts a new one on the same port
     * here, so stop() always stops whichever server is current.
     */
    private StubServer server;
    /**
     * Every screen built by order(), kept so stop() can pause each one.
     */
    private final List<ActivityController<ActivityDelivery>> opened = new ArrayList<>();
    /**
     * Used only to read the preferences the flow saves, through the application context below.
     */
    private final ShakeysApplication app = new ShakeysApplication();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Returns the running stub server whose accounts, stores and transaction numbers the
        // assertions read.
        server = TestUtil.startAppWithCatalogue();
        // These static fields are written by the delivery flow; clearing them means assertions
        // such as the empty TransactionNo after a failed request see only this test's writes.
        Constants.TransactionNo = "";
        Constants.Lat = "";
        Constants.Lng = "";
        Constants.address = "";
        Constants.schedtype = "";
        Constants.datetime = "";
    }

    @After
    public void stop() {
        // the banner timer runs until the screen pauses
        for (ActivityController<ActivityDelivery> c : opened) {
            c.pause();
        }
        server.stop();
    }

    /** The home screen's Order entry. */
    private ActivityDelivery order() {
        ActivityMenuPage home = Robolectric.buildActivity(ActivityMenuPage.class).setup().get();
        home.findViewById(R.id.menupageorder).performClick();
        // Builds the screen from the exact intent the Order click started, so ActivityDelivery
        // gets the same extras it gets in the app.
        ActivityController<ActivityDelivery> c = Robolectric.buildActivity(ActivityDelivery.class, TestUtil.waitForStarted(home)).setup();
        opened.add(c);
        return c.get();
    }

    private static View popup() {
        // The delivery steps appear one after another in popup windows; only the latest one is
        // searched.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so click handlers, dialogs and posted results
        // are in place before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(int id) {
        // The popup is looked up again on each call, so a click that replaces the popup makes the
        // next call act on the new one.
        popup().findViewById(id).performClick();
        idle();
    }

    /**
     * Only sets the text; nothing is idled, because typing triggers no posted work the next step
     * waits for.
     */
    private static void type(int id, String text) {
        ((TextView) popup().findViewById(id)).setText(text);
    }

    private static void okay(AlertDialog dialog) {
        // Presses the positive button and lets the dismissal and whatever it starts run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the city from the city dialog the city field opens. */
    private static void pickCity(String name) {
        // The city field opens an alert-dialog list; the item is chosen by its shown name rather
        // than by a fixed index.
        click(R.id.delinfocity);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(name));
        idle();
    }

    private static void assertOpensTheMenu(ActivityDelivery a) {
        Intent next = TestUtil.waitForStarted(a);
        assertEquals(ActivityProduct.class.getName(), next.getComponent().getClassName());
        // The menu is expected to open on its first tab, index 0.
        assertEquals(0, next.getIntExtra("index", -1));
    }

    /** Answers the card question with "Yes" as a guest, logs in on the screens that follow and returns the menu's intent. */
    private Intent logInFromTheCardQuestion(ActivityDelivery a, String email) {
        // The card question is in the popup, while the yes answer and the login form are on the
        // activity itself.
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withscard);
        a.findViewById(R.id.confirm_yes).performClick();
        idle();
        ((EditText) a.findViewById(R.id.loginemailadd)).setText(email);
        ((EditText) a.findViewById(R.id.loginpassword)).setText("pizza1234");
        a.findViewById(R.id.loginemail).performClick();
        // Closing the success dialog is what moves the flow on to the menu, whose intent is then
        // returned.
        okay(TestUtil.waitForDialog("Login is successful"));
        return TestUtil.waitForStarted(a);
    }

    @Test
    public void bannersFromTheBannersTableTurnPageByPage() {
        ActivityDelivery a = order();
        ViewPager pager = a.findViewById(R.id.viewpager);
        // The pager shows exactly the rows of the banners table, and the stub catalogue provides
        // two.
        assertEquals(new DatabaseHelper(context).getAllBanners().size(), pager.getAdapter().getCount());
        assertEquals(2, pager.getAdapter().getCount());
        assertNotNull(a.findViewById(R.id.indicator));

        // waitFor polls until the first page's picture has loaded as a bitmap.
        TestUtil.waitFor("the first banner's picture", () -> {
            ImageView image = pager.findViewById(R.id.imagepromo);
            return image != null && image.getDrawable() instanceof BitmapDrawable;
        });
        // With two pages the timer advances to page 1 and then wraps back to page 0.
        TestUtil.waitFor("the second page", () -> pager.getCurrentItem() == 1);
        TestUtil.waitFor("the first page again", () -> pager.getCurrentItem() == 0);
    }

    @Test
    public void guestWithoutACardEntersANewAddressAndOpensTheMenu() throws Exception {
        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        // Guest without a card who does not want one; compare withscard (has one) and
        // withoutscardlike (wants one).
        click(R.id.withoutscardnotlike);
        click(R.id.delinfodelnow);
        click(R.id.delinfoaddnew);
        type(R.id.delinfoaddtype, "Home");
        type(R.id.delinfoadd, "12 Taft Avenue");
        pickCity("Manila");
        type(R.id.delinfoaddconno, "09171234567");
        click(R.id.delinfoaddressnext);

        assertOpensTheMenu(a);
        // Delivery type 0 is for oneself (1 is for a friend); user type 0 is this guest, 1 a guest
        // wanting a card, 2 a card holder.
        assertEquals(0, app.getFromPrefs(context, ShakeysApplication.PREFS_DELIVERY_TYPE));
        assertEquals(0, app.getFromPrefs(context, ShakeysApplication.PREFS_USER_TYPE));
        assertEquals("now", Constants.schedtype);
        // A new address is stored as street, comma, space, city.
        assertEquals("12 Taft Avenue, Manila", Constants.address);
        // Without a location fix the store is picked for the city (compare the fix-based choice in
        // the current-location test).
        assertEquals("S1003", Constants.serving_store);
        JSONArray numbers = server.transactionNos();
        // The number kept in Constants is the last one the stub handed out.
        assertEquals(Constants.TransactionNo, numbers.getString(numbers.length() - 1));
    }

    @Test
    public void guestWithACardLogsInFirstThenOpensTheMenu() {
        ActivityDelivery a = order();
        Intent next = logInFromTheCardQuestion(a, "juan.delacruz@example.com");

        assertEquals(2, app.getFromPrefs(context, ShakeysApplication.PREFS_USER_TYPE));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout) instanceof FragmentAccConfirmation);
        assertEquals(ActivityProduct.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("index", -1));
        assertTrue(new DatabaseHelper(context).isUserLoggedIn());
    }

    @Test
    public void guestWantingACardAtTheCurrentLocationOpensTheMenu() {
        // Grants both location permissions, enables both providers and sets a last-known fix, so
        // using the current location finds this point without waiting for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(14.5701);
        here.setLongitude(120.9901);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withoutscardlike);
        click(R.id.delinfodelnow);
        click(R.id.delinfousecurrentlocation);
        // The fix's coordinates are copied into Constants as strings, unrounded.
        assertEquals("14.5701", Constants.Lat);
        assertEquals("120.9901", Constants.Lng);
        // Using the current location reveals the new-address fields, which stay hidden when
        // location is off.
        assertEquals(View.VISIBLE, popup().findViewById(R.id.delinfoaddnewfields).getVisibility());
        type(R.id.delinfoaddtype, "Home");
        type(R.id.delinfoadd, "1 Remedios Street");
        pickCity("Manila");
        type(R.id.delinfoaddconno, "09171234567");
        click(R.id.delinfoaddressnext);

        Intent next = TestUtil.waitForStarted(a);
        assertEquals(1, app.getFromPrefs(context, ShakeysApplication.PREFS_USER_TYPE));
        // the store nearest the fix (Malate), not the city's nearest to its centre (Quiapo)
        assertEquals("S1002", Constants.serving_store);
        assertEquals(ActivityProduct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cardHolderSkipsTheQuestionAndHasASavedAddressDeliveredLater() {
        // The first screen only logs in; its menu intent is ignored and a second screen is opened.
        logInFromTheCardQuestion(order(), "juan.delacruz@example.com");

        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        // juan's card is stored with his login: the question is skipped
        assertEquals(2, app.getFromPrefs(context, ShakeysApplication.PREFS_USER_TYPE));
        // tomorrow 12:05 is always 2 to 72 hours ahead
        Calendar at = Calendar.getInstance();
        // The date is moved one day first, then the time of day is fixed, so the result is
        // tomorrow at 12:05 whatever the current time.
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 12);
        at.set(Calendar.MINUTE, 5);
        pickLater(at);
        click(R.id.delinfodellater);

        GridView saved = popup().findViewById(R.id.delinfoaddresses);
        // The logged-in account has exactly one saved address, chosen by tapping position 0.
        assertEquals(1, saved.getAdapter().getCount());
        saved.performItemClick(null, 0, 0);
        click(R.id.delinfoaddressnext);

        assertOpensTheMenu(a);
        assertEquals("Home, 1340 Roxas Boulevard, Ermita, Manila", Constants.address);
        // The id matches the position tapped in the saved list, here 0; the friend test gets 1 for
        // the second entry.
        assertEquals(0, Constants.address_id);
        assertEquals("later", Constants.schedtype);
        // Built without zero padding: Calendar months are 0-based, hence the +1, and minute 5 is
        // written "5", giving "…-…-… 12:5".
        assertEquals(at.get(Calendar.YEAR) + "-" + (at.get(Calendar.MONTH) + 1) + "-" + at.get(Calendar.DATE) + " 12:5", Constants.datetime);
        // The readable form uses the default locale: day name, month name, unpadded day and year,
        // then the fixed 12-hour time "12:05 PM".
        assertEquals(String.format("%tA, %<tB %<te, %<tY 12:05 PM", at), Constants.formatdatetime);
    }

    @Test
    public void deliverNowAfterPickingALaterTimeIsForToday() {
        logInFromTheCardQuestion(order(), "juan.delacruz@example.com");

        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 1);
        at.set(Calendar.HOUR_OF_DAY, 12);
        at.set(Calendar.MINUTE, 5);
        pickLater(at);
        // Captured before the click so the expected day is the one on which "now" was chosen.
        Calendar now = Calendar.getInstance();
        click(R.id.delinfodelnow);
        GridView saved = popup().findViewById(R.id.delinfoaddresses);
        saved.performItemClick(null, 0, 0);
        click(R.id.delinfoaddressnext);

        assertOpensTheMenu(a);
        assertEquals("now", Constants.schedtype);
        // The date part is today's, so the later date picked above is not kept when delivering
        // now.
        assertTrue(Constants.datetime, Constants.datetime.startsWith(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + " "));
    }

    @Test
    public void newFriendsAddressIsSavedToTheAccountBeforeTheMenu() throws Exception {
        logInFromTheCardQuestion(order(), "juan.delacruz@example.com");

        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_friend).performClick();
        // Choosing delivery for a friend saves delivery type 1 at once.
        assertEquals(1, app.getFromPrefs(context, ShakeysApplication.PREFS_DELIVERY_TYPE));
        click(R.id.delinfodelnow);
        click(R.id.delinfoaddnew);
        type(R.id.delinfoaddtype, "Rosa");
        type(R.id.delinfoadd, "5 Ayala Avenue");
        pickCity("Makati");
        // A friend's address also needs an e-mail, which an own address does not ask for.
        type(R.id.delinfoemailadd, "rosa@example.com");
        type(R.id.delinfoaddconno, "09181112222");
        click(R.id.delinfoaddressnext);

        assertOpensTheMenu(a);
        JSONArray onServer = server.account("juan.delacruz@example.com").getJSONArray("UserAddresses");
        // The stub appends new addresses, so the added one is the last entry.
        JSONObject added = onServer.getJSONObject(onServer.length() - 1);
        assertEquals("Rosa", added.getString("AddressType"));
        assertEquals("1", added.getString("IsFriend"));
        assertEquals("rosa@example.com", added.getString("Email"));
        DatabaseHelper dbh = new DatabaseHelper(context);
        ArrayList<HashMap<String, String>> friends = dbh.getUserAddressForFriend(dbh.getLoggedInUser().get(0).get(UserModel.USERID));
        assertEquals(2, friends.size());
        // The second local friend address carries the AddressID the server assigned.
        assertEquals(added.getString("AddressID"), friends.get(1).get(AddressModel.ID));
        assertEquals(1, Constants.address_id);
        assertEquals("5 Ayala Avenue, Makati", Constants.address);
    }

    private void pickLater(Calendar at) {
        // Needs the delivery-later fields in the latest popup; confirms the date dialog, then the
        // time dialog, with the given calendar's values.
        click(R.id.delinfolaterdate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        okay(date);
        click(R.id.delinfolatertime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        okay(time);
    }

    @Test
    public void deliverLaterNeedsADateAndATimeTwoHoursToThreeDaysAhead() {
        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withoutscardnotlike);

        click(R.id.delinfodellater);
        // With no date set, the first check fails on the date.
        okay(TestUtil.waitForDialog("Insert date."));
        click(R.id.delinfolaterdate);
        // Opening the date picker and confirming it unchanged sets a date, so the next attempt
        // fails on the time instead.
        okay((AlertDialog) ShadowDialog.getLatestDialog());
        click(R.id.delinfodellater);
        okay(TestUtil.waitForDialog("Insert time."));

        Calendar at = Calendar.getInstance();
        // 100 minutes ahead is below the two-hour minimum.
        at.add(Calendar.MINUTE, 100);
        pickLater(at);
        click(R.id.delinfodellater);
        okay(TestUtil.waitForDialog("For Deliver Later, Time should be at least two hours prior to ordering"));

        // 3 days plus 100 minutes is 72 h 100 min ahead, past the 72-hour limit.
        at.add(Calendar.DATE, 3);
        pickLater(at);
        click(R.id.delinfodellater);
        okay(TestUtil.waitForDialog("For Deliver Later, time should not exceed 3 days prior to ordering."));
        // No attempt passed, so the schedule type was never written and the later popup is still
        // open.
        assertEquals("", Constants.schedtype);
        assertNotNull(popup().findViewById(R.id.delinfodellater));
    }

    @Test
    public void newAddressFieldsAreCheckedInTurn() {
        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withoutscardnotlike);
        click(R.id.delinfodelnow);

        // Next with no saved address chosen and no new one opened is the first rejection.
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("No delivery address!"));
        click(R.id.delinfoaddnew);
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("Please insert Address Type."));
        type(R.id.delinfoaddtype, "Home");
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("Please insert Address."));
        type(R.id.delinfoadd, "12 Taft Avenue");
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("Please select City."));
        pickCity("Manila");
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("Please insert Contact Number."));
        // No rejected attempt asked the server for a transaction number.
        assertEquals(0, server.transactionNos().length());

        // for a friend: the friend's name and a valid e-mail
        a.findViewById(R.id.btn_for_friend).performClick();
        click(R.id.withoutscardnotlike);
        click(R.id.delinfodelnow);
        click(R.id.delinfoaddnew);
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("Please insert Friend's Name."));
        type(R.id.delinfoaddtype, "Rosa");
        type(R.id.delinfoadd, "5 Ayala Avenue");
        pickCity("Makati");
        type(R.id.delinfoaddconno, "09181112222");
        // This e-mail is rejected although every other field is filled.
        type(R.id.delinfoemailadd, "rosa@example");
        click(R.id.delinfoaddressnext);
        okay(TestUtil.waitForDialog("Please insert your friends valid email address."));
        assertEquals(0, server.transactionNos().length());
    }

    @Test
    public void unservedCityOffersTheStoreFinder() {
        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withoutscardnotlike);
        click(R.id.delinfodelnow);
        click(R.id.delinfoaddnew);
        type(R.id.delinfoaddtype, "Home");
        type(R.id.delinfoadd, "8 Katipunan Avenue");
        pickCity("Quezon City");
        type(R.id.delinfoaddconno, "09171234567");
        click(R.id.delinfoaddressnext);

        // A city with no serving store shows this notice; confirming it opens the store finder
        // instead of the menu.
        okay(TestUtil.waitForDialog("Our serviceability for deliveries in this area is very limited."));
        Intent next = TestUtil.waitForStarted(a);
        assertEquals(ActivityStoreFinder.class.getName(), next.getComponent().getClassName());
        // No transaction number is requested for an address that is not served.
        assertEquals(0, server.transactionNos().length());
    }

    @Test
    public void currentLocationWithLocationOffAsksToTurnItOn() {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only GPS is turned off; the dialog below appears all the same.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withoutscardnotlike);
        click(R.id.delinfodelnow);
        click(R.id.delinfousecurrentlocation);

        okay(TestUtil.waitForDialog("GPS not enabled"));
        // Confirming the dialog sends the user to the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(View.GONE, popup().findViewById(R.id.delinfoaddnewfields).getVisibility());
    }

    @Test
    public void failedTransactionNumberRequestIsAskedAgain() throws Exception {
        // With this executor, AsyncTasks only run when runAll() is called, so the test chooses
        // when each request meets the server.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityDelivery a = order();
        a.findViewById(R.id.btn_for_myself).performClick();
        click(R.id.withoutscardnotlike);
        click(R.id.delinfodelnow);
        click(R.id.delinfoaddnew);
        type(R.id.delinfoaddtype, "Home");
        type(R.id.delinfoadd, "12 Taft Avenue");
        pickCity("Manila");
        type(R.id.delinfoaddconno, "09171234567");
        click(R.id.delinfoaddressnext);
        // Runs the requests the Next click queued while the server is still up.
        background.runAll();
        idle();

        // served; the guest's address save (no account) and then the transaction-number request find the server down
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        // Two rounds because the transaction-number request is only queued once the address save
        // has finished on the main looper.
        background.runAll();
        idle();
        background.runAll();
        idle();
        assertEquals("", Constants.TransactionNo);
        // Without a transaction number the menu is not opened.
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        server = StubServer.start(port);
        // The positive button of the failure dialog queues the request again.
        TestUtil.waitForDialog("Unable to get a transaction number").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        background.runAll();
        idle();
        assertOpensTheMenu(a);
        // The new server has its own list, so the number it issued first is the one stored.
        assertEquals(server.transactionNos().getString(0), Constants.TransactionNo);
    }
}
