/*
 * Lists the stores within 10 km of the device's network location and opens a map for a store
 * chosen from the list or from the address search box. Store rows come from
 * DatabaseHelper.getLocations into arr. Each location update rebuilds the filtered lists marr and
 * mdist, which share indexes with each other and with the ListView rows. A progress dialog covers
 * the screen until the first fix. The location listener is registered in onCreateView and removed
 * in onDestroyView.
 */
package com.valvato.shakeys.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvato.shakeys.Constants;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterStoreFinderListItem;
import com.valvato.shakeys.custom.FilterWithSpaceAdapter;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.StoreLocationModel;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentStoreFinder extends Fragment {

    private DatabaseHelper dbh;
    /**
     * arr holds every store row. marr is the subset near the last location and is rebuilt on each
     * fix.
     */
    private ArrayList<HashMap<String, String>> arr, marr;
    /**
     * This is the distance in kilometres to the store being checked in the current update.
     */
    private double distance;
    private static String TAG = "FragmentStoreFinder";
    private LocationManager locationManager;
    /**
     * This is the minimum time between updates in milliseconds. MIN_DISTANCE below is the minimum
     * movement in metres, as requestLocationUpdates takes them.
     */
    private static final long MIN_TIME = 400;
    private AutoCompleteTextView searchLocation;
    private ImageView cleartext;
    private static final float MIN_DISTANCE = 1000;
    /**
     * Each entry in mdist is the distance for the marr entry at the same index, and the adapter
     * relies on that pairing.
     */
    private ArrayList<Double> mdist;
    private String[] address;
    private ProgressDialog progressDialog;
    private LocationListener locationListener;
    Context context;

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storefinder_listview, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Please wait...");
        // The dialog can be cancelled and is otherwise dismissed in onLocationChanged. It stays up
        // until the first location fix arrives or the user cancels it.
        progressDialog.show();
        dbh = new DatabaseHelper(getActivity());
        arr = dbh.getLocations();
        marr = new ArrayList<HashMap<String, String>>();
        mdist = new ArrayList<Double>();
        // The suggestion strings come from getAllAddress. A picked suggestion is matched back to a
        // row in arr by text.
        address = dbh.getAllAddress();
        cleartext = (ImageView) view.findViewById(R.id.cleartext);
        searchLocation = (AutoCompleteTextView) view.findViewById(R.id.autocompletesearch);

        cleartext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchLocation.setText("");
            }
        });

        FilterWithSpaceAdapter<String> adapter = new FilterWithSpaceAdapter<String>(getActivity(), R.layout.dropdown_list_item, address);
        searchLocation.setAdapter(adapter);

        // Open the map for the store whose address was picked from the suggestions
        searchLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String addressar = (String) adapterView.getItemAtPosition(position);
                int index = -1;
                // The search scans linearly for the first store whose ADDRESS, stripped of HTML by
                // Html.fromHtml, equals the picked text, so the first match wins when addresses
                // repeat.
                for (int i = 0; i < arr.size(); i++) {
                    if (Html.fromHtml(arr.get(i).get(StoreLocationModel.ADDRESS)).toString().equals(addressar)) {
                        index = i;
                        break;
                    }
                }
                Log.e(TAG, "address " + arr.get(index).get(StoreLocationModel.ADDRESS));
                Fragment mapFragment = new FragmentStoreFinderMap();
                Bundle bundle = new Bundle();
                bundle.putString("lat", arr.get(index).get(StoreLocationModel.LOCX));
                bundle.putString("long", arr.get(index).get(StoreLocationModel.LOCY));
                bundle.putString("add", arr.get(index).get(StoreLocationModel.ADDRESS));
                mapFragment.setArguments(bundle);
                // add plus addToBackStack puts the map over this list, and Back pops it off. This
                // fragment's view and its location listener stay alive underneath.
                getFragmentManager().beginTransaction().add(R.id.baseFramelayout, mapFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
            }
        });

        final ListView list = (ListView) view.findViewById(R.id.locationlist);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Rebuild the list of stores within 10 km of the new location
                        mdist.clear();
                        marr.clear();
                        for (int i = 0; i < arr.size(); i++) {
                            try {
                                Location location2 = new Location("");
                                // LOCX is read as latitude and LOCY as longitude. A parse failure
                                // is caught per store and skips only that store.
                                location2.setLatitude(Double.parseDouble(arr.get(i).get(StoreLocationModel.LOCX)));
                                location2.setLongitude(Double.parseDouble(arr.get(i).get(StoreLocationModel.LOCY)));
                                // distanceTo returns metres, and dividing by 1000 gives
                                // kilometres. For example, 2,500 m becomes 2.5, which is kept, and
                                // 12,000 m becomes 12.0, which is dropped.
                                distance = location.distanceTo(location2) / 1000.0F;
                                Log.i(TAG, "Not Converted: " + location2);
                                Log.i(TAG, "Converted: " + distance);
                                // The bound is inclusive, so a store exactly 10.0 km away is
                                // listed.
                                if (distance <= 10) {
                                    mdist.add(distance);
                                    marr.add(arr.get(i));
                                }
                                Constants.Lat = "";
                                Constants.Lng = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Each fix gets a new adapter. Rows keep the database order of arr and are
                        // not sorted by distance.
                        AdapterStoreFinderListItem listItem = new AdapterStoreFinderListItem(getActivity(), marr, mdist);
                        list.setAdapter(listItem);
                        // Later fixes call dismiss again, which has no effect on a dialog that is
                        // already dismissed.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                    }
                });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                Fragment mapFragment = new FragmentStoreFinderMap();
                Bundle bundle = new Bundle();
                // Row position i indexes marr directly, because the adapter was built from marr in
                // the same order.
                bundle.putString("lat", marr.get(i).get(StoreLocationModel.LOCX));
                bundle.putString("long", marr.get(i).get(StoreLocationModel.LOCY));
                bundle.putString("add", marr.get(i).get(StoreLocationModel.ADDRESS));
                mapFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.baseFramelayout, mapFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).addToBackStack(null).commit();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are stopped so that onLocationChanged no longer touches this view. The dialog is
        // also dismissed here in case no fix ever arrived.
        locationManager.removeUpdates(locationListener);
        progressDialog.dismiss();
    }
}
