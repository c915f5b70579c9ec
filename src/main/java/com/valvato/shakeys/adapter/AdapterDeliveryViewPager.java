/*
 * Pages a caller-built list of fragments under fixed tab titles, stamping each fragment with its
 * position as the pos argument when the pager asks for it.
 */
package com.valvato.shakeys.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class AdapterDeliveryViewPager extends FragmentStatePagerAdapter 
{
	/**
	 * Indexed by position in getPageTitle, so only positions 0 to 6 have titles.
	 */
	private static String[] title = {"Grand Slam", "Pizza", "Chicken", "Pasta", "Starters", "Wholesome", "Meal Deals"};
    /**
     * Static, so building another adapter replaces the list seen by every existing instance.
     */
    private static List<Fragment> fragments;

    public AdapterDeliveryViewPager(FragmentManager fm, List<Fragment> fragments) 
    {
        super(fm);
        AdapterDeliveryViewPager.fragments = fragments;
    }
    
    	@Override
      public Fragment getItem(int position) 
    	{
    		Bundle args = new Bundle();
        args.putInt("pos", position);
        // Replaces any earlier arguments with a bundle holding only pos.
        fragments.get(position).setArguments(args);
          return fragments.get(position);
      }

      @Override
      public CharSequence getPageTitle(int position) 
      {
          return title[position];
          
      }

      @Override
      public int getCount() {
          // get item count - equal to number of tabs
          return fragments.size();
      }
      
      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
      	super.destroyItem(container, position, object);
      }
}
