/*
 * Shows one promo image in a pager page, loading it with Picasso from the string passed to
 * newInstance. That string travels through the fragment's arguments bundle, is read in onCreate
 * and is loaded in onCreateView.
 */
package com.valvato.shakeys.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valvato.shakeys.R;
import com.squareup.picasso.Picasso;

public class AdapterViewPagerFragment extends Fragment {

    private ImageView image;
    private String rec;

    /**
     * The value goes into the arguments bundle rather than a field, so a fragment the system
     * recreates still finds it in onCreate.
     */
    public static Fragment newInstance(String resid) {
        AdapterViewPagerFragment adapterviewpagerfragment = new AdapterViewPagerFragment();
        Bundle data = new Bundle();
        data.putString("resid", resid);
        adapterviewpagerfragment.setArguments(data);

        return adapterviewpagerfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        rec = getArguments().getString("resid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_viewpager_delivery, container, false);
        image = (ImageView) v.findViewById(R.id.imagepromo);
        // A height of 0 lets Picasso scale the image to 400 pixels wide while keeping its aspect
        // ratio. The gray color shows until the load finishes.
        Picasso.with(getActivity()).load(rec).resize(400,0).placeholder(R.color.gray).into(image);
        return v;
    }

}
