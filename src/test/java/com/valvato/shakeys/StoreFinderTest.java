/*
 * Runs the store finder screen under Robolectric against the stub server with the catalogue
 * loaded, granting location permissions before the activity is built. Tests feed the screen a
 * location fix through the shadow LocationManager, then check the nearby-store list, the search
 * box's suggestions and the map fragment the screen opens in its base frame for a chosen store.
 * The map's markers, click listener and info-window adapter are read by reflection from the
 * GoogleMap the MapView hands back.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.valvato.shakeys.fragments.FragmentStoreFinderMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreFinderTest {
    private StubServer server;
    private ActivityController<ActivityStoreFinder> controller;
    private ActivityStoreFinder finder;

    @Before
    public void openStoreFinder() throws Exception {
        server = TestUtil.startAppWithCatalogue();
        // Granted before setup, because by the end of setup the screen has registered for location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Kept as a controller so the lifecycle can be driven to destroy in
        // closingTheScreenStopsTheLocationUpdates.
        controller = Robolectric.buildActivity(ActivityStoreFinder.class).setup();
        finder = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void moveTo(double lat, double lng) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // Delivers the fix to the registered listener, then idles so the store lookup's result is
        // applied.
        shadowOf((LocationManager) finder.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView storeList() {
        return finder.findViewById(R.id.locationlist);
    }

    private FragmentStoreFinderMap openedMap() {
        // Lets the fragment transaction that the click or search started commit first.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment top = finder.getSupportFragmentManager().findFragmentById(R.id.baseFramelayout);
        assertTrue(top instanceof FragmentStoreFinderMap);
        return (FragmentStoreFinderMap) top;
    }

    @Test
    public void storesWithinTenKilometresAreListedWithTheirOpeningTime() {
        moveTo(14.5995, 120.9842);

        // The wait dialog is closed once stores are listed.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        ListAdapter rows = storeList().getAdapter();
        // Four stores are expected near this point.
        assertEquals(4, rows.getCount());
        View first = rows.getView(0, null, storeList());
        assertEquals("Ermita", ((TextView) first.findViewById(R.id.storename)).getText().toString());
        assertEquals("10:00 AM - 10:00 PM", ((TextView) first.findViewById(R.id.locationhrs)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.distancekm)).getText().toString().endsWith("km"));

        // Clicking the first row opens the map for that store, with its address passed as the
        // "add" argument.
        storeList().performItemClick(first, 0, 0);
        assertEquals("1340 Roxas Boulevard, Ermita, Manila", openedMap().getArguments().getString("add"));
    }

    @Test
    public void noStoreInRangeGivesAnEmptyListAndClosesTheWait() {
        // A point with no store near it.
        moveTo(7.0731, 125.6128);

        assertEquals(0, storeList().getAdapter().getCount());
        // The wait dialog closes even when there are no results.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingTheScreenStopsTheLocationUpdates() {
        LocationManager locations = (LocationManager) finder.getSystemService(Context.LOCATION_SERVICE);
        // One listener is registered once setup has finished.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        // Tearing the activity down removes it.
        assertEquals(0, shadowOf(locations).getLocationUpdateListeners().size());
    }

    /** Types into the search box and picks the first suggestion, as the drop-down list does. */
    private void search(String text) {
        AutoCompleteTextView search = finder.findViewById(R.id.autocompletesearch);
        search.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        // The drop-down is never shown here, so its adapter is put in a new ListView and the item
        // listener is called at position 0, the way a tap on the first suggestion would.
        ListView dropDown = new ListView(finder);
        dropDown.setAdapter(search.getAdapter());
        // Exactly one suggestion is expected for the text.
        assertEquals(1, dropDown.getCount());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    }

    @Test
    public void searchingAnAddressOpensThatStore() {
        search("quiapo");

        FragmentStoreFinderMap map = openedMap();
        assertEquals("Quezon Boulevard, Quiapo, Manila", map.getArguments().getString("add"));
        // The latitude is passed as a string, here "14.599".
        assertEquals("14.599", map.getArguments().getString("lat"));
    }

    @Test
    public void aSearchMatchesWordsWithSpacesAnywhereInTheAddress() {
        // Two words with a space between them still match inside the longer address.
        search("ayala avenue");

        assertEquals("6750 Ayala Avenue, Makati", openedMap().getArguments().getString("add"));
    }

    @Test
    public void theMapShowsThePickedStoreAndTheOthers() throws Exception {
        search("quiapo");
        MapView mapView = openedMap().getView().findViewById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The getMapAsync callback runs on the looper, so the map is read after idling.
        mapView.getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();

        // Five markers, with the picked store first and its info window open, and the other stores
        // after it.
        List<Marker> markers = field(map[0], "markers");
        assertEquals(5, markers.size());
        assertEquals("Quezon Boulevard, Quiapo, Manila", markers.get(0).getTitle());
        assertTrue((Boolean) field(markers.get(0), "infoWindowShown"));
        assertEquals("6750 Ayala Avenue, Makati", markers.get(3).getTitle());

        GoogleMap.OnMarkerClickListener click = field(map[0], "markerClickListener");
        // Returning false leaves the map's default marker-click behaviour in place.
        assertFalse(click.onMarkerClick(markers.get(3)));
        GoogleMap.InfoWindowAdapter info = field(map[0], "infoWindowAdapter");
        View window = info.getInfoContents(markers.get(3));
        // Either adapter method may build the view; the contents one is tried first.
        if (window == null) {
            window = info.getInfoWindow(markers.get(3));
        }
        assertEquals("6750 Ayala Avenue, Makati", ((TextView) window.findViewById(R.id.mapinfo)).getText().toString());
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // Finds only fields declared on the object's own class, not inherited ones; a missing name
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // The unchecked cast lets callers assign the value to any type; a wrong type fails at the
        // caller's assignment.
        return (T) field.get(owner);
    }
}
