/*
 * Shows the user profile as three swipeable pages with a matching row of tabs. Tab i and page i
 * are the same screen because both are added in the same order. Two listeners keep them in step:
 * choosing a tab moves the pager, and swiping selects the tab. The "index" argument picks the
 * first page shown.
 */
package com.valvato.shakeys.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterUserProfileViewpager;

import java.util.List;
import java.util.Vector;

public class FragmentUserProfile extends Fragment implements TabHost.OnTabChangeListener
{
    private static String TAG = "FragmentUserProfile";

    private TabHost mTabHost;
    private ViewPager mViewPager;
    private AdapterUserProfileViewpager mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_user_profile, container, false);

        // This order fixes page positions 0 to 2 and must match the order of the setupTab calls
        // below.
        List<Fragment> fragments = new Vector<Fragment>();

        fragments.add(Fragment.instantiate(getActivity(), FragmentUserProfileEditInfo.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(), FragmentUserProfileAddress.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(), FragmentUserProfileHistory.class.getName()));

        // The pages are handed to getFragmentManager(), the manager this fragment itself belongs
        // to.
        mAdapter = new AdapterUserProfileViewpager(getFragmentManager(), fragments);

        mViewPager = (ViewPager)myView.findViewById(R.id.userpager);
        mViewPager.setAdapter(mAdapter);


        mTabHost = (TabHost) myView.findViewById(R.id.userprofiletabhost);
        // setup() must run before any tab is added when the TabHost is found by id rather than
        // created by a TabActivity.
        mTabHost.setup();

        // Each TextView is only the tab's content placeholder; the pager provides the visible
        // content.
        TextView tv = new TextView(myView.getContext());
        setupTab(tv, "Edit Information");

        tv = new TextView(myView.getContext());
        setupTab(tv, "Addresses");

        tv = new TextView(myView.getContext());
        setupTab(tv, "Transaction History");


        //Keep the ViewPager in step with the selected tab
        mTabHost.setOnTabChangedListener(this);


        //represents the currently selected page
        int index=getArguments().getInt("index");
        // The arguments must be set, and a missing "index" reads as 0, which is the edit page.
        // Because the tab listener is already registered, the setCurrentTab call below also moves
        // the pager.
        mViewPager.setCurrentItem(index);
        mTabHost.setCurrentTab(index);
        mViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // on changing the page
                        // make respected tab selected
                        mTabHost.setCurrentTab(position);
                    }
                });
        return myView;

    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab position maps directly to page position.
        mViewPager.setCurrentItem(mTabHost.getCurrentTab());
    }

    /**
     * The tag serves as both the tab id and its label text.
     */
    private void setupTab(final View view, final String tag) {
        View tabview = createTabView(mTabHost.getContext(), tag);

        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview)
                .setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        return view;
                    }
                });
        mTabHost.addTab(setContent);

    }

    private static View createTabView(final Context context, final String text) {
        // Inflated with no parent; the TabHost attaches it as the tab indicator.
        View view = LayoutInflater.from(context).inflate(R.layout.user_tab_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }


}
