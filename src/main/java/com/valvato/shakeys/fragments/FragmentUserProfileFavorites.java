/*
 * For each favourite of the logged-in user, builds a list of row maps: the product's name row from
 * the database, plus the names of the other half, the free pizza and the free drink when those ids
 * are set. The favourites and these rows go to AdapterFavoriteList together with this fragment,
 * whose public updateList reads everything again. updateList needs a logged-in user because it
 * reads the first user row. getTotalHeightofListView sizes a list to the sum of its rows, and the
 * decode method forwards to ActivityProduct.
 */
package com.valvato.shakeys.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.ActivityProduct;
import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterFavoriteList;
import com.valvato.shakeys.database.DatabaseHelper;
import com.valvato.shakeys.model.FavoriteOrderModel;
import com.valvato.shakeys.model.FavoritesModel;
import com.valvato.shakeys.model.OrderModel;
import com.valvato.shakeys.model.UserModel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The logged-in user's saved favourites, each with its lines; AdapterFavoriteList deletes or
 * orders one again.
 */
public class FragmentUserProfileFavorites extends Fragment {
    private DatabaseHelper dbh;
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_profile_favorites, container, false);
        // Set before updateList runs, because updateList reads through it.
        dbh = new DatabaseHelper(getActivity());
        list = (ListView) view.findViewById(R.id.favoriteslist);
        updateList();
        return view;
    }

    /**
     * Reads the favourites again. For each line, AdapterFavoritesOrder needs the product's name,
     * prices and the names of the other half and of the free pizza and drink.
     */
    public void updateList() {
        ArrayList<HashMap<String, String>> user = dbh.getLoggedInUser();
        // Expects a logged-in user: get(0) needs at least one row.
        ArrayList<FavoritesModel> fav = dbh.getFavoritesByEmail(user.get(0).get(UserModel.EMAILADDRESS));
        // arr.get(i) holds the rows for fav.get(i), so both lists stay index-aligned for the
        // adapter.
        ArrayList<ArrayList<HashMap<String, String>>> arr = new ArrayList<ArrayList<HashMap<String, String>>>();
        for (int i = 0; i < fav.size(); i++) {
            ArrayList<HashMap<String, String>> lines = new ArrayList<HashMap<String, String>>();
            for (FavoriteOrderModel order : fav.get(i).getFave_orders()) {
                // getProductNameById returns a row map that the extra names are added to, while
                // getProductNameByID returns just a name.
                HashMap<String, String> line = dbh.getProductNameById(order.getProductsID());
                // Example: an other-half id of "null" counts as unset, so no HALFSECOND key is
                // added.
                if (isSet(order.getOtherHalfId())) {
                    line.put(OrderModel.HALFSECOND, dbh.getProductNameByID(order.getOtherHalfId()));
                }
                if (isSet(order.getFreeProducts())) {
                    line.put(OrderModel.FREEPIZZA, dbh.getProductNameByID(order.getFreeProducts()));
                }
                if (isSet(order.getDrinks())) {
                    line.put(OrderModel.FREEDRINK, dbh.getProductNameByID(order.getDrinks()));
                }
                lines.add(line);
            }
            arr.add(lines);
        }
        list.setAdapter(new AdapterFavoriteList(getActivity(), fav, arr, FragmentUserProfileFavorites.this));
    }

    private boolean isSet(String s) {
        // Null, empty and the text "null" all mean no product.
        return s != null && !"".equals(s) && !"null".equals(s);
    }

    public void getTotalHeightofListView(ListView listView) {

        ListAdapter mAdapter = listView.getAdapter();

        int totalHeight = 0;

        // Each row is inflated fresh, with no recycled view, and measured without limits, so the
        // sum is every row's natural height.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);

            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 120 px give 360 px. Only row heights are summed; dividers and
        // padding are not added.
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();

    }

    public Bitmap decodeSampledBitmapFromResourceMemOpt(InputStream in, int reqWidth, int reqHeight) {
        return ActivityProduct.decodeSampledBitmap(in, reqWidth, reqHeight);
    }
}
