package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valvato.shakeys.fragments.FragmentProductList;
import com.valvato.shakeys.model.OrderModel;

import com.valvato.shakeys.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MenuTest.RealTabHost.class, MenuTest.RealTabSpec.class})
public class MenuTest {
    /** Robolectric's own TabHost shadow keeps tabs in a list of its own; this runs the real TabHost. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    private StubServer server;
    private DatabaseHelper dbh;

    @Before
    public void start() throws Exception {
        server = TestUtil.startAppWithCatalogue();
        Constants.TransactionNo = "1001";
        Constants.product_item.clear();
        dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private ActivityProduct openMenu() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProduct.class).putExtra("index", 0);
        return Robolectric.buildActivity(ActivityProduct.class, intent).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the screen shown last in the menu's frame (the menu, or a product screen over it). */
    private static View top(FragmentActivity activity) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    private static <T extends Fragment> T page(FragmentActivity activity, Class<T> type) {
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static View row(ListView list, int position) {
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
        row(list, position).findViewById(R.id.addtoorder).performClick();
        return top(menu);
    }

    private static void answer(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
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
        assertEquals(names.length, strip.getTabCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(strip.getChildTabViewAt(i), R.id.tabsText));
        }

        strip.getChildTabViewAt(2).performClick();
        ListView pasta = page(menu, FragmentProductList.class).getView().findViewById(R.id.list_pizza);
        View spaghetti = row(pasta, 0);
        assertEquals("Spaghetti", text(spaghetti, R.id.prodname));
        assertEquals("*Price starts at ₱", text(spaghetti, R.id.pricelabel));
        assertEquals("180.00", text(spaghetti, R.id.price));
        assertEquals("Price is ₱", text(row(pasta, 1), R.id.pricelabel));

        File picture = new File(menu.getFilesDir(), "shakeys/40.png");
        TestUtil.waitFor("the pictures", picture::exists);
        controller.pause().resume();
        ImageView image = row(pasta, 0).findViewById(R.id.prodimage);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }
}
