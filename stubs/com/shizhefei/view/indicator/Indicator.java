/*
 * Stand-in for the tab indicator library com.shizhefei.view.indicator, which no registry
 * serves: a row of tabs with one selected tab.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public interface Indicator {

    /** Builds the tabs from the adapter, keeping the selected position. */
    void setAdapter(IndicatorAdapter adapter);

    void setCurrentItem(int item);

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface IndicatorAdapter {
        int getCount();

        /** The tab view of a position; convertView is that position's previous tab view, or null. */
        View getViewForTab(int position, View convertView, ViewGroup container);
    }

    /** A tab was tapped. */
    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    /** Styles a tab view; selectPercent is 1 for the selected tab and 0 for the others. */
    interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }
}
