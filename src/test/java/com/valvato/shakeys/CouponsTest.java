/*
 * Robolectric tests that drive the coupons screen against a stub server started with a catalogue:
 * what guests and logged-in users see, availing a coupon, logging in from the prompt, ordering the
 * coupon and checking out. Helpers open the activity and wait for its adapter, then click views
 * and answer dialogs picked by their message text. After each click they idle the main looper so
 * the posted work runs before the next step. The coupons field always holds the screen built last,
 * and logIn must run before open because guests and users get different lists.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentAccConfirmation;
import com.valvato.shakeys.fragments.FragmentDelivery;
import com.valvato.shakeys.model.CouponDetailsModel;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {
    /**
     * Started fresh for each test and stopped afterwards; tests seed its availed coupons and read
     * the orders it received.
     */
    private StubServer server;
    /**
     * Built on the Robolectric application so tests can seed the user row and check the coupon
     * records the screens leave.
     */
    private DatabaseHelper dbh;
    /**
     * Replaced by open() and by logInFromTheCoupons(), so top() and view lookups act on the last
     * screen built.
     */
    private ActivityCoupons coupons;

    @Before
    public void startApp() throws Exception {
        server = TestUtil.startAppWithCatalogue();
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores juan's account as the login screen does. */
    private void logIn() {
        UserModel user = new UserModel();
        user.setUserId("1");
        user.setEmailAddress("juan.delacruz@example.com");
        user.setStatus("1");
        // Must run before open(); with this row present the list shows 4 coupons instead of a
        // guest's 3.
        dbh.insertToTable(UserModel.TABLE, new ArrayList<>(Collections.singletonList(user)));
    }

    private ListView open() {
        // setup() runs the lifecycle up to resume, but the list fills in later, so waitFor polls
        // until the adapter is set.
        coupons = Robolectric.buildActivity(ActivityCoupons.class).setup().get();
        ListView list = coupons.findViewById(R.id.listview);
        TestUtil.waitFor("the coupons", () -> list.getAdapter() != null);
        return list;
    }

    private View row(ListView list, int position) {
        // A null recycled view makes the adapter bind a fresh row, so any position can be checked
        // without layout or scrolling.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void avail(ListView list, int position) {
        row(list, position).findViewById(R.id.btn_availcoupon).performClick();
    }

    /**
     * Idling after the click lets the handler's posted work, such as a fragment change or the next
     * dialog, run before the caller goes on.
     */
    private static void answer(String message, int button) {
        AlertDialog dialog = TestUtil.waitForDialog(message);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment top() {
        // Idles first so pending fragment transactions are committed before the frame's fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return coupons.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout);
    }

    @Test
    public void aGuestBrowsesTheGeneralCoupons() {
        ListView list = open();

        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Iced Tea", text(first, R.id.product_name));
        assertEquals("Free Iced Tea with any order of 500 pesos or more.", text(first, R.id.product_description));
        assertTrue(first.findViewById(R.id.btn_availcoupon).isClickable());
        // Row 2 is the expired coupon in the guest list, so its avail button is disabled.
        assertFalse("an expired coupon can't be availed", row(list, 2).findViewById(R.id.btn_availcoupon).isClickable());
    }

    @Test
    public void aLoggedInUserAvailsACouponAndGoesOnToDelivery() throws Exception {
        logIn();
        ListView list = open();
        assertEquals(4, list.getAdapter().getCount());
        // The fourth row appears only for a logged-in user.
        assertEquals("Cola", text(row(list, 3), R.id.product_name));

        avail(list, 0);
        answer("Do you want to used Iced Tea coupon. ?", DialogInterface.BUTTON_POSITIVE);

        // After a confirmed avail the database reports a pending coupon, which blocks the next
        // one.
        assertTrue(dbh.CheckCoupon());
        assertTrue(top() instanceof FragmentDelivery);
    }

    @Test
    public void aSecondCouponIsRefusedWhileOneIsPending() {
        logIn();
        ListView list = open();
        avail(list, 0);
        answer("Do you want to used Iced Tea coupon. ?", DialogInterface.BUTTON_POSITIVE);

        avail(list, 1);
        answer("Do you want to used Spaghetti coupon. ?", DialogInterface.BUTTON_POSITIVE);
        // The second coupon still asks for confirmation; the refusal comes only after the user
        // says yes.
        TestUtil.waitForDialog("You can purchase coupon one at a time.");
    }

    @Test
    public void aCouponTheUserAvailedBeforeCannotBeAvailedAgain() throws Exception {
        // Seeded before open() so the list marks coupon 4 (Cola, row 3) as already used by user 1.
        server.couponsAvailed().put(new org.json.JSONObject().put("UserId", "1").put("CouponID", "4"));
        logIn();

        assertFalse(row(open(), 3).findViewById(R.id.btn_availcoupon).isClickable());
    }

    @Test
    public void aGuestIsAskedToLogInFirstAndComesBackToTheCoupons() {
        assertEquals(4, logInFromTheCoupons().getAdapter().getCount());
    }

    /** A guest avails a coupon, logs in as juan at the prompt and comes back to his coupons. */
    private ListView logInFromTheCoupons() {
        ListView list = open();
        avail(list, 0);
        answer("You must Logged in first before you avail Iced Tea coupon. ", DialogInterface.BUTTON_POSITIVE);

        Fragment login = top();
        assertTrue(login instanceof FragmentAccConfirmation);
        // The login fragment is told to go back to availing, which is why the flow returns to the
        // coupons after login.
        assertEquals("avail_coupon", login.getArguments().getString("tofragment"));

        coupons.findViewById(R.id.confirm_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) coupons.findViewById(R.id.loginemailadd)).setText("juan.delacruz@example.com");
        ((EditText) coupons.findViewById(R.id.loginpassword)).setText("pizza1234");
        coupons.findViewById(R.id.loginemail).performClick();
        answer("Login is successful", DialogInterface.BUTTON_POSITIVE);

        // Login starts a new coupons activity rather than resuming this one, so the test catches
        // the intent and builds that screen itself.
        Intent back = TestUtil.waitForStarted(coupons);
        assertEquals(ActivityCoupons.class.getName(), back.getComponent().getClassName());
        coupons = Robolectric.buildActivity(ActivityCoupons.class, back).setup().get();
        ListView mine = coupons.findViewById(R.id.listview);
        TestUtil.waitFor("the user's coupons", () -> mine.getAdapter() != null);
        return mine;
    }

    private static void click(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        // Each delivery step shows as a popup window; the latest popup is the step the previous
        // click opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Avails the Spaghetti coupon, sets up a delivery now to juan's saved address, adds a pizza with his card's free items and opens the cart. */
    private Activity cartWithTheSpaghettiCoupon(ListView list) {
        avail(list, 1);
        answer("Do you want to used Spaghetti coupon. ?", DialogInterface.BUTTON_POSITIVE);
        // Ordering for oneself, delivering now, to the first saved address: each click opens the
        // next popup.
        click(coupons.getWindow().getDecorView(), R.id.btn_for_myself);
        click(popup(), R.id.delinfodelnow);
        ((GridView) popup().findViewById(R.id.delinfoaddresses)).performItemClick(null, 0, 0);
        click(popup(), R.id.delinfoaddressnext);

        // The address step starts the product menu; Robolectric doesn't launch it, so it is built
        // from the captured intent.
        Activity menu = Robolectric.buildActivity(ActivityProduct.class, TestUtil.waitForStarted(coupons)).setup().get();
        ListView pizzas = menu.findViewById(R.id.list_pizza);
        // Position 1 of the pizza list is the pizza that is added to the order.
        pizzas.getAdapter().getView(1, null, pizzas).findViewById(R.id.addtoorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pizza = menu.findViewById(R.id.summaryaddtoorder).getRootView();
        click(pizza, R.id.pizzalarge);
        click(pizza, R.id.pizzathin);
        // The first entry of each free grid is picked, so the pizza carries one free pizza and one
        // free drink.
        for (int free : new int[] {R.id.freepizzagridview, R.id.freedrinkgridview}) {
            GridView grid = pizza.findViewById(free);
            grid.performItemClick(grid, 0, 0);
        }
        click(pizza, R.id.summaryaddtoorder);
        // The negative answer to the added-to-cart dialog leads on to the cart, whose intent is
        // captured from the menu.
        answer("was added to your cart.", DialogInterface.BUTTON_NEGATIVE);
        return Robolectric.buildActivity(ActivityOrder.class, TestUtil.waitForStarted(menu)).setup().get();
    }

    /** The cart's line for that product, with its price. */
    private static String line(Activity cart, String name) {
        // Returns null when no row has that name, which removingTheCouponLineFreesTheAvail uses to
        // prove the line is gone.
        ListView lines = cart.findViewById(R.id.checkoutListview);
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            View row = lines.getAdapter().getView(i, null, lines);
            if (name.equals(text(row, R.id.orderprodname))) {
                return name + " " + text(row, R.id.orderprodquantity) + " " + text(row, R.id.ordertotalprodprize);
            }
        }
        return null;
    }

    @Test
    public void anAvailedCouponIsOrderedAtItsPriceAndCanThenBeAvailedNoMore() throws Exception {
        Activity cart = cartWithTheSpaghettiCoupon(logInFromTheCoupons());
        // The coupon shows as one item at its coupon price of 99.00.
        assertEquals("Spaghetti 1 99.00", line(cart, "Spaghetti"));

        click(cart.getWindow().getDecorView(), R.id.ordercheckout);
        TestUtil.waitFor("the checkout screen", () -> cart.findViewById(R.id.delinfopayment) != null);
        View checkout = cart.findViewById(R.id.delinfopayment).getRootView();
        click(checkout, R.id.paymentcod);
        checkout.findViewById(R.id.exactamount).performClick();
        click(checkout, R.id.delinfopayment);
        TestUtil.waitForDialog("Your order has been successfully submitted.");

        // The coupon is the last item of the first submitted order, sent with its POS code and
        // coupon price.
        JSONArray items = server.orders().getJSONObject(0).getJSONArray("Items");
        JSONObject coupon = items.getJSONObject(items.length() - 1);
        assertEquals("C121", coupon.getString("POSCode"));
        assertEquals(99.0, coupon.getDouble("UnitPrice"), 0);
        // After checkout the local record links coupon 2 to the transaction number of the
        // submitted order.
        HashMap<String, String> availed = dbh.getCoupons(CouponDetailsModel.TABLE).get(0);
        assertEquals("2", availed.get(CouponDetailsModel.COUPONID));
        assertEquals(server.orders().getJSONObject(0).getString("TransactionNo"), availed.get(CouponDetailsModel.TRANSACTIONNO));
        // Spaghetti is now disabled, yet Iced Tea can be availed, so checkout cleared the pending
        // coupon.
        ListView list = open();
        assertFalse(row(list, 1).findViewById(R.id.btn_availcoupon).isClickable());
        avail(list, 0);
        answer("Do you want to used Iced Tea coupon. ?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof FragmentDelivery);
    }

    @Test
    public void removingTheCouponLineFreesTheAvail() {
        Activity cart = cartWithTheSpaghettiCoupon(logInFromTheCoupons());
        ListView lines = cart.findViewById(R.id.checkoutListview);
        // Position 1 is the Spaghetti line after the pizza; the null check below confirms it was
        // the one removed.
        lines.getAdapter().getView(1, null, lines).findViewById(R.id.orderrowdelete).performClick();
        answer("Are you sure you want to delete?", DialogInterface.BUTTON_POSITIVE);
        assertEquals(null, line(cart, "Spaghetti"));

        // With the line removed, a new avail is accepted and leads to delivery instead of being
        // refused.
        ListView list = open();
        avail(list, 0);
        answer("Do you want to used Iced Tea coupon. ?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof FragmentDelivery);
    }

    @Test
    public void loggingOutFreesTheAvail() {
        ListView list = logInFromTheCoupons();
        avail(list, 1);
        answer("Do you want to used Spaghetti coupon. ?", DialogInterface.BUTTON_POSITIVE);
        // Logs out from the home screen; logging in again and availing Iced Tea shows the pending
        // Spaghetti avail was cleared.
        ActivityMenuPage home = Robolectric.buildActivity(ActivityMenuPage.class).setup().get();
        click(home.getWindow().getDecorView(), R.id.menupagelogout);

        list = logInFromTheCoupons();
        avail(list, 0);
        answer("Do you want to used Iced Tea coupon. ?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(top() instanceof FragmentDelivery);
    }
}
