/*
 * Exercises the product menu, opened directly on tab 0 against the stub catalogue server. The
 * tests check its tabs, product screens and card-holder rules, and the order rows each add writes
 * to the local database. start() sets a transaction number as the delivery set-up leaves it and
 * empties Constants.product_item; assertions then read the cart back through
 * DatabaseHelper.getAllOrder. The helpers find the fragment shown last in the menu's frame, build
 * list rows straight from adapters, and idle the main looper after every tap, so fragment
 * transactions and dialogs have settled before the next check. Card holders are faked by inserting
 * a user row and setting the user-type preference to 2, with no log-in.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.fragments.FragmentProductList;
import com.valvato.shakeys.fragments.FragmentProductPizza;
import com.valvato.shakeys.fragments.FragmentProductPizza1954;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.valvato.shakeys.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private StubServer server;
    /**
     * Reads the cart and user rows the menu writes, through the same database helper class the app
     * uses.
     */
    private DatabaseHelper dbh;

    @Before
    public void start() throws Exception {
        server = TestUtil.startAppWithCatalogue();
        // A non-empty transaction number, as the delivery set-up leaves it before opening the
        // menu.
        Constants.TransactionNo = "1001";
        // A static list, emptied so that products kept by another test do not carry over.
        Constants.product_item.clear();
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private ActivityProduct openMenu() {
        // Same extra the delivery set-up sends: open on the first tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProduct.class).putExtra("index", 0);
        return Robolectric.buildActivity(ActivityProduct.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen shown last in the menu's frame (the menu, or a product screen over it). */
    private static View top(FragmentActivity activity) {
        // Idles first so a pending fragment transaction has been committed; the manager lists
        // fragments in the order they were added, so the last one is the screen on top.
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        idle();
        // Returns the first fragment of that class, and fails the test when there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static View row(ListView list, int position) {
        // A null convert view makes the adapter build a fresh row, with its listeners bound,
        // without the ListView having been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** Taps the "add to order" of a product row, and returns the product screen it opens. */
    private static View open(FragmentActivity menu, ListView list, int position) {
        // The product screen is added over the menu, so it is then the top fragment.
        row(list, position).findViewById(R.id.addtoorder).performClick();
        return top(menu);
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** A popup on screen with that text, also when a later one (a progress popup) came over it. */
    private static AlertDialog shown(String text) {
        idle();
        // Searches every dialog shown so far, not only the latest, because a progress popup may
        // have opened after the wanted one; String.valueOf turns a missing message into "null" so
        // contains() cannot throw.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no popup saying " + text);
    }

    private ArrayList<HashMap<String, String>> cart() {
        return dbh.getAllOrder();
    }

    @Test
    public void menuShowsOneTabPerActiveCategoryWithPricesAndPictures() {
        ActivityController<ActivityProduct> controller = Robolectric.buildActivity(ActivityProduct.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityProduct.class).putExtra("index", 0)).setup();
        ActivityProduct menu = controller.get();
        TabHost tabs = menu.findViewById(R.id.tabhost);
        TabWidget strip = tabs.getTabWidget();
        String[] names = {"Pizza", "Pizza 1954", "Pasta", "Meals", "Drinks"};
        // Five active categories in the stub catalogue, one tab each, in this order.
        assertEquals(names.length, strip.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(strip.getChildTabViewAt(i), R.id.tabsText));
        }

        // Tab 2 is Pasta.
        strip.getChildTabViewAt(2).performClick();
        ListView pasta = page(menu, FragmentProductList.class).getView().findViewById(R.id.list_pizza);
        View spaghetti = row(pasta, 0);
        assertEquals("Spaghetti", text(spaghetti, R.id.prodname));
        // Row 0 has sizes and shows a starting price with an asterisk; row 1 has a single price.
        assertEquals("*Price starts at ₱", text(spaghetti, R.id.pricelabel));
        assertEquals("180.00", text(spaghetti, R.id.price));
        assertEquals("Price is ₱", text(row(pasta, 1), R.id.pricelabel));

        // Pictures are saved under the app's files directory as shakeys/<id>.png; the test waits
        // for this one, then pauses and resumes before building the row again and expecting a
        // bitmap.
        File picture = new File(menu.getFilesDir(), "shakeys/40.png");
        TestUtil.waitFor("the pictures", picture::exists);
        controller.pause().resume();
        ImageView image = row(pasta, 0).findViewById(R.id.prodimage);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    private static ListView pizzas(ActivityProduct menu) {
        return page(menu, FragmentProductPizza.class).getView().findViewById(R.id.list_pizza);
    }

    @Test
    public void regularPizzaWithAToppingGoesToTheCart() {
        ActivityProduct menu = openMenu();
        // In the regular list Hawaiian Delight is at position 1; for a card holder it is at 0.
        View pizza = open(menu, pizzas(menu), 1);
        assertEquals("Hawaiian Delight", text(pizza, R.id.pizzaname));
        click(pizza, R.id.pizzalarge);
        click(pizza, R.id.pizzafhand);
        // Both a size and a crust must be tapped before a price shows.
        assertEquals("550.00", text(pizza, R.id.pizzaprize));

        GridView toppings = pizza.findViewById(R.id.gridview);
        TestUtil.waitFor("the toppings", () -> toppings.getAdapter() != null);
        // Tapping a topping opens a size popup for it; large is chosen.
        toppings.performItemClick(toppings, 0, 0);
        PopupWindow sizes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(sizes.getContentView(), R.id.large);
        click(pizza, R.id.quantityplus);
        assertEquals("2", text(pizza, R.id.quantity));
        // (550 pizza + 60 large topping) × 2 = 1,220.00.
        assertEquals("1,220.00", text(pizza, R.id.pizzaprize));
        click(pizza, R.id.summaryaddtoorder);

        AlertDialog added = TestUtil.waitForDialog("Hawaiian Delight was added to your cart.");
        HashMap<String, String> line = cart().get(0);
        assertEquals("110", line.get(OrderModel.PRODUCTSID));
        assertEquals("Large", line.get(OrderModel.SIZE));
        assertEquals("HT", line.get(OrderModel.CRUST));
        assertEquals("P110", line.get(OrderModel.POSCODE));
        // The unit price is stored without the topping, and the total is stored as the formatted
        // string.
        assertEquals("550", line.get(OrderModel.PRICE));
        assertEquals("2", line.get(OrderModel.QUANTITY));
        assertEquals("1,220.00", line.get(OrderModel.TOTALPRIZE));
        // Three topping slots are kept; only the first is filled.
        assertEquals("[{ToppingsID=2}, {ToppingsID=null}, {ToppingsID=null}]", line.get(OrderModel.TOPPINGS));
        // With no free pizza the column holds the string "null".
        assertEquals("null", line.get(OrderModel.FREEPIZZA));

        // The negative button of the "added" dialog goes to the order screen.
        answer(added, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ActivityOrder.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    private void setPref(String key, int value) {
        new ShakeysApplication().saveToPrefs(RuntimeEnvironment.getApplication(), key, value);
    }

    private int pref(String key) {
        return new ShakeysApplication().getFromPrefs(RuntimeEnvironment.getApplication(), key);
    }

    /** The account row a log-in leaves, and the user type the delivery set-up saves for a card holder. */
    private void signInCardHolder(String userId, String cardNo) {
        UserModel user = new UserModel();
        user.setUserId(userId);
        user.setSuperCardNo(cardNo);
        user.setStatus("1");
        ArrayList<UserModel> users = new ArrayList<UserModel>();
        users.add(user);
        dbh.insertToTable(UserModel.TABLE, users);
        // User type 2 is what the delivery set-up saves for a card holder.
        setPref(ShakeysApplication.PREFS_USER_TYPE, 2);
    }

    @Test
    public void cardHolderEnteringTheMenuIsWarnedBeforeTheCardExpires() {
        signInCardHolder("5", "1000200030004002");
        openMenu();
        // The stub account for user 5 is close to expiry: the warning leaves the user a card
        // holder.
        answer(TestUtil.waitForDialog("You only have 5day/s left before your Supercard expires."), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, pref(ShakeysApplication.PREFS_USER_TYPE));

        // Clears the first user so only the second one counts as logged in.
        dbh.delAllUser();
        signInCardHolder("4", "1000200030004001");
        openMenu();
        answer(TestUtil.waitForDialog("Your SuperCard has expired."), AlertDialog.BUTTON_POSITIVE);
        // An expired card drops the user to regular prices, user type 0.
        assertEquals(0, pref(ShakeysApplication.PREFS_USER_TYPE));
    }

    @Test
    public void cardHolderWithoutACardNumberAddsTheCardInThePopup() throws Exception {
        // A card number of "null" makes the menu open the add-card popup.
        signInCardHolder("2", "null");
        openMenu();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Submitting the empty popup is rejected before anything is sent.
        click(popup, R.id.updatesupercardsubmit);
        answer(TestUtil.waitForDialog("Please insert your supercard number."), AlertDialog.BUTTON_POSITIVE);

        ((EditText) popup.findViewById(R.id.updatesupercardnumber)).setText("1000200030004003");
        ((EditText) popup.findViewById(R.id.updatesupercardcode)).setText("4567");
        click(popup, R.id.updatesupercardsubmit);
        TestUtil.waitForDialog("Supercard successfully added to your account.");
        // The number is saved both on the server account and in the local user row.
        assertEquals("1000200030004003", server.account("maria.santos@example.com").getString("SuperCardNo"));
        assertEquals("1000200030004003", dbh.getLoggedInUser().get(0).get(UserModel.SUPERCARDNO));
        assertEquals(2, pref(ShakeysApplication.PREFS_USER_TYPE));
    }

    @Test
    public void cardHolderLeavingTheCardPopupPaysRegularPrices() {
        // An empty card number opens the popup too; dismissing it drops the user to type 0.
        signInCardHolder("2", "");
        openMenu();
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.updatesupercarddismiss);
        answer(TestUtil.waitForDialog("Regular price will apply"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, pref(ShakeysApplication.PREFS_USER_TYPE));
    }

    @Test
    public void cardBuyerHasTheCardLineInTheCart() {
        // User type 1 is a guest who wants a card.
        setPref(ShakeysApplication.PREFS_USER_TYPE, 1);
        openMenu();
        // Opened twice, yet only one card line is in the cart, so the line is not added again.
        openMenu();
        assertEquals(1, cart().size());
        HashMap<String, String> line = cart().get(0);
        assertEquals("157", line.get(OrderModel.PRODUCTSID));
        assertEquals("Super Card", line.get(OrderModel.PRODNAME));
        assertEquals("1", line.get(OrderModel.QUANTITY));
        assertEquals("700", line.get(OrderModel.TOTALPRIZE));

        setPref(ShakeysApplication.PREFS_USER_TYPE, 0);
        openMenu();
        // Going back to type 0 removes the card line.
        assertEquals(0, cart().size());
    }

    private static void pick(View screen, int grid, int position) {
        GridView g = screen.findViewById(grid);
        // Position and id are passed the same, since the grids' click handlers are given both.
        g.performItemClick(g, position, position);
        idle();
    }

    @Test
    public void cardHolderGetsCardPricesAndAFreePizzaAndDrink() {
        signInCardHolder("1", "1000200030004000");
        ActivityProduct menu = openMenu();
        ListView list = pizzas(menu);
        assertEquals("Hawaiian Delight", text(row(list, 0), R.id.prodname));
        // Card-holder prices, with a different order in the list.
        assertEquals("300.00", text(row(list, 0), R.id.price));

        View pizza = open(menu, list, 0);
        // shown() is used because a progress popup may sit over the free-pizza notice.
        answer(shown("max of 3 FREE PIZZAS"), AlertDialog.BUTTON_POSITIVE);
        click(pizza, R.id.pizzalarge);
        click(pizza, R.id.pizzathin);
        click(pizza, R.id.quantityplus);
        // Card price 470 × 2 = 940.00.
        assertEquals("940.00", text(pizza, R.id.pizzaprize));
        click(pizza, R.id.summaryaddtoorder);
        // A card holder must choose the free pizza and drink before the line is added.
        answer(TestUtil.waitForDialog("Please select your free pizza and drink."), AlertDialog.BUTTON_POSITIVE);
        pick(pizza, R.id.freepizzagridview, 0);
        pick(pizza, R.id.freedrinkgridview, 0);
        click(pizza, R.id.summaryaddtoorder);

        TestUtil.waitForDialog("Hawaiian Delight was added to your cart.");
        HashMap<String, String> line = cart().get(0);
        assertEquals("109", line.get(OrderModel.PRODUCTSID));
        assertEquals("470", line.get(OrderModel.PRICE));
        assertEquals("SC-21-L-TC", line.get(OrderModel.POSCODE));
        assertEquals("940.00", line.get(OrderModel.TOTALPRIZE));
        assertEquals("128", line.get(OrderModel.FREEPIZZA));
        assertEquals("125", line.get(OrderModel.FREEDRINK));
        // One free pizza and one drink per pizza ordered, so 2 each for a quantity of 2.
        assertEquals("2", line.get(OrderModel.FREEPIZZACOUNT));
        assertEquals("2", line.get(OrderModel.FREEDRINKCOUNT));
        // The running count of free pizzas is kept in a preference.
        assertEquals(2, pref(ShakeysApplication.PREFS_FREE_PIZZA));
    }

    @Test
    public void cardHolderOrdersAPizza1954InTheSizeTapped() {
        signInCardHolder("1", "1000200030004000");
        // With this preference set, the free-pizza notice the previous test answers is not waited
        // for here.
        setPref(ShakeysApplication.PREFS_FREE_PIZZA_POP, 1);
        ActivityProduct menu = openMenu();
        // Waits for the 1954 picture so the product screen can show it as a bitmap.
        TestUtil.waitFor("the pictures", () -> new File(menu.getFilesDir(), "shakeys/30.png").exists());
        ((TabHost) menu.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        ListView list = page(menu, FragmentProductPizza1954.class).getView().findViewById(R.id.list_pizza);
        View pizza = open(menu, list, 0);
        assertEquals("1954 Pepperoni", text(pizza, R.id.productname));
        assertTrue(((ImageView) pizza.findViewById(R.id.productpic)).getDrawable() instanceof BitmapDrawable);

        click(pizza, R.id.productquantityplus);
        pick(pizza, R.id.productgridview, 1);
        // Size at position 1 is Large: 570 × 2 = 1,140.00.
        assertEquals("1,140.00", text(pizza, R.id.productprice));
        pick(pizza, R.id.freeproductpizzagridview, 0);
        pick(pizza, R.id.freeproductdrinkgridview, 1);
        click(pizza, R.id.productaddtoorder);

        TestUtil.waitForDialog("1954 Pepperoni was added to your cart.");
        HashMap<String, String> line = cart().get(0);
        assertEquals("120", line.get(OrderModel.PRODUCTSID));
        assertEquals("Large", line.get(OrderModel.SIZE));
        assertEquals("TC", line.get(OrderModel.CRUST));
        assertEquals("570", line.get(OrderModel.PRICE));
        assertEquals("SC-30-L", line.get(OrderModel.POSCODE));
        assertEquals("1,140.00", line.get(OrderModel.TOTALPRIZE));
        assertEquals("128", line.get(OrderModel.FREEPIZZA));
        assertEquals("127", line.get(OrderModel.FREEDRINK));
        assertEquals("2", line.get(OrderModel.FREEPIZZACOUNT));
    }

    @Test
    public void halfAndHalfPizzaGoesToTheCart() {
        ActivityProduct menu = openMenu();
        // Picks position 0 (Hawaiian Delight) and then position 1 (Pepperoni Crrrunch).
        View pizza = halfAndHalf(menu, 0, 1);
        assertEquals("Hawaiian Delight , Pepperoni Crrrunch ", text(pizza, R.id.halfhalfname1));
        click(pizza, R.id.halfhalfaddtoorder);
        // Size and crust are required, as for a whole pizza.
        answer(TestUtil.waitForDialog("Please select your pizza size and crust."), AlertDialog.BUTTON_POSITIVE);
        click(pizza, R.id.halfhalfparty);
        click(pizza, R.id.halfhalffhand);
        GridView toppings = pizza.findViewById(R.id.halfhalfgridview);
        TestUtil.waitFor("the toppings", () -> toppings.getAdapter() != null);
        toppings.performItemClick(toppings, 0, 0);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.large);
        // The topping popup is answered with large, as in the regular-pizza test.
        assertEquals("840.00", text(pizza, R.id.halfhalfprize));
        click(pizza, R.id.halfhalfaddtoorder);

        TestUtil.waitForDialog("was added to your cart.");
        HashMap<String, String> line = cart().get(0);
        assertEquals("143", line.get(OrderModel.PRODUCTSID));
        // The cart lists the halves in the other order from the picks, Pepperoni Crrrunch first;
        // the chosen topping lands in the first half's toppings.
        assertEquals("Pepperoni Crrrunch , Hawaiian Delight ", line.get(OrderModel.PRODNAME));
        assertEquals("Pepperoni Crrrunch 1", line.get(OrderModel.HALFFIRST));
        assertEquals("Hawaiian Delight 2", line.get(OrderModel.HALFSECOND));
        assertEquals("Party", line.get(OrderModel.SIZE));
        assertEquals("HT", line.get(OrderModel.CRUST));
        assertEquals("[{ToppingsID=2}, {ToppingsID=null}, {ToppingsID=null}]", line.get(OrderModel.FIRSTTOPPINGS));
        assertEquals("[{ToppingsID=null}, {ToppingsID=null}, {ToppingsID=null}]", line.get(OrderModel.SECONDTOPPINGS));
        assertEquals("840.00", line.get(OrderModel.TOTALPRIZE));
    }

    @Test
    public void halfAndHalfQuantityWaitsForTheCrustWhenTheFirstHalfIsThePricier() {
        ActivityProduct menu = openMenu();
        View pizza = halfAndHalf(menu, 1, 0);
        // Halves picked as 1 then 0, so Pepperoni Crrrunch is first.
        click(pizza, R.id.halfhalfparty);
        click(pizza, R.id.halfhalfquantityplus);
        // With only a size chosen, plus leaves the quantity at 1.
        assertEquals("1", text(pizza, R.id.halfhalfquantity));
        click(pizza, R.id.halfhalffhand);
        click(pizza, R.id.halfhalfquantityplus);
        assertEquals("2", text(pizza, R.id.halfhalfquantity));
        // After the crust, plus works: 780 × 2 = 1,560.00.
        assertEquals("1,560.00", text(pizza, R.id.halfhalfprize));
    }

    /** Picks the two halves in the half-and-half's flavour grid, in that order, and opens the pizza. */
    private static View halfAndHalf(ActivityProduct menu, int firstHalf, int secondHalf) {
        ListView list = pizzas(menu);
        // The half-and-half entry is the last row of the pizza list; its first screen is a flavour
        // grid.
        View flavours = open(menu, list, list.getAdapter().getCount() - 1);
        pick(flavours, R.id.halfhalfgridview, firstHalf);
        pick(flavours, R.id.halfhalfgridview, secondHalf);
        // Confirming the two flavours replaces the grid with the half-and-half pizza screen on
        // top.
        click(flavours, R.id.halfhalfaddtoorder);
        return top(menu);
    }

    /** The list of the menu tab at that position, after a tap on the tab. */
    private static ListView tab(ActivityProduct menu, int position) {
        ((TabHost) menu.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(position).performClick();
        idle();
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            // Several list tabs share FragmentProductList, so the tab is told apart by its "pos"
            // argument.
            if (f instanceof FragmentProductList && f.getArguments().getInt("pos") == position) {
                return f.getView().findViewById(R.id.list_pizza);
            }
        }
        throw new AssertionError("no list at tab " + position);
    }

    /** Picks the meal's pizza as the user does: a flavour from the drop-down, then a size and a crust. */
    private static void pickPizza(View meal, int listPosition) {
        // Only the meal's first pizza choice row is filled.
        View row = ((ListView) meal.findViewById(R.id.lv_pizzachoices)).getChildAt(0);
        MaterialSpinner spinner = row.findViewById(R.id.pizzaspinner);
        spinner.performClick();
        // Opens the drop-down, then taps the flavour at that position in its list.
        spinner.getListView().performItemClick(spinner.getListView(), listPosition, listPosition);
        click(row, R.id.regular8);
        click(row, R.id.hand_tossed);
    }

    private static void addDrink(View meal, int position) {
        ((TabHost) meal.findViewById(R.id.tabhost)).setCurrentTab(1);
        idle();
        GridView drinks = meal.findViewById(R.id.groupmealgridview);
        // Each call builds a fresh row for the position and presses its plus, so the count is kept
        // in the adapter's data, not in the view.
        drinks.getAdapter().getView(position, null, drinks).findViewById(R.id.quantityplus).performClick();
        idle();
    }

    @Test
    public void mealWithAPizzaAndDrinksGoesToTheCartWithItsComposition() {
        ActivityProduct menu = openMenu();
        View meal = open(menu, tab(menu, 3), 0);
        assertEquals("Family Meal", text(meal, R.id.productname));
        pickPizza(meal, 0);
        addDrink(meal, 0);
        addDrink(meal, 1);
        GridView drinks = meal.findViewById(R.id.groupmealgridview);
        // A drink within the included count shows no additional charge.
        assertEquals(View.GONE, drinks.getAdapter().getView(0, null, drinks).findViewById(R.id.txt_additional).getVisibility());
        click(meal, R.id.productaddtoorder);

        TestUtil.waitForDialog("Family Meal was added to your cart.");
        HashMap<String, String> line = cart().get(0);
        assertEquals(1, cart().size());
        assertEquals("M100", line.get(OrderModel.POSCODE));
        // The meal is priced as a whole, not from its parts.
        assertEquals("999.00", line.get(OrderModel.TOTALPRIZE));
        ArrayList<HashMap<String, String>> items = dbh.getAllOrderItem(line.get(OrderModel.ORDERID));
        // One pizza plus two drinks, kept as separate item rows under the meal's order id.
        assertEquals(3, items.size());
        assertEquals("V1108", items.get(0).get(OrderModel.PRODUCTSID));
        assertEquals("Hand Tossed", items.get(0).get(OrderModel.CRUST));
        assertEquals("V1202", items.get(1).get(OrderModel.PRODUCTSID));
        // The drinks come out in reverse order of adding, each with quantity 1.
        assertEquals("V1201", items.get(2).get(OrderModel.PRODUCTSID));
        assertEquals("1", items.get(2).get(OrderModel.QUANTITY));
    }

    @Test
    public void productWithSizesGoesToTheCartInTheSizeTapped() {
        ActivityProduct menu = openMenu();
        View pasta = open(menu, tab(menu, 2), 0);
        click(pasta, R.id.productquantityplus);
        pick(pasta, R.id.productgridview, 1);
        // Size at position 1 is Family: 400 × 2 = 800.00.
        assertEquals("800.00", text(pasta, R.id.productprice));
        click(pasta, R.id.productaddtoorder);

        TestUtil.waitForDialog("Spaghetti was added to your cart.");
        HashMap<String, String> line = cart().get(0);
        assertEquals("122", line.get(OrderModel.PRODUCTSID));
        assertEquals("Family", line.get(OrderModel.SIZE));
        assertEquals("2", line.get(OrderModel.QUANTITY));
        assertEquals("800.00", line.get(OrderModel.TOTALPRIZE));
    }

    @Test
    public void sizeAndCrustMustBeChosenBeforeAdding() {
        ActivityProduct menu = openMenu();
        View pizza = open(menu, pizzas(menu), 1);
        click(pizza, R.id.pizzalarge);
        // A size without a crust is rejected.
        click(pizza, R.id.summaryaddtoorder);
        answer(TestUtil.waitForDialog("Please select your pizza size and crust."), AlertDialog.BUTTON_POSITIVE);
        // Cancelling closes the pizza screen so the pasta one can be opened.
        click(pizza, R.id.summarycancel);

        View pasta = open(menu, tab(menu, 2), 0);
        click(pasta, R.id.productaddtoorder);
        // Nothing is written until a size is chosen.
        TestUtil.waitForDialog("Please select a size.");
        assertEquals(0, cart().size());
    }

    @Test
    public void cardHolderGetsAtMostThreeFreePizzas() {
        signInCardHolder("1", "1000200030004000");
        setPref(ShakeysApplication.PREFS_FREE_PIZZA_POP, 1);
        // Two free pizzas already used out of three.
        setPref(ShakeysApplication.PREFS_FREE_PIZZA, 2);
        ActivityProduct menu = openMenu();
        View pizza = open(menu, pizzas(menu), 0);
        click(pizza, R.id.quantityplus);
        // Only one free pizza remains, so plus is refused and the quantity stays 1.
        answer(TestUtil.waitForDialog("You have availed the maximum number of free pizzas"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", text(pizza, R.id.quantity));
        click(pizza, R.id.pizzalarge);
        click(pizza, R.id.pizzathin);
        pick(pizza, R.id.freepizzagridview, 0);
        pick(pizza, R.id.freedrinkgridview, 0);
        click(pizza, R.id.summaryaddtoorder);
        answer(TestUtil.waitForDialog("Hawaiian Delight was added to your cart."), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", cart().get(0).get(OrderModel.FREEPIZZACOUNT));
        // The used count reaches the limit of 3.
        assertEquals(3, pref(ShakeysApplication.PREFS_FREE_PIZZA));

        ListView list = pizzas(menu);
        assertEquals("Classic Cheese", text(row(list, 0), R.id.prodname));
        View next = open(menu, list, 1);
        // Once 3 are used, the next pizza shows no free-pizza offer.
        assertEquals(View.GONE, next.findViewById(R.id.freepizzatxt).getVisibility());
        click(next, R.id.pizzalarge);
        click(next, R.id.pizzathin);
        // A card price still applies without the free pizza.
        assertEquals("520.00", text(next, R.id.pizzaprize));
    }

    @Test
    public void mealNeedsEachGroupFilledToItsMaximum() {
        ActivityProduct menu = openMenu();
        ListView meals = tab(menu, 3);
        View meal = open(menu, meals, 0);
        click(meal, R.id.productaddtoorder);
        // The pizza group needs exactly one pizza; that is checked first.
        answer(TestUtil.waitForDialog("Quantity of Pizza should be 1"), AlertDialog.BUTTON_POSITIVE);
        pickPizza(meal, 0);
        addDrink(meal, 0);
        click(meal, R.id.productaddtoorder);
        // The drinks group needs exactly two; one is not enough.
        answer(TestUtil.waitForDialog("Quantity of Drinks should be 2"), AlertDialog.BUTTON_POSITIVE);
        addDrink(meal, 0);
        addDrink(meal, 1);
        // A third drink is refused with a toast.
        assertEquals("Exceed Already", ShadowToast.getTextOfLatestToast());

        // Going back and opening the meal again starts with empty groups, so the pizza is asked
        // for again and nothing reaches the cart.
        menu.onBackPressed();
        meal = open(menu, meals, 0);
        click(meal, R.id.productaddtoorder);
        TestUtil.waitForDialog("Quantity of Pizza should be 1");
        assertEquals(0, cart().size());
    }
}
