/*
 * Shows a Google map centred on one store, passed in the "lat", "long" and "add" arguments, and
 * adds a marker for every other stored location. onCreate parses the arguments into la and lo.
 * onViewCreated starts the MapView and asks for the map asynchronously, and onMapReady then builds
 * the markers in initilizeMap. The fragment's lifecycle callbacks are forwarded to the MapView,
 * and a marker tap installs an info-window adapter built from that marker's title.
 */
package com.valvato.shakeys.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterWindowMapInfo;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.StoreLocationModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentStoreFinderMap extends Fragment implements OnMapReadyCallback {
    private GoogleMap googleMap;
    private ArrayList<HashMap<String, String>> arr;
    private static String TAG = "FragmentStoreFinderMap";
    MapView mapView;
    DatabaseHelper dbh;
    String contactno, lat, lng, add;
    /**
     * la and lo keep 0.0 if the argument strings are not numeric, because the
     * NumberFormatException is only logged.
     */
    double la, lo;
    /**
     * This field is used only as the loop counter in initilizeMap.
     */
    private int markerIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbh = new DatabaseHelper(getActivity());
        arr = new ArrayList<HashMap<String, String>>();
        // This replaces the list created on the previous line with all store rows from the
        // database.
        arr = dbh.getLocations();
        // The caller must set arguments, as FragmentStoreFinder does, or the reads below throw.
        Bundle fromFragment = getArguments();
        lat = fromFragment.getString("lat");
        lng = fromFragment.getString("long");
        add = fromFragment.getString("add");
        Log.e(TAG, "long lat " + lat + " " + lng + " add " + add);
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lng);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        hideSoftKeyboard();
        return inflater.inflate(R.layout.fragment_storefinder_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Gets the MapView from the XML layout and creates it
        Log.d("TAG", "onViewCreated");
        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs the host's lifecycle calls. getMapAsync later calls onMapReady with the
        // ready map.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        initilizeMap();
    }

    private void initilizeMap() {
        LatLng currentmarker = new LatLng(la, lo);
        // Zoom level 17 frames the selected store closely.
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(currentmarker, 17);
        Marker z = googleMap.addMarker(new MarkerOptions().position(currentmarker).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.map_logo)).title(add));
        // The selected store's info window opens immediately, without a tap.
        z.showInfoWindow();
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.animateCamera(zoom);
        for (markerIndex = 0; markerIndex < arr.size(); markerIndex++) {
            try {
                LatLng point = new LatLng(Double.parseDouble(arr.get(markerIndex).get(StoreLocationModel.LOCX)),
                        Double.parseDouble(arr.get(markerIndex).get(StoreLocationModel.LOCY)));
                // Points that exactly equal the selected store are skipped, so it is not drawn a
                // second time with the generic icon. Both sides are parsed from the same stored
                // strings, so the same store compares equal.
                if (currentmarker.equals(point)) {

                } else {
                    Marker m = googleMap.addMarker(new MarkerOptions().position(point).icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_icon)));
                    m.setTitle(arr.get(markerIndex).get(StoreLocationModel.ADDRESS));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // The adapter is swapped before returning false. Returning false keeps the map's
                // default tap handling, which shows the info window through the new adapter.
                googleMap.setInfoWindowAdapter(new AdapterWindowMapInfo(marker.getTitle(), getActivity()));
                return false;
            }
        });

        if (googleMap == null) {
            Toast.makeText(getActivity(),
                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    protected boolean isPlayServicesAvailable() {
        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // This returns true only when Google Play services reports SUCCESS.
        final boolean playServices_is_available = (result == ConnectionResult.SUCCESS);
        if (!playServices_is_available) {
            GooglePlayServicesUtil.isUserRecoverableError(result);
        }
        return playServices_is_available;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        // The MapView is paused before super.onPause() and destroyed before super.onDestroyView().
        // It is then set to null so that later callbacks skip it.
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void hideSoftKeyboard() {
        // With no focused view there is no window token to use, so nothing is done.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
