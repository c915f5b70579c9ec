/*
 * Serves fragments supplied by the caller as the pages of a pager, titled by position from a fixed
 * array of seven labels.
 */
package com.valvato.shakeys.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class AdapterUserProfileViewpager extends FragmentStatePagerAdapter{

    private static String title[] = {"Grand Slam","Pizza","Chicken", "Pasta","Starters","Wholesome","Meal Deals"};
    /**
     * Static, so every instance shares one list, and each constructor call replaces it.
     */
    private static List<Fragment> fragments;

    public AdapterUserProfileViewpager(FragmentManager fm, List<Fragment> f) {
        super(fm);
        fragments = f;
    }

    @Override
    public Fragment getItem(final int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        super.destroyItem(container, position, object);
        // After the superclass tears the page down, the fragment is also dropped from the list, so
        // getCount falls by one and later pages shift down one position.
        fragments.remove(position);
    }

}
