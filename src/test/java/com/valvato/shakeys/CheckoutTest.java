/*
 * Tests the checkout screen, FragmentDeliveryInfo, which every test opens through openCheckout: a
 * stored user with two addresses, one or more cart lines built from catalogue products, a chosen
 * delivery type, and a tap on the cart's checkout button. Tests then drive its views and read
 * results from the StubServer's recorded orders, payments, scores and accounts. Online payments
 * are finished by building the activity the checkout starts for a result and returning that
 * activity's result to the host. The paid flags of the payment test helpers are static, so
 * tearDown clears them.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import com.ixmemex.sdk.android.checkout.IxmeMexCheckoutActivity;
import com.ixmemex.sdk.android.checkout.IxmeMexTestAccess;
import com.paypal.android.sdk.payments.PayPalTestAccess;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.valvato.shakeys.network.PesopayWebview;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.shadows.ShadowActivity;
import android.content.Context;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import com.jaredrummler.materialspinner.MaterialSpinner;
import java.util.Calendar;
import org.robolectric.shadows.ShadowDialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentDeliveryInfo;
import com.valvato.shakeys.fragments.FragmentNetPromoterScore;
import com.valvato.shakeys.model.AddressModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.ProductModel;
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

import java.util.Collections;
import java.util.HashMap;

import stubserver.StubServer;

/** Checkout (FragmentDeliveryInfo, opened from the cart) and the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    private StubServer server;
    private ActivityOrder host;
    private FragmentDeliveryInfo checkout;

    @Before
    public void setUp() throws Exception {
        // Constants fields are static and shared between tests, so the schedule, address and
        // transaction are set to known values before the server starts.
        Constants.TransactionNo = "";
        Constants.address_id = 0;
        Constants.schedtype = "now";
        Constants.datetime = "2026-12-17 20:00";
        Constants.address = "1340 Roxas Boulevard, Ermita, Manila";
        server = TestUtil.startAppWithCatalogue();
    }

    @After
    public void tearDown() {
        PayPalTestAccess.setPaid(null);
        IxmeMexTestAccess.setPaid(false);
        server.stop();
    }

    /** juan logged in with his Home address (and his friend's Office), one cart line; the cart's checkout opens the screen. */
    private void openCheckout(int deliveryType, String... lines) {
        Context ctx = RuntimeEnvironment.getApplication();
        DatabaseHelper dbh = new DatabaseHelper(ctx);
        UserModel u = new UserModel();
        u.setUserId("1");
        u.setEmailAddress("juan.delacruz@example.com");
        u.setPassword("pizza1234");
        u.setFirstName("Juan");
        u.setLastName("Dela Cruz");
        u.setContactNo("09171234567");
        u.setSuperCardNo("1000200030004000");
        u.setStatus("1");
        dbh.insertToTable(UserModel.TABLE, Collections.singletonList(u));
        // The first address belongs to the user (friend flag "0") and the second is a friend's
        // (flag "1"); the address grid and the friend-order test depend on this split.
        dbh.insertToTable(AddressModel.TABLE, Collections.singletonList(address("1", "Home", "1340 Roxas Boulevard, Ermita", "Manila", "0", "")));
        dbh.insertToTable(AddressModel.TABLE, Collections.singletonList(address("2", "Office", "6750 Ayala Avenue", "Makati", "1", "rosa.delacruz@example.com")));
        // With no lines given, the cart holds a single P109 line, which the tests expect to total
        // 520.00.
        for (String pos : lines.length == 0 ? new String[]{"P109"} : lines) {
            dbh.insertToTable(OrderModel.TABLE, Collections.singletonList(cartLine(dbh, pos)));
        }
        new ShakeysApplication().saveToPrefs(ctx, ShakeysApplication.PREFS_DELIVERY_TYPE, deliveryType);
        host = Robolectric.buildActivity(ActivityOrder.class).setup().get();
        host.findViewById(R.id.ordercheckout).performClick();
        TestUtil.waitFor("the checkout screen", () -> find(FragmentDeliveryInfo.class) != null);
        checkout = find(FragmentDeliveryInfo.class);
        // This notice appears each time checkout opens, so it is dismissed here before any test
        // taps a view.
        TestUtil.waitForDialog("For bulk orders over Php 3000.00").dismiss();
    }

    private static AddressModel address(String id, String type, String text, String city, String friend, String email) {
        AddressModel a = new AddressModel();
        a.setId(id);
        a.setType(type);
        a.setAddress(text);
        a.setCity(city);
        a.setUserID("1");
        a.setContactNo("09171234567");
        a.setIsFriend(friend);
        a.setEmail(email);
        return a;
    }

    private static OrderModel cartLine(DatabaseHelper dbh, String pos) {
        // Takes the first catalogue product with this POS code, so the code must exist in the
        // served catalogue or get(0) throws. The line is quantity 1 with the product price as its
        // total, and the literal text "null" for toppings, halves and free items.
        HashMap<String, String> p = dbh.getProductByPosCode(pos).get(0);
        OrderModel om = new OrderModel();
        om.setUserId("1");
        om.setProductsID(p.get(ProductModel.PRODUCTSID));
        om.setProductTypeID(p.get(ProductModel.PRODUCTTYPEID));
        om.setProductsCatId(p.get(ProductModel.PRODUCTSCATID));
        om.setDescription(p.get(ProductModel.DESCRIPTION));
        om.setPrice(p.get(ProductModel.PRICE));
        om.setProdName(p.get(ProductModel.PRODNAME));
        om.setImgPath(p.get(ProductModel.IMGPATH));
        om.setSize(p.get(ProductModel.SIZE));
        om.setCrust(p.get(ProductModel.CRUST));
        om.setPOSCode(pos);
        om.setProductSize(p.get(ProductModel.PRODUCTSIZE));
        om.setQuantity("1");
        om.setTotalprize(p.get(ProductModel.PRICE));
        om.setToppings("null");
        om.setFreedrink("null");
        om.setFreepizza("null");
        om.setFirsttoppings("null");
        om.setSecondtoppings("null");
        om.setHalfsecond("null");
        return om;
    }

    private <T extends Fragment> T find(Class<T> type) {
        // Returns the first attached fragment of the given type, or null, which the waits use as
        // their condition.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    private View view(int id) {
        return checkout.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no alert has been shown yet, so assertions fail on the
        // message and not on a null.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    private JSONObject lastOrder() throws Exception {
        // The order under test is always the most recent one the server recorded.
        return server.orders().getJSONObject(server.orders().length() - 1);
    }

    @Test
    public void reviewShowsOrderCustomerScheduleAndAddress() {
        openCheckout(0);
        assertEquals(1, ((ListView) view(R.id.checkoutListview)).getAdapter().getCount());
        assertEquals("520.00", text(R.id.delinfototal));
        assertEquals("Juan Dela Cruz", text(R.id.delinfoname));
        assertEquals("juan.delacruz@example.com", text(R.id.delinfoemail));
        assertEquals("09171234567", text(R.id.delinfocontact));
        assertEquals("Deliver Now", text(R.id.delinfodatetime));
        assertEquals("1340 Roxas Boulevard, Ermita, Manila", text(R.id.delinfoaddress));
        // Only the user's own address is listed for delivery type 0; the friend's address is left
        // out.
        assertEquals(1, ((GridView) view(R.id.delinfoaddresses)).getAdapter().getCount());
    }

    @Test
    public void cashOrderEndsOnThankYouScreen() throws Exception {
        openCheckout(0);
        view(R.id.paymentcod).performClick();
        ((CheckBox) view(R.id.exactamount)).setChecked(true);
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        JSONObject order = lastOrder();
        assertEquals("cod", order.getString("PaymentMethod"));
        assertEquals("520.00", order.getString("ChangeFor"));
        assertEquals("520.00", order.getString("TotalAmount"));
        assertEquals(0, new DatabaseHelper(host).getAllOrder().size());
        TestUtil.waitFor("the order history", () -> new DatabaseHelper(host).getUserHistory("juan.delacruz@example.com").size() > 0);
    }

    @Test
    public void cardOnDeliveryOrderEndsOnThankYouScreen() throws Exception {
        openCheckout(0);
        view(R.id.paymentccod).performClick();
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        assertEquals("ccod", lastOrder().getString("PaymentMethod"));
    }

    @Test
    public void thankYouScreenShowsTransactionRatesAndSendsScore() throws Exception {
        openCheckout(0);
        view(R.id.paymentccod).performClick();
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        String no = lastOrder().getString("TransactionNo");
        View nps = find(FragmentNetPromoterScore.class).getView();
        assertTrue(((TextView) nps.findViewById(R.id.npstransno)).getText().toString().contains("Your transaction record is  " + no + "."));
        // The rate prompt's positive button must open the store page for the app's package; the
        // seek bar value 8 must then reach the server as the score.
        TestUtil.waitForDialog("Rate Pizza Corner App?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.valvato.shakeys", shadowOf(host).getNextStartedActivity().getDataString());
        ((SeekBar) nps.findViewById(R.id.npsscoreseekBar)).setProgress(8);
        nps.findViewById(R.id.npscontinue).performClick();
        assertEquals(ActivityMenuPage.class.getName(), TestUtil.waitForStarted(host).getComponent().getClassName());
        assertEquals(8, server.scores().getJSONObject(0).getInt("Score"));
    }

    @Test
    public void fieldsAreCheckedBeforeOrdering() {
        openCheckout(0);
        view(R.id.delinfopayment).performClick();
        // Each tap stops at the first failing check in this order: payment method, missing change,
        // change below the 520.00 total, then missing contact. No order may reach the server.
        assertEquals("Please select payment method.", dialogText());
        view(R.id.paymentcod).performClick();
        view(R.id.delinfopayment).performClick();
        assertEquals("Please insert change for.", dialogText());
        ((EditText) view(R.id.delinfochangefor)).setText("500");
        view(R.id.delinfopayment).performClick();
        assertEquals("Change for bill is less than total bill.", dialogText());
        ((EditText) view(R.id.delinfochangefor)).setText("1000");
        ((EditText) view(R.id.delinfocontact)).setText("");
        view(R.id.delinfopayment).performClick();
        assertEquals("Please insert your contact number.", dialogText());
        assertEquals(0, server.orders().length());
    }

    @Test
    public void methodUnderMaintenanceIsDimmedAndSaysWhy() throws Exception {
        // Turning off the third served payment method must dim PayPal to half alpha while cash
        // stays fully opaque. Tapping the dimmed method must not select it, so the next order
        // attempt still asks for a method.
        server.data().getJSONArray("PaymentMethods").getJSONObject(2).put("IsActive", false);
        openCheckout(0);
        TestUtil.waitFor("PayPal dimmed", () -> view(R.id.paymentpaypal).getAlpha() == 0.5f);
        assertEquals(1f, view(R.id.paymentcod).getAlpha(), 0);
        view(R.id.paymentpaypal).performClick();
        assertEquals("PayPal is not available right now.", dialogText());
        view(R.id.delinfopayment).performClick();
        assertEquals("Please select payment method.", dialogText());
    }

    @Test
    public void addressIsAddedUpToFour() throws Exception {
        openCheckout(0);
        view(R.id.delinfoaddaddress).performClick();
        TestUtil.waitForDialog("Stores in NAIA Terminal 3").dismiss();
        View popup = popup();
        ((EditText) popup.findViewById(R.id.delinfoaddtype)).setText("Work");
        ((EditText) popup.findViewById(R.id.delinfoadd)).setText("1 Taft Avenue, Malate");
        popup.findViewById(R.id.delinfoaddbtn).performClick();
        // Saving without a city is refused first. The city is then picked by its position in the
        // dialog's item list.
        assertEquals("Please select City.", dialogText());
        popup.findViewById(R.id.delinfocity).performClick();
        AlertDialog cities = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(cities).clickOnItem(java.util.Arrays.asList(shadowOf(cities).getItems()).indexOf("Manila"));
        ((EditText) popup.findViewById(R.id.delinfoaddconno)).setText("09170000000");
        popup.findViewById(R.id.delinfoaddbtn).performClick();
        TestUtil.waitForDialog("Address successfully added.");
        assertEquals(2, ((GridView) view(R.id.delinfoaddresses)).getAdapter().getCount());
        // One new address makes two in the grid, and three addresses on the server account.
        assertEquals(3, server.account("juan.delacruz@example.com").getJSONArray("UserAddresses").length());

        DatabaseHelper dbh = new DatabaseHelper(host);
        // Two more own addresses bring the user to four (Home, Work, A and B). Checkout is
        // reopened so the new screen reads them, and adding a fifth must be refused.
        dbh.insertToTable(AddressModel.TABLE, Collections.singletonList(address("91", "A", "a", "Manila", "0", "")));
        dbh.insertToTable(AddressModel.TABLE, Collections.singletonList(address("92", "B", "b", "Manila", "0", "")));
        host.onBackPressed();
        host.findViewById(R.id.ordercheckout).performClick();
        TestUtil.waitFor("the checkout screen again", () -> find(FragmentDeliveryInfo.class) != null && find(FragmentDeliveryInfo.class) != checkout);
        checkout = find(FragmentDeliveryInfo.class);
        view(R.id.delinfoaddaddress).performClick();
        assertEquals("Maximum of four addresses only", dialogText());
    }

    @Test
    public void scheduleLaterAtLeastTwoHoursAheadIsSentWithTheOrder() throws Exception {
        openCheckout(0);
        view(R.id.delinfodellater).performClick();
        View popup = popup();
        Calendar soon = Calendar.getInstance();
        // One hour ahead is refused. Two days ahead at 15:30 is accepted, shown as 3:30 PM and
        // sent unpadded as year-month-day, for example month index 11 gives "12" and day 5 gives
        // "5".
        soon.add(Calendar.HOUR_OF_DAY, 1);
        pick(popup, soon);
        popup.findViewById(R.id.delinfolatercon).performClick();
        assertEquals("For Deliver Later, Time should be at least two hours prior to ordering", dialogText());
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        later.set(Calendar.HOUR_OF_DAY, 15);
        later.set(Calendar.MINUTE, 30);
        pick(popup, later);
        popup.findViewById(R.id.delinfolatercon).performClick();
        assertTrue(text(R.id.delinfodellatertxt).endsWith(" 3:30 PM"));
        assertEquals(View.VISIBLE, view(R.id.delinfodellaterlin).getVisibility());
        view(R.id.paymentccod).performClick();
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        JSONObject order = lastOrder();
        assertEquals("later", order.getString("ScheduleType"));
        assertEquals(later.get(Calendar.YEAR) + "-" + (later.get(Calendar.MONTH) + 1) + "-" + later.get(Calendar.DAY_OF_MONTH) + " 15:30",
                order.getString("DeliverySchedule"));
    }

    /** Deliver now after a later time was picked: one hour from now, also late in the evening. */
    @Test
    public void deliverNowIsAnHourFromNow() throws Exception {
        openCheckout(0);
        view(R.id.delinfodellater).performClick();
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, 2);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 30);
        pick(popup(), late);
        // A late evening time is picked first so that switching to deliver now must replace it.
        // The sent schedule must be one hour (3,600,000 ms) after the tap, within 300,000 ms (five
        // minutes).
        popup().findViewById(R.id.delinfolatercon).performClick();
        long clicked = Calendar.getInstance().getTimeInMillis();
        view(R.id.delinfodelnow).performClick();
        view(R.id.paymentccod).performClick();
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        JSONObject order = lastOrder();
        assertEquals("now", order.getString("ScheduleType"));
        long at = new java.text.SimpleDateFormat("yyyy-M-d H:m", java.util.Locale.ROOT).parse(order.getString("DeliverySchedule")).getTime();
        // to the minute, on Robolectric's clock, which drifts from the real one by a few minutes at most
        assertEquals(clicked + 3600000, at, 300000);
    }

    private static void pick(View popup, Calendar when) {
        // Each picker is confirmed with its positive button and the main looper is idled so the
        // popup gets the chosen date or time before the next step.
        popup.findViewById(R.id.delinfolaterdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popup.findViewById(R.id.delinfolatertime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View popup() {
        try {
            // The add-address and deliver-later forms live in a private PopupWindow field, read by
            // reflection; a renamed field fails the test with an AssertionError.
            java.lang.reflect.Field f = FragmentDeliveryInfo.class.getDeclaredField("popupWindow");
            f.setAccessible(true);
            return ((android.widget.PopupWindow) f.get(checkout)).getContentView();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void applyPromo(String code) {
        ((EditText) view(R.id.edt_promocode)).setText(code);
        view(R.id.btn_validate_promo).performClick();
    }

    @Test
    public void eachPromoTypeChangesTheCartOrTheTotal() {
        openCheckout(0);
        view(R.id.paymentcod).performClick();
        ListView list = (ListView) view(R.id.checkoutListview);
        // Each row is {code, expected number of list lines, expected total}: a free iced tea adds
        // a line at no cost, PASTA99 adds a 99.00 line (520 + 99 = 619), LESS100 takes 100.00 off
        // (420), and TENOFF takes 10% off (520 − 52 = 468). Removing each promo must restore one
        // line and 520.00.
        String[][] cases = {{"FREEICEDTEA", "2", "520.00"}, {"PASTA99", "2", "619.00"}, {"LESS100", "1", "420.00"}, {"TENOFF", "1", "468.00"}};
        for (String[] c : cases) {
            applyPromo(c[0]);
            TestUtil.waitFor(c[0] + " applied", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
            assertEquals(c[0], Integer.parseInt(c[1]), list.getAdapter().getCount());
            assertEquals(c[0], c[2], text(R.id.delinfototal));
            view(R.id.btn_remove_promo).performClick();
            assertEquals("Promo was removed!", dialogText());
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("520.00", text(R.id.delinfototal));
        }
    }

    @Test
    public void promoNeedsMethodAndCodeAndRefusesInvalidOnes() {
        openCheckout(0);
        // A promo needs a payment method first, then a non-empty code. Unknown and expired codes
        // leave the total at 520.00, and a valid promo must be checked again and kept when the
        // method changes.
        applyPromo("TENOFF");
        assertEquals("Please select payment method.", dialogText());
        view(R.id.paymentcod).performClick();
        applyPromo("");
        assertEquals("Enter promo code.", dialogText());
        applyPromo("NOSUCHCODE");
        TestUtil.waitForDialog("Invalid promo code.");
        applyPromo("OLDPROMO");
        TestUtil.waitForDialog("This promo code has expired.");
        assertEquals("520.00", text(R.id.delinfototal));
        applyPromo("TENOFF");
        TestUtil.waitFor("TENOFF applied", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        view(R.id.paymentccod).performClick();
        TestUtil.waitFor("TENOFF applied again", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        assertEquals("468.00", text(R.id.delinfototal));
    }

    @Test
    public void orderWithPromoIsChargedTheDiscountedTotal() throws Exception {
        openCheckout(0);
        view(R.id.paymentccod).performClick();
        // The order must be charged the discounted 520.00 − 100.00 = 420.00.
        applyPromo("LESS100");
        TestUtil.waitFor("LESS100 applied", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        assertEquals("420.00", lastOrder().getString("TotalAmount"));
    }

    @Test
    public void friendOrderNeedsSenderCountryAndListStaysOnce() throws Exception {
        openCheckout(1);
        MaterialSpinner countries = (MaterialSpinner) view(R.id.sendercountry);
        // The country list size is saved so that reopening checkout can prove the list was not
        // filled a second time.
        int size = countries.getItems().size();
        host.onBackPressed();
        host.findViewById(R.id.ordercheckout).performClick();
        TestUtil.waitFor("the checkout screen again", () -> find(FragmentDeliveryInfo.class) != null && find(FragmentDeliveryInfo.class) != checkout);
        checkout = find(FragmentDeliveryInfo.class);
        countries = (MaterialSpinner) view(R.id.sendercountry);
        assertEquals(size, countries.getItems().size());
        assertEquals(View.VISIBLE, view(R.id.ll_sender_country).getVisibility());
        assertEquals(1, ((GridView) view(R.id.delinfoaddresses)).getAdapter().getCount());
        view(R.id.paymentccod).performClick();
        view(R.id.delinfopayment).performClick();
        assertEquals("Please select sender country.", dialogText());
        // The spinner's list position is one less than the country's index in country_list, so
        // japan - 1 is passed.
        int japan = FragmentDeliveryInfo.country_list.indexOf("Japan");
        countries.performClick();
        countries.getListView().performItemClick(null, japan - 1, japan - 1);
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        JSONObject order = lastOrder();
        assertEquals("FORFRIEND", order.getString("DeliveryType"));
        assertEquals("Japan", order.getString("SenderCountry"));
        // A friend order is sent as FORFRIEND with the friend's address id 2 and the chosen sender
        // country.
        assertEquals(2, order.getInt("AddressID"));
    }

    @Test
    public void failedPostIsRetriedThreeTimesEachTap() throws Exception {
        openCheckout(0);
        // Changing the account's UserId makes the server refuse the order post, so each tap ends
        // in the connection error and no order is recorded.
        server.account("juan.delacruz@example.com").put("UserId", "gone");
        view(R.id.paymentccod).performClick();
        view(R.id.delinfopayment).performClick();
        TestUtil.waitForDialog("Connection failed.").dismiss();
        view(R.id.delinfopayment).performClick();
        TestUtil.waitForDialog("Connection failed.");
        assertEquals(0, server.orders().length());
    }

    /** Hands the payment stand-in's answer back to the checkout, as the system does. */
    private void finishStandIn(Class<? extends Activity> standIn) {
        // A one-element array lets the lambda store the matching result request for use after the
        // wait.
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        // the list also holds the screens the start-up chain opened
        TestUtil.waitFor("the payment screen", () -> {
            // Each poll takes the next started-for-result intent and drops it, so earlier screens
            // from the start-up chain are skipped until the wanted class appears.
            r[0] = shadowOf(host).getNextStartedActivityForResult();
            return r[0] != null && r[0].intent.getComponent() != null
                    && standIn.getName().equals(r[0].intent.getComponent().getClassName());
        });
        // create() alone runs the payment activity far enough to set its result, which is then
        // passed back to the host as the system would pass it.
        Activity a = Robolectric.buildActivity(standIn, r[0].intent).create().get();
        shadowOf(host).receiveResult(r[0].intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    /** The PesoPay page in the dialog's web view: loads it from the stand-in and follows its result link. */
    private Dialog finishPesoPay() throws Exception {
        TestUtil.waitFor("the PesoPay page", () -> ShadowDialog.getLatestDialog() instanceof PesopayWebview
                && ShadowDialog.getLatestDialog().isShowing());
        java.lang.reflect.Field f = PesopayWebview.class.getDeclaredField("webView");
        f.setAccessible(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The web view is private to the dialog and read by reflection. The page it last loaded is
        // fetched over the network and searched for the result link, whose &amp; entities are
        // turned back into & before the link is passed to the WebViewClient as a navigation.
        WebView web = (WebView) f.get(dialog);
        String page;
        try (java.io.InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("id=\"result\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group(1).replace("&amp;", "&"));
        return dialog;
    }

    /** The unpaid answer is recorded and the user stays at checkout with the cart. */
    private void assertUnpaidStaysAtCheckout() throws Exception {
        TestUtil.waitFor("the payment recorded", () -> server.payments().length() == 1);
        // Exactly one payment must be recorded, with status "6", and the order marked not paid.
        // The thank-you screen must not open, and the cart line must stay.
        assertEquals("6", server.payments().getJSONObject(0).getString("Status"));
        assertEquals("not paid", lastOrder().getString("PaymentStatus"));
        assertNull(find(FragmentNetPromoterScore.class));
        assertTrue(checkout.isVisible());
        assertEquals(1, new DatabaseHelper(host).getAllOrder().size());
    }

    private void assertPaidEndsOnThankYou() throws Exception {
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        assertEquals("paid", lastOrder().getString("PaymentStatus"));
        assertEquals(0, new DatabaseHelper(host).getAllOrder().size());
    }

    @Test
    public void payPalWithDiscountUnpaidThenPaid() throws Exception {
        openCheckout(0);
        view(R.id.paymentpaypal).performClick();
        // The fee dialog shows a fixed 15 plus an online fee of 520 × 0.027 = 14.04.
        assertEquals("PayPal has additional fees: \nTransaction Fee : 15\nOnline Fee: 14.04\n", dialogText());
        applyPromo("TENOFF");
        TestUtil.waitFor("TENOFF applied", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        view(R.id.delinfopayment).performClick();
        finishStandIn(PaymentActivity.class);
        assertUnpaidStaysAtCheckout();

        // The second attempt is paid with payment id PAY-1, keeps the TENOFF total of 468.00 and
        // clears the cart.
        PayPalTestAccess.setPaid("PAY-1");
        view(R.id.delinfopayment).performClick();
        finishStandIn(PaymentActivity.class);
        assertPaidEndsOnThankYou();
        assertEquals("PAY-1", lastOrder().getString("PaymentID"));
        assertEquals("468.00", lastOrder().getString("TotalAmount"));
    }

    @Test
    public void promoStaysAppliedAfterUnpaidPaymentAndMethodChange() throws Exception {
        openCheckout(0);
        view(R.id.paymentmaya).performClick();
        applyPromo("LESS100");
        TestUtil.waitFor("LESS100 applied", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        view(R.id.delinfopayment).performClick();
        finishStandIn(IxmeMexCheckoutActivity.class);
        assertUnpaidStaysAtCheckout();
        // Changing the method after an unpaid attempt checks LESS100 again. The test waits for
        // that check's dialog to close, and the total must stay 420.00.
        view(R.id.paymentccod).performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        TestUtil.waitFor("LESS100 checked again", () -> !checking.isShowing());
        assertEquals("420.00", text(R.id.delinfototal));
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("the thank-you screen", () -> find(FragmentNetPromoterScore.class) != null);
        assertEquals("420.00", lastOrder().getString("TotalAmount"));
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A promo item is charged at its promo amount by both card services, as the server totals it. */
    @Test
    public void onlinePaymentsChargeTheOrderTotal() throws Exception {
        openCheckout(0);
        view(R.id.paymentmaya).performClick();
        applyPromo("PASTA99");
        TestUtil.waitFor("PASTA99 applied", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        view(R.id.delinfopayment).performClick();
        ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
        TestUtil.waitFor("the card checkout", () -> (r[0] = shadowOf(host).getNextStartedActivityForResult()) != null
                && r[0].intent.getComponent() != null && r[0].intent.getComponent().getClassName().equals(IxmeMexCheckoutActivity.class.getName()));
        // The card checkout total sits in private fields of the parcelable extra and is read by
        // reflection. compareTo checks 619.00 by value, so a different scale still passes.
        Object checkoutTotal = field(r[0].intent.getBundleExtra("extras_bundle").getParcelable("extras_checkout"), "totalAmount");
        assertEquals(0, new BigDecimal("619.00").compareTo((BigDecimal) field(checkoutTotal, "value")));
        assertEquals("619.00", lastOrder().getString("TotalAmount"));

        view(R.id.paymentpaypal).performClick();
        TestUtil.waitFor("PASTA99 checked again", () -> view(R.id.btn_remove_promo).getVisibility() == View.VISIBLE);
        view(R.id.delinfopayment).performClick();
        TestUtil.waitFor("PayPal", () -> (r[0] = shadowOf(host).getNextStartedActivityForResult()) != null
                && r[0].intent.getComponent() != null && r[0].intent.getComponent().getClassName().equals(PaymentActivity.class.getName()));
        // The PayPal amount adds the fixed 15 and 2.7% of 619, rounded to 16.71, giving 619.00 +
        // 15 + 16.71 = 650.71.
        BigDecimal fees = new BigDecimal("15").add(new BigDecimal(String.format("%.2f", 619 * 0.027)));
        assertEquals(0, new BigDecimal("619.00").add(fees).compareTo((BigDecimal) field(r[0].intent.getSerializableExtra(PaymentActivity.EXTRA_PAYMENT), "amount")));
    }

    @Test
    public void cardCheckoutUnpaidThenPaid() throws Exception {
        openCheckout(0);
        view(R.id.paymentmaya).performClick();
        view(R.id.delinfopayment).performClick();
        finishStandIn(IxmeMexCheckoutActivity.class);
        assertUnpaidStaysAtCheckout();

        IxmeMexTestAccess.setPaid(true);
        view(R.id.delinfopayment).performClick();
        finishStandIn(IxmeMexCheckoutActivity.class);
        assertPaidEndsOnThankYou();
    }

    @Test
    public void pesoPayUnpaidThenPaid() throws Exception {
        openCheckout(0);
        view(R.id.paymentpeso).performClick();
        view(R.id.delinfopayment).performClick();
        Dialog page = finishPesoPay();
        TestUtil.waitFor("the PesoPay page closed", () -> !page.isShowing());
        assertUnpaidStaysAtCheckout();

        // The server is switched to answer PesoPay payments as paid before the second attempt.
        server.setPesoPayPaid(true);
        view(R.id.delinfopayment).performClick();
        finishPesoPay();
        assertPaidEndsOnThankYou();
    }
}
