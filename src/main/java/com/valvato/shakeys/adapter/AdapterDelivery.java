/*
 * Pages through the given strings, creating for each position a fragment from
 * AdapterViewPagerFragment.newInstance with that string. The page count is the list size, and the
 * list is held by reference.
 */
package com.valvato.shakeys.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class AdapterDelivery extends FragmentStatePagerAdapter 
{
    private ArrayList<String> IMAGE;

    public AdapterDelivery(FragmentManager fm, ArrayList<String> mLink) {
        super(fm);
        IMAGE = mLink;
    }

    @Override
    public Fragment getItem(int position) {
        return AdapterViewPagerFragment.newInstance(IMAGE.get(position));
    }

    @Override
    public int getCount() {
        return IMAGE.size();
    }
    
}
