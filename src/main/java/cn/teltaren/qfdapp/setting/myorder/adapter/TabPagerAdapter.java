/*
 * Feeds an IndicatorViewPager with tab labels taken from a list of maps, and with page fragments
 * from a caller-supplied FragmentProvider, so the list size sets both the tab and page counts.
 * notifyDataSetChanged refreshes the pages, and it also rebuilds the indicator's tabs once
 * setIndicatorViewPager has been called.
 */
package cn.teltaren.qfdapp.setting.myorder.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;
import java.util.Map;

/**
 * The order tabs: one tab per map of the caller's list, labelled with its "NAME", and the page fragments from
 * the FragmentProvider.
 */
public class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    /**
     * A map lacking this key gets the label "null", because String.valueOf on a null Object
     * returns that text.
     */
    private static final String NAME_KEY = "NAME";

    private Context context;
    private List<Map<String, Object>> tabList;
    private FragmentProvider fragmentProvider;
    private IndicatorViewPager indicatorViewPager;

    public TabPagerAdapter(Context context, List<Map<String, Object>> tabList, FragmentManager fragmentManager,
                           FragmentProvider fragmentProvider) {
        super(fragmentManager);
        this.context = context;
        this.tabList = tabList;
        this.fragmentProvider = fragmentProvider;
    }

    /** The IndicatorViewPager this adapter is set on; its tabs are rebuilt on notifyDataSetChanged. */
    public void setIndicatorViewPager(IndicatorViewPager indicatorViewPager) {
        this.indicatorViewPager = indicatorViewPager;
    }

    @Override
    public int getCount() {
        // The tabs and pages share this count, so the provider must serve every position from 0 to
        // size-1.
        return tabList.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        TextView tabView;
        // Only a recycled TextView is reused. Otherwise a new centred single-line view gets 12dp
        // horizontal padding, which is 24px at density 2.0.
        if (convertView instanceof TextView) {
            tabView = (TextView) convertView;
        } else {
            tabView = new TextView(context);
            tabView.setGravity(Gravity.CENTER);
            int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
            tabView.setPadding(padding, 0, padding, 0);
            tabView.setSingleLine(true);
        }
        tabView.setText(String.valueOf(tabList.get(position).get(NAME_KEY)));
        return tabView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Returns whatever fragment the provider gives for the position, so the provider alone
        // decides whether fragments are created fresh or reused.
        return fragmentProvider.getFragment(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The pages are refreshed first, then the indicator's tabs. If setIndicatorViewPager was
        // never called, the tabs keep their old labels.
        super.notifyDataSetChanged();
        if (indicatorViewPager != null) {
            indicatorViewPager.notifyTabsChanged();
        }
    }

    public interface FragmentProvider {
        Fragment getFragment(int position);
    }
}
