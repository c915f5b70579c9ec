/*
 * Shows two card pages, "Virtual Card" and "Get a Card", in a ViewPager kept in step with a
 * TabHost inside a horizontal scroll strip. A tab change scrolls the strip to centre that tab and
 * moves the pager to the same index. A page swipe selects the matching tab and scrolls the strip
 * fully to one end on the first or last page.
 */
package com.valvato.shakeys.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valvato.shakeys.R;
import com.valvato.shakeys.adapter.AdapterDeliveryViewPager;

import java.util.List;
import java.util.Vector;

public class FragmentSupercard extends Fragment implements TabHost.OnTabChangeListener {
    TabHost mTabHost;
    ViewPager mViewPager;
    private AdapterDeliveryViewPager mAdapter;
    HorizontalScrollView hscroll;
    private static String TAG = "FragmentSupercard";
    int cc = 0;
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_supercard_tabhost, container, false);
        // The order of the fragments must match the order of the tabs added below, because tab
        // index and page index are used interchangeably.
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(Fragment.instantiate(getActivity(),FragmentSupercardVirtualCard.class.getName()));
        fragments.add(Fragment.instantiate(getActivity(),FragmentSupercardGetaCard.class.getName()));
        this.mAdapter = new AdapterDeliveryViewPager(getFragmentManager(), fragments);
        hscroll = (HorizontalScrollView)rootView.findViewById(R.id.supercardhorizontal);
        this.mViewPager = (ViewPager)rootView.findViewById(R.id.supercardpager);
        this.mViewPager.setAdapter(this.mAdapter);
        this.mTabHost = (TabHost)rootView.findViewById(R.id.supercardtabhost);
        this.mTabHost.setup();
        // The TextView only satisfies TabHost's content factory. The visible page content comes
        // from the ViewPager.
        this.setupTab(new TextView(rootView.getContext()), "Virtual Card");
        this.setupTab(new TextView(rootView.getContext()), "Get a Card");
        this.mTabHost.setOnTabChangedListener(this);
        this.mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // Changing the tab fires onTabChanged, which sets the pager to the same position.
                FragmentSupercard.this.mTabHost.setCurrentTab(position);
                if(position == 0) {
                    FragmentSupercard.this.hscroll.fullScroll(17);
                } else if(position == FragmentSupercard.this.mAdapter.getCount() - 1){
                    FragmentSupercard.this.hscroll.fullScroll(66);
                }
            }
        });
        return rootView;
    }

    public void onTabChanged(String tabId) {
        int pos = this.mTabHost.getCurrentTab();
        TabWidget tabWidget = mTabHost.getTabWidget();
        int tabWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth(); //change this for determine the amount of px to "center".
        // This value puts the tab's centre at the screen's centre. For example, with a width of
        // 1080 and a tab at left 600 and width 400, the result is 600 + 200 − 540 = 260. A tab at
        // left 0 gives −340, which is clamped to 0.
        int scrollPos = tabWidget.getChildAt(pos).getLeft() + (tabWidget.getChildAt(pos).getWidth() / 2) - (tabWidth / 2);
        if(scrollPos < 0)
            scrollPos = 0;

        hscroll.scrollTo(scrollPos, 0);
        this.mViewPager.setCurrentItem(pos);
    }

    private void setupTab(final View view, final String tag) {
        // Each tab's indicator is a tabs_bg view whose text is the tag, and the tag also serves as
        // the tab id.
        View tabview = createTabView((mTabHost.getContext()), tag);
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                return view;
            }
        });
        mTabHost.addTab(setContent);
    }

    private static View createTabView( Context context, String text) {
        // The layout is inflated without a parent, so TabHost attaches it when the tab is added.
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(text);
        return view;
    }
}
