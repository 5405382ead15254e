/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, which no registry
 * serves: joins an Indicator and a ViewPager, so a tapped tab shows its page
 * and a shown page selects its tab.
 */
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

public class IndicatorViewPager {

    private final Indicator indicator;
    private final ViewPager viewPager;
    private IndicatorPagerAdapter adapter;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
            }
        });
        // Added next to any listener the ViewPager already has.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        viewPager.setAdapter(adapter.getPagerAdapter());
        indicator.setAdapter(adapter);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    /** Rebuilds the tabs from the adapter, for example after a tab name changed. */
    public void notifyTabsChanged() {
        if (adapter != null) {
            indicator.setAdapter(adapter);
        }
    }

    /** The tabs of the indicator and the pages of the pager. */
    public interface IndicatorPagerAdapter extends Indicator.IndicatorAdapter {
        PagerAdapter getPagerAdapter();
    }

    /** An IndicatorPagerAdapter whose pages are fragments. */
    public abstract static class IndicatorFragmentPagerAdapter extends FragmentPagerAdapter implements IndicatorPagerAdapter {

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public abstract Fragment getFragmentForPage(int position);

        @Override
        public Fragment getItem(int position) {
            return getFragmentForPage(position);
        }

        @Override
        public PagerAdapter getPagerAdapter() {
            return this;
        }
    }
}
