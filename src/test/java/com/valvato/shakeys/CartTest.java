/*
 * Tests the cart screen, ActivityOrder, by writing rows straight into the order table and then
 * opening the screen on them. The rows are built from compact key=value strings with line(), and
 * results are read back with column(). Edit tests tap a row's edit button, build the
 * ActivityOrderEdit screen the cart starts, change it, tap update, and check both the dialog flow
 * and the rewritten rows. The database handle is opened lazily and shared within one test.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.fragments.FragmentAccConfirmation;
import com.valvato.shakeys.fragments.FragmentDeliveryInfo;
import com.valvato.shakeys.model.OrderModel;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The cart: view, remove, edit each kind of line, save as favourite, promo check, checkout rules. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * These fragments are appended to line specs so each row carries the literal text "null" for
     * halves or free items it lacks, and empty free-item counts.
     */
    private static final String NO_HALVES = "firsttoppings=null;secondtoppings=null;halfsecond=null";
    private static final String NO_FREE = "freepizza=null;freedrink=null;freepizzacount=;freedrinkcount=";

    private StubServer server;
    private Context ctx;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        // Constants holds static state that outlives a test, so the transaction, schedule and
        // product_item list are reset before each one.
        Constants.TransactionNo = "";
        Constants.schedtype = "";
        Constants.datetime = "";
        Constants.product_item.clear();
        server = TestUtil.startAppWithCatalogue();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // db is opened only when a test first writes or reads a row, so it may still be null here.
        if (db != null) {
            db.close();
        }
        server.stop();
    }

    // Cart lines as the menu screens write them (product fields, "null" for what a line lacks).

    private long pizzaWithToppings() {
        // Toppings keep their positions, including a null middle slot; the guest test expects the
        // slot ids 2 and 8 to show as Cheese and Pineapple, and the edit test expects this exact
        // string back.
        return line("ProductsID=109;ProductTypeID=21;ProductsCatId=2;ProdName=Hawaiian Delight;Price=520;POSCode=P109;"
                + "Size=Large;Crust=TC;quantity=1;totalprize=625.00;"
                + "toppings=[{ToppingsID=2}, {ToppingsID=null}, {ToppingsID=8}];" + NO_HALVES + ";" + NO_FREE);
    }

    private long cardPizzaWithFreeItems() {
        // A line with free items: freepizza and freedrink hold product ids and the counts are 1
        // each, which the cart renders as the "with Free ... and 1 ..." texts.
        return line("ProductsID=109;ProductTypeID=21;ProductsCatId=2;ProdName=Hawaiian Delight;Price=470;POSCode=P109;"
                + "Size=Large;Crust=TC;quantity=1;totalprize=470.00;toppings=null;" + NO_HALVES
                + ";freepizza=128;freedrink=125;freepizzacount=1;freedrinkcount=1");
    }

    private long spaghetti() {
        return line("ProductsID=121;ProductTypeID=40;ProductsCatId=3;ProdName=Spaghetti;Price=180;POSCode=P121;"
                + "Size=Regular;Crust=;quantity=2;totalprize=360.00;toppings=null;" + NO_HALVES + ";" + NO_FREE);
    }

    private long meal() {
        // The meal row is inserted first so its row id can be written into each part's
        // iscomposition column; the parts are priced 0, so only the meal's 999.00 counts toward
        // the subtotal.
        long id = line("ProductsID=124;ProductTypeID=50;ProductsCatId=4;ProdName=Family Meal;Price=999;POSCode=M100;"
                + "Size=Regular;Crust=;quantity=1;totalprize=999.00;toppings=null;" + NO_HALVES + ";" + NO_FREE);
        line("ProductsID=V1103;ProductTypeID=null;ProductsCatId=1;Description=null;ProdName=Hawaiian Delight;Price=0;"
                + "ImgPath=null;Size=Large;Crust=Thin Crust;POSCode=V1103;ProductSize=null;quantity=1;totalprize=0;"
                + "pizzapos=0;iscomposition=" + id);
        line("ProductsID=V1201;ProductTypeID=null;ProductsCatId=9;Description=null;ProdName=Iced Tea;Price=0;"
                + "ImgPath=null;Size=Regular;Crust=;POSCode=V1201;ProductSize=null;quantity=2;totalprize=0;"
                + "pizzapos=0;iscomposition=" + id);
        return id;
    }

    private long halfAndHalf() {
        // Half-and-half rows carry halffirst, halfsecond and a three-slot topping list per half;
        // all slots start empty here.
        return line("ProductsID=140;ProductTypeID=82;ProductsCatId=12;ProdName=Pepperoni Crrrunch , Hawaiian Delight ;"
                + "Price=560;POSCode=P140;Size=Large;Crust=TC;quantity=1;totalprize=560.00;toppings=null;"
                + "freepizza=null;freedrink=null;halffirst=Pepperoni Crrrunch 1;halfsecond=Hawaiian Delight 2;"
                + "firsttoppings=[{ToppingsID=null}, {ToppingsID=null}, {ToppingsID=null}];"
                + "secondtoppings=[{ToppingsID=null}, {ToppingsID=null}, {ToppingsID=null}]");
    }

    private long pizza1954() {
        return line("ProductsID=119;ProductTypeID=30;ProductsCatId=5;ProdName=1954 Pepperoni;Price=420;POSCode=P119;"
                + "Size=Regular;Crust=TC;quantity=1;totalprize=420.00;toppings=null;" + NO_HALVES + ";" + NO_FREE);
    }

    /**
     * Each ';'-separated pair is split at its first '=', so values may themselves contain '=' (as
     * the topping lists do) but never ';'. USERID is fixed to "0" for a guest row. The row id from
     * insert is returned so tests can query the same row later.
     */
    private long line(String fields) {
        ContentValues cv = new ContentValues();
        cv.put(OrderModel.USERID, "0");
        for (String kv : fields.split(";")) {
            cv.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        return db().insert(OrderModel.TABLE, null, cv);
    }

    private SQLiteDatabase db() {
        if (db == null) {
            db = new DatabaseHelper(ctx).getWritableDatabase();
        }
        return db;
    }

    /**
     * The where text is pasted into the SQL as given, so callers quote string values themselves.
     * The result is empty when no row matches, which the removal and merge tests compare against
     * an empty list.
     */
    private List<String> column(String column, String where) {
        List<String> values = new ArrayList<>();
        Cursor c = db().rawQuery("select " + column + " from " + OrderModel.TABLE + " where " + where, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    /** The account as the login screen stores it. */
    private void logIn() {
        UserModel u = new UserModel();
        u.setUserId("1");
        u.setEmailAddress("juan.delacruz@example.com");
        u.setPassword("pizza1234");
        u.setFirstName("Juan");
        u.setLastName("Dela Cruz");
        u.setContactNo("09171234567");
        u.setBirthdate("1990-05-20");
        u.setGender("Male");
        u.setSuperCardNo("1000200030004000");
        u.setStatus("1");
        ArrayList<UserModel> users = new ArrayList<>();
        users.add(u);
        new DatabaseHelper(ctx).insertToTable(UserModel.TABLE, users);
    }

    private ActivityOrder openCart() {
        return Robolectric.buildActivity(ActivityOrder.class).setup().get();
    }

    private static ListView lines(FragmentActivity cart) {
        return cart.findViewById(R.id.checkoutListview);
    }

    private static View row(FragmentActivity cart, int position) {
        ListView list = lines(cart);
        // Rows are inflated from the adapter rather than read from the list's children, so a row
        // is found even when the list was never laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String subtotal(FragmentActivity cart) {
        return ((TextView) cart.findViewById(R.id.summarysubtotal)).getText().toString();
    }

    /** Every text a view shows, the rows of nested lists included. */
    private static String texts(View v) {
        // Each TextView, including subclasses such as buttons, adds its text followed by '|', so
        // contains("Large|") matches a text that ends in Large. Adapter-backed lists are expanded
        // through their adapters before plain ViewGroups are walked. A hidden view adds nothing
        // for its whole subtree.
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('|');
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                b.append(texts(list.getAdapter().getView(i, null, list)));
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    private static void okay(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clicking the positive button only posts work, so the main looper is idled to run the
        // handler before the test looks at the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Fragment shown(FragmentActivity a) {
        // The condition is already true, so this only gives TestUtil.waitFor one pass before the
        // fragment in baseFramelayout is read.
        TestUtil.waitFor("the screen to settle", () -> true);
        return a.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout);
    }

    /**
     * Opens the menu and waits for the pictures it saves of pizzas (type 21) and pasta (type 40); the edit
     * screens then decode them, which needs a device's graphics (NATIVE) to be tried as a device runs it.
     */
    private void browseMenu() {
        // Index 0 opens the first menu page, whose pictures are saved under files/shakeys named by
        // product type.
        Robolectric.buildActivity(ActivityProduct.class, new Intent(ctx, ActivityProduct.class).putExtra("index", 0)).setup();
        TestUtil.waitFor("the pictures", () -> new java.io.File(ctx.getFilesDir(), "shakeys/21.png").exists()
                && new java.io.File(ctx.getFilesDir(), "shakeys/40.png").exists());
    }

    /** Taps the line's edit button and opens the edit screen the app starts. */
    private FragmentActivity edit(int position) {
        return edit(position, true);
    }

    private FragmentActivity edit(int position, boolean laidOut) {
        ActivityOrder cart = openCart();
        // The cart must start ActivityOrderEdit and finish itself; the started intent is then used
        // to build the editor, so the edit screen gets the same extras the app would pass.
        row(cart, position).findViewById(R.id.orderrowedit).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(ActivityOrderEdit.class.getName(), intent.getComponent().getClassName());
        assertTrue(cart.isFinishing());
        // With laidOut false the editor is created, started and resumed but never made visible, so
        // no layout pass runs.
        FragmentActivity editor = laidOut ? Robolectric.buildActivity(ActivityOrderEdit.class, intent).setup().get()
                : Robolectric.buildActivity(ActivityOrderEdit.class, intent).create().start().resume().get();
        // Waits until no dialog is showing, because the edit screen's loading dialog must close
        // before its views are used.
        TestUtil.waitFor("the edit screen to load", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
        return editor;
    }

    /** Taps UPDATE ORDER, confirms "Order Updated." and checks the cart opens again. */
    private void update(FragmentActivity editor, int button) {
        // The button id differs per kind of edit screen, so each caller passes the update button
        // of the screen it opened.
        editor.findViewById(button).performClick();
        okay(TestUtil.waitForDialog("Order Updated."));
        assertEquals(ActivityOrder.class.getName(), TestUtil.waitForStarted(editor).getComponent().getClassName());
    }

    @Test
    public void guestSeesEachLineWithToppingsFreeItemsAndMealPartsAndTheSubtotal() {
        pizzaWithToppings();
        cardPizzaWithFreeItems();
        meal();

        ActivityOrder cart = openCart();

        assertEquals(3, lines(cart).getAdapter().getCount());
        String pizza = texts(row(cart, 0));
        assertTrue(pizza, pizza.contains("Hawaiian Delight|") && pizza.contains("Large|") && pizza.contains("625.00|"));
        assertTrue(pizza, pizza.contains("Cheese|") && pizza.contains("Pineapple|") && !pizza.contains("Ham|"));
        String card = texts(row(cart, 1));
        assertTrue(card, card.contains("with Free 1 Free Classic Cheese - Large|") && card.contains("and 1 Iced Tea|"));
        String meal = texts(row(cart, 2));
        assertTrue(meal, meal.contains("Family Meal|") && meal.contains("Hawaiian Delight|") && meal.contains("Iced Tea|"));
        // 625.00 + 470.00 + 999.00 = 2,094.00; the meal parts add nothing because they are priced
        // 0.
        assertEquals("2,094.00", subtotal(cart));
    }

    @Test
    public void removingAMealRemovesItsPartsAndUpdatesTheSubtotal() {
        long meal = meal();
        spaghetti();
        ActivityOrder cart = openCart();
        // 999.00 for the meal plus 360.00 for two spaghetti gives 1,359.00. After the meal is
        // deleted only 360.00 remains, and no row may still point at the meal through
        // iscomposition.
        assertEquals("1,359.00", subtotal(cart));

        row(cart, 0).findViewById(R.id.orderrowdelete).performClick();
        okay(TestUtil.waitForDialog("Are you sure you want to delete?"));

        assertEquals(1, lines(cart).getAdapter().getCount());
        assertEquals("360.00", subtotal(cart));
        assertEquals(new ArrayList<String>(), column(OrderModel.ORDERID, OrderModel.ISCOMPOSITION + " = '" + meal + "'"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editingAPizzaRewritesItsQuantityAndPriceKeepingTheToppings() {
        long id = pizzaWithToppings();
        browseMenu();
        FragmentActivity editor = edit(0);
        assertEquals("625.00", ((TextView) editor.findViewById(R.id.pizzaprize)).getText().toString());

        // Quantity goes from 1 to 2, so the line total becomes 2 × 625.00 = 1,250.00, and the
        // stored topping list must come back unchanged.
        editor.findViewById(R.id.quantityplus).performClick();
        update(editor, R.id.summaryaddtoorder);

        String where = OrderModel.ORDERID + " = " + id;
        assertEquals("2", column(OrderModel.QUANTITY, where).get(0));
        assertEquals("1,250.00", column(OrderModel.TOTALPRIZE, where).get(0));
        assertEquals("[{ToppingsID=2}, {ToppingsID=null}, {ToppingsID=8}]", column(OrderModel.TOPPINGS, where).get(0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editingAProductRewritesTheLineAndBackReturnsToTheCart() {
        long id = spaghetti();
        browseMenu();
        FragmentActivity editor = edit(0);
        // Quantity goes from 2 to 1 on the spaghetti line. The second edit then leaves through
        // cancel, which must reopen the cart and finish the editor.
        editor.findViewById(R.id.productquantityminus).performClick();
        update(editor, R.id.productaddtoorder);
        assertEquals("1", column(OrderModel.QUANTITY, OrderModel.ORDERID + " = " + id).get(0));

        FragmentActivity again = edit(0);
        again.findViewById(R.id.productcancel).performClick();
        assertEquals(ActivityOrder.class.getName(), TestUtil.waitForStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void editingALineIntoAnEqualOneMergesThem() {
        spaghetti();
        long other = line("ProductsID=122;ProductTypeID=40;ProductsCatId=3;ProdName=Spaghetti;Price=400;POSCode=P122;"
                + "Size=Family;Crust=;quantity=1;totalprize=400.00;toppings=null;" + NO_HALVES + ";" + NO_FREE);
        // Row 1 is the Family spaghetti. Choosing Regular makes it equal to row 0, so its row must
        // disappear and row 0's quantity goes from 2 to 2 + 1 = 3.
        FragmentActivity editor = edit(1);
        // The size grid: Regular, then Family.
        AdapterView<?> sizes = editor.findViewById(R.id.productgridview);
        sizes.performItemClick(sizes.getAdapter().getView(0, null, sizes), 0, 0);
        update(editor, R.id.productaddtoorder);

        assertEquals(new ArrayList<String>(), column(OrderModel.ORDERID, OrderModel.ORDERID + " = " + other));
        assertEquals("3", column(OrderModel.QUANTITY, OrderModel.PRODUCTSID + " = '121'").get(0));
    }

    @Test
    public void editingA1954PizzaRewritesTheLine() {
        long id = pizza1954();
        FragmentActivity editor = edit(0);
        // 420.00 at quantity 2 becomes 840.00.
        editor.findViewById(R.id.productquantityplus).performClick();
        update(editor, R.id.productaddtoorder);
        String where = OrderModel.ORDERID + " = " + id;
        assertEquals("2", column(OrderModel.QUANTITY, where).get(0));
        assertEquals("840.00", column(OrderModel.TOTALPRIZE, where).get(0));
    }

    @Test
    public void editingAHalfAndHalfPricesBothHalvesToppingAtTheChosenSize() {
        long id = halfAndHalf();
        FragmentActivity editor = edit(0);
        android.widget.TabHost tabs = editor.findViewById(R.id.halfhalftabhost);
        // The third tab holds the topping grid. Its first item then opens a size popup, and the
        // Regular button in it adds that topping to each half: 560.00 + 40 + 40 = 640.00, stored
        // in the first slot of both halves' lists.
        tabs.setCurrentTab(2);
        AdapterView<?> grid = editor.findViewById(R.id.halfhalfgridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.regular).performClick();
        // Cheese at Regular (40) on each half.
        assertEquals("640.00", ((TextView) editor.findViewById(R.id.halfhalfprize)).getText().toString());

        update(editor, R.id.halfhalfaddtoorder);
        String where = OrderModel.ORDERID + " = " + id;
        assertEquals("640.00", column(OrderModel.TOTALPRIZE, where).get(0));
        assertEquals("[{ToppingsID=1}, {ToppingsID=null}, {ToppingsID=null}]", column(OrderModel.FIRSTTOPPINGS, where).get(0));
        assertEquals("[{ToppingsID=1}, {ToppingsID=null}, {ToppingsID=null}]", column(OrderModel.SECONDTOPPINGS, where).get(0));
    }

    @Test
    public void editingAMealKeepsItsPartsUnderTheRewrittenLine() {
        meal();
        // Not laid out: the meal screen's layout listener resizes its pizza list on every layout pass.
        FragmentActivity editor = edit(0, false);
        editor.findViewById(R.id.productquantityplus).performClick();
        update(editor, R.id.productaddtoorder);

        // The meal row is looked up by name because the update may store it under a new row id.
        // Exactly one meal must remain at quantity 2 with its two parts pointing at it, and the
        // total count of part rows proves no old parts were left behind.
        List<String> meals = column(OrderModel.ORDERID, OrderModel.PRODNAME + " = 'Family Meal'");
        assertEquals(1, meals.size());
        assertEquals("2", column(OrderModel.QUANTITY, OrderModel.ORDERID + " = " + meals.get(0)).get(0));
        List<String> parts = column(OrderModel.QUANTITY, OrderModel.ISCOMPOSITION + " = '" + meals.get(0) + "'");
        assertEquals(2, parts.size());
        assertEquals(2, column(OrderModel.ORDERID, OrderModel.ISCOMPOSITION + " is not null").size());
    }

    @Test
    public void savingTheCartAsAFavouriteKeepsToppingPositionsAndRefusesADuplicateName() throws Exception {
        logIn();
        pizzaWithToppings();
        ActivityOrder cart = openCart();

        // Saves the same name twice. Only the first attempt may reach the server, so its
        // favourites list must hold one entry, whose Toppings keeps the null slot: 2,null,8.
        for (int i = 0; i < 2; i++) {
            cart.findViewById(R.id.orderaddfave).performClick();
            android.app.Dialog name = ShadowDialog.getLatestDialog();
            ((EditText) name.findViewById(R.id.customdialogedttxt)).setText("Friday");
            name.findViewById(R.id.customdialogokay).performClick();
            TestUtil.waitForDialog(i == 0 ? "Your favorite has been saved." : "Favorite name already exists.");
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }

        JSONArray faves = server.favorites();
        assertEquals(1, faves.length());
        JSONObject fave = faves.getJSONObject(0);
        assertEquals("Friday", fave.getString("fave_name"));
        assertEquals("2,null,8", fave.getJSONArray("fave_orders").getJSONObject(0).getString("Toppings"));
    }

    @Test
    public void checkingAPromoCodeTellsWhatItGivesEvenToAGuest() {
        pizzaWithToppings();
        ActivityOrder cart = openCart();

        ((EditText) cart.findViewById(R.id.edt_promocode)).setText(" LESS100 ");
        cart.findViewById(R.id.btn_validate_promo).performClick();
        TestUtil.waitForDialog("Promo code is valid: \u20b1 100.00 discount.");
    }

    @Test
    public void checkoutNeedsTheMinimumForTheDeliveryTypeAndAsksAGuestToLogInFirst() {
        // Two iced teas total 90.00, under the P300.00 minimum asked for with the default delivery
        // type. Adding spaghetti brings the cart to 450.00, which fails the P500.00 minimum of
        // delivery type 1 but passes type 0, where a guest is sent to account confirmation bound
        // for delivery_info.
        line("ProductsID=125;ProductTypeID=60;ProductsCatId=9;ProdName=Iced Tea;Price=45;POSCode=P125;"
                + "Size=Regular;Crust=;quantity=2;totalprize=90.00;toppings=null;" + NO_HALVES + ";" + NO_FREE);
        ActivityOrder cart = openCart();
        cart.findViewById(R.id.ordercheckout).performClick();
        TestUtil.waitForDialog("Minimum purchase of P300.00");

        spaghetti();
        new ShakeysApplication().saveToPrefs(cart, ShakeysApplication.PREFS_DELIVERY_TYPE, 1);
        cart = openCart();
        cart.findViewById(R.id.ordercheckout).performClick();
        TestUtil.waitForDialog("Minimum purchase of P500.00");

        new ShakeysApplication().saveToPrefs(cart, ShakeysApplication.PREFS_DELIVERY_TYPE, 0);
        cart = openCart();
        cart.findViewById(R.id.ordercheckout).performClick();
        Fragment next = shown(cart);
        assertTrue(String.valueOf(next), next instanceof FragmentAccConfirmation);
        assertEquals("delivery_info", next.getArguments().getString("tofragment"));
    }

    @Test
    public void aLoggedInUserChecksOutToTheDeliveryScreen() {
        logIn();
        pizzaWithToppings();
        ActivityOrder cart = openCart();
        cart.findViewById(R.id.ordercheckout).performClick();
        Fragment next = shown(cart);
        assertTrue(String.valueOf(next), next instanceof FragmentDeliveryInfo);
        // A logged-in user goes straight to the delivery screen, which receives the stored user id
        // "1".
        assertEquals("1", next.getArguments().getString("userid"));
    }
}
