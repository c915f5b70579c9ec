/*
 * Drives the app's ordering path end to end under Robolectric against a stub server, going from
 * the home screen through delivery set-up, the pizza menu, the cart, checkout and the thank-you
 * screen. Each screen is built from the intent its predecessor started, and every controller built
 * is kept in screens so tearDown can end them all before stopping the server. Small helpers click
 * views, read the latest popup or dialog and find list rows, waiting through TestUtil after
 * clicks. Each test checks both what the screens show and what the stub server recorded: orders,
 * scores, accounts and transaction numbers.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valvato.shakeys.database.DatabaseHelper;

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

import stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

/** A new user places an order from the home screen to the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {
    /**
     * Started fresh for each test in setUp and stopped in tearDown; the tests read recorded
     * orders, scores and accounts back from it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // These are static fields, so they are cleared before every test; otherwise a transaction
        // number left by an earlier test would pass the non-empty check that follows the cart
        // set-up.
        Constants.TransactionNo = "";
        Constants.Lat = "";
        Constants.Lng = "";
        server = TestUtil.startAppWithCatalogue();
    }

    @After
    public void tearDown() {
        // Leaving the screens ends what they run (the delivery screen's banner timer stops on pause).
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and holds
     * only the screens that test opened, in opening order.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Builds the screen the app started from its intent. */
    private Activity open(Intent intent) throws Exception {
        // The activity class is looked up from the intent's component name, so the intent must
        // name its target explicitly; setup() takes the screen through create, start and resume
        // before the test touches it.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private Activity next(Activity from) throws Exception {
        // TestUtil.waitForStarted supplies the intent that the from screen started, and that
        // intent becomes the next live screen.
        return open(TestUtil.waitForStarted(from));
    }

    private static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails if the last step closed the popup instead of leaving one open, so a flow that
        // skipped a step is caught here.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static void click(View root, int id) {
        // performClick returns true only when the view has a click listener, so a view with no
        // listener fails the test instead of being ignored.
        assertTrue(root.findViewById(id).performClick());
        // The condition holds at once, so the wait ends at TestUtil's first check.
        TestUtil.waitFor("the click", () -> true);
    }

    /** The list's row whose name is the text. */
    private static View row(ListView list, String name) {
        // getChildCount counts only rows already laid out, so the search waits until at least one
        // exists, and a row outside the laid-out part is not found.
        TestUtil.waitFor("the list's rows", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView prodname = list.getChildAt(i).findViewById(R.id.prodname);
            // Rows without a prodname view are skipped; contentEquals is used because getText
            // returns a CharSequence, not always a String.
            if (prodname != null && name.contentEquals(prodname.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void chooseInDialog(String item) {
        // The cast assumes the newest dialog is an AlertDialog with a list, such as the city
        // chooser.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // The item must equal the adapter's entry itself, so the list must hold plain strings
            // like "Manila".
            if (item.equals(list.getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the dialog");
    }

    /** Home screen → Order → for myself, no card, deliver now, a new address in the city. */
    private Activity orderTo(String city) throws Exception {
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), ActivityMenuPage.class));
        click(home.getWindow().getDecorView(), R.id.menupageorder);
        Activity delivery = next(home);

        click(delivery.getWindow().getDecorView(), R.id.btn_for_myself);
        click(popup(), R.id.withoutscardnotlike);
        click(popup(), R.id.delinfodelnow);
        View address = popup();
        click(address, R.id.delinfoaddnew);
        ((EditText) address.findViewById(R.id.delinfoaddtype)).setText("Home");
        ((EditText) address.findViewById(R.id.delinfoadd)).setText("1340 Roxas Boulevard, Ermita");
        click(address, R.id.delinfocity);
        chooseInDialog(city);
        ((EditText) address.findViewById(R.id.delinfoaddconno)).setText("09171234567");
        // With a served city this leads on to the menu; with an unserved one it brings up the
        // store-finder dialog instead.
        click(address, R.id.delinfoaddressnext);
        return delivery;
    }

    /** From the menu the set-up opens: a regular thin Hawaiian Delight, then the cart. */
    private Activity cartWithAPizza(Activity delivery) throws Exception {
        Activity menu = next(delivery);
        assertEquals(ActivityProduct.class, menu.getClass());
        click(row((ListView) menu.findViewById(R.id.list_pizza), "Hawaiian Delight"), R.id.addtoorder);
        // The pizza options live in the same window as the add button, so its root view is the
        // container searched for sizes and crusts.
        View pizza = menu.findViewById(R.id.summaryaddtoorder).getRootView();
        click(pizza, R.id.pizzaregular);
        click(pizza, R.id.pizzathin);
        // A regular size with a thin crust is expected to price at 350.00, the amount later
        // checked on the cart, checkout and stored order.
        assertEquals("350.00", ((TextView) pizza.findViewById(R.id.pizzaprize)).getText().toString());
        click(pizza, R.id.summaryaddtoorder);
        // The negative button on the added-to-cart dialog is what starts the cart screen that
        // next(menu) opens.
        TestUtil.waitForDialog("Hawaiian Delight was added to your cart.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return next(menu);
    }

    @Test
    public void newUserOrdersAPizzaForCashOnDelivery() throws Exception {
        Activity cart = cartWithAPizza(orderTo("Manila"));
        // Read right after the cart appears, because the set-up steps are what assign it.
        String transactionNo = Constants.TransactionNo;
        assertTrue(transactionNo.length() > 0);
        assertEquals(ActivityOrder.class, cart.getClass());
        ListView lines = cart.findViewById(R.id.checkoutListview);
        TestUtil.waitFor("the cart's lines", () -> lines.getChildCount() == 1);
        assertEquals("Hawaiian Delight", text(lines.getChildAt(0), R.id.orderprodname));
        assertEquals("350.00", text(cart.getWindow().getDecorView(), R.id.summarysubtotal));

        // A guest checking out is asked to log in; "No, sign up" registers a new account.
        click(cart.getWindow().getDecorView(), R.id.ordercheckout);
        // Answering no to the login question opens the sign-up form in the same window.
        click(cart.getWindow().getDecorView(), R.id.confirm_no);
        View signup = cart.findViewById(R.id.sendsignemail).getRootView();
        ((EditText) signup.findViewById(R.id.signupemail)).setText("rosa.lim@example.com");
        ((EditText) signup.findViewById(R.id.signuppassword)).setText("secret123");
        ((EditText) signup.findViewById(R.id.signupconpassword)).setText("secret123");
        ((EditText) signup.findViewById(R.id.signupfname)).setText("Rosa");
        ((EditText) signup.findViewById(R.id.signuplname)).setText("Lim");
        click(signup, R.id.signupbday);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the field should read
        // 1995-05-20.
        birthday.updateDate(1995, 4, 20);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor("the birthdate", () -> "1995-05-20".equals(text(signup, R.id.signupbday)));
        ((EditText) signup.findViewById(R.id.signuppnum)).setText("09181234567");
        // Called directly because the checkbox's click result is not what is being tested.
        signup.findViewById(R.id.agree).performClick();
        click(signup, R.id.sendsignemail);
        TestUtil.waitForDialog("Registration Successful.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitForDialog("Login is successful").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor("the checkout screen", () -> cart.findViewById(R.id.delinfopayment) != null);
        View checkout = cart.findViewById(R.id.delinfopayment).getRootView();
        assertEquals("Rosa Lim", text(checkout, R.id.delinfoname));
        assertEquals("rosa.lim@example.com", text(checkout, R.id.delinfoemail));
        assertEquals("350.00", text(checkout, R.id.delinfototal));
        assertEquals("1340 Roxas Boulevard, Ermita, Manila", text(checkout, R.id.delinfoaddress));
        assertEquals("Deliver Now", text(checkout, R.id.delinfodatetime));
        click(checkout, R.id.paymentcod);
        checkout.findViewById(R.id.exactamount).performClick();

        // The address typed as a guest was not kept for the new account: the checkout asks for it.
        click(checkout, R.id.delinfopayment);
        // The first payment attempt is refused because the new account has no address yet; nothing
        // is submitted.
        TestUtil.waitForDialog("Please add your address.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(checkout, R.id.delinfoaddaddress);
        // The price notice must be accepted before the add-address popup appears.
        TestUtil.waitForDialog("may differ in price").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View newaddress = popup();
        ((EditText) newaddress.findViewById(R.id.delinfoaddtype)).setText("Home");
        ((EditText) newaddress.findViewById(R.id.delinfoadd)).setText("1340 Roxas Boulevard, Ermita");
        click(newaddress, R.id.delinfocity);
        chooseInDialog("Manila");
        ((EditText) newaddress.findViewById(R.id.delinfoaddconno)).setText("09181234567");
        click(newaddress, R.id.delinfoaddbtn);
        TestUtil.waitForDialog("Address successfully added.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GridView addresses = checkout.findViewById(R.id.delinfoaddresses);
        // Selecting the first grid item chooses the address just added, whose ID the stored order
        // must carry.
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);

        click(checkout, R.id.delinfopayment);

        // The thank-you screen, then the score and back to the home screen.
        TestUtil.waitForDialog("Your order has been successfully submitted.").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View thanks = cart.findViewById(R.id.npscontinue).getRootView();
        // The expected text keeps the double space the screen shows.
        assertTrue(text(thanks, R.id.npstransno).contains("Your transaction record is  " + transactionNo + "."));
        ((SeekBar) thanks.findViewById(R.id.npsscoreseekBar)).setProgress(8);
        click(thanks, R.id.npscontinue);
        Activity home = next(cart);
        assertEquals(ActivityMenuPage.class, home.getClass());
        // A visible profile button shows the home screen now treats the user as logged in.
        assertEquals(View.VISIBLE, home.findViewById(R.id.menupageprofile).getVisibility());
        assertEquals(8, server.scores().getJSONObject(0).getInt("Score"));

        JSONObject order = server.order(transactionNo);
        assertEquals("rosa.lim@example.com", order.getString("EmailAddress"));
        assertEquals("cod", order.getString("PaymentMethod"));
        // The order must point at the account's first saved address, not at the address typed as a
        // guest.
        assertEquals(server.account("rosa.lim@example.com").getJSONArray("UserAddresses").getJSONObject(0).getString("AddressID"),
                order.getString("AddressID"));
        JSONArray items = order.getJSONArray("Items");
        assertEquals(1, items.length());
        // P107 is the code the catalogue gives this pizza; one line with quantity 1 means the cart
        // held only it.
        assertEquals("P107", items.getJSONObject(0).getString("POSCode"));
        assertEquals("1", items.getJSONObject(0).getString("Quantity"));
        assertEquals("350.00", order.getString("TotalAmount"));
        // The local cart table is empty after submission, so a finished order leaves no lines
        // behind.
        assertEquals(0, new DatabaseHelper(cart).getAllOrder().size());
    }

    /** A guest's typed address is not in the account logged into at checkout: the user picks one of its addresses. */
    @Test
    public void loggingInAtCheckoutAsksForOneOfTheAccountsAddresses() throws Exception {
        Activity cart = cartWithAPizza(orderTo("Makati"));
        String transactionNo = Constants.TransactionNo;
        click(cart.getWindow().getDecorView(), R.id.ordercheckout);
        // Answering yes opens the login form for an existing account.
        click(cart.getWindow().getDecorView(), R.id.confirm_yes);
        ((EditText) cart.findViewById(R.id.loginemailadd)).setText("juan.delacruz@example.com");
        ((EditText) cart.findViewById(R.id.loginpassword)).setText("pizza1234");
        click(cart.getWindow().getDecorView(), R.id.loginemail);
        TestUtil.waitForDialog("Login is successful").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtil.waitFor("the checkout screen", () -> cart.findViewById(R.id.delinfopayment) != null);
        View checkout = cart.findViewById(R.id.delinfopayment).getRootView();
        // Checkout still shows the guest's typed address even though the account does not hold it.
        assertEquals("1340 Roxas Boulevard, Ermita, Makati", text(checkout, R.id.delinfoaddress));
        click(checkout, R.id.paymentcod);
        checkout.findViewById(R.id.exactamount).performClick();

        click(checkout, R.id.delinfopayment);
        TestUtil.waitForDialog("Please select your address.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused attempt sent no order to the server.
        assertEquals(0, server.orders().length());
        GridView addresses = checkout.findViewById(R.id.delinfoaddresses);
        addresses.performItemClick(addresses.getChildAt(0), 0, 0);
        click(checkout, R.id.delinfopayment);
        TestUtil.waitForDialog("Your order has been successfully submitted.");
        // "1" is expected to be the ID of this account's first address in the stub server's data.
        assertEquals("1", server.order(transactionNo).getString("AddressID"));
    }

    @Test
    public void unservedCityLeadsToTheStoreFinder() throws Exception {
        // This city is not among those served, so no menu follows the address step.
        Activity delivery = orderTo("Quezon City");
        AlertDialog dialog = TestUtil.waitForDialog("visit any of these");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog starts the store finder instead of the menu.
        Intent finder = TestUtil.waitForStarted(delivery);
        assertEquals(ActivityStoreFinder.class.getName(), finder.getComponent().getClassName());
        open(finder);
        // The flow stopped before any transaction number was requested from the server.
        assertEquals(0, server.transactionNos().length());
    }
}
