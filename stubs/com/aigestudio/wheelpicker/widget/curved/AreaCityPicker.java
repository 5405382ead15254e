/*
 * Stand-in for the area wheels of the WheelPicker library (com.aigestudio.wheelpicker) as customised for the
 * app's city beans, which no registry serves: a wheel of the cities of the province chosen on the linked
 * province wheel.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;

import java.util.ArrayList;

public class AreaCityPicker extends NumberPicker {

    private ArrayList<CityBean> cities = new ArrayList<CityBean>();

    public AreaCityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /** Links this wheel with the province wheel, which then refills it on each province choice. */
    public void setAreaCityPicker(AreaProvincePicker provincePicker) {
        provincePicker.setAreaCityPicker(this);
    }

    /** Shows these cities, the first one selected. */
    public void setData(ArrayList<CityBean> cities) {
        this.cities = cities == null ? new ArrayList<CityBean>() : cities;
        String[] names = new String[Math.max(this.cities.size(), 1)];
        names[0] = "";
        for (int i = 0; i < this.cities.size(); i++) {
            names[i] = this.cities.get(i).getAreaName();
        }
        showValues(this, names);
    }

    /** The selected city, or null when the province has none. */
    public CityBean getSelectcitybean() {
        if (cities.isEmpty()) {
            return null;
        }
        return cities.get(getValue());
    }

    /** Replaces a wheel's rows with these texts and selects the first. */
    static void showValues(NumberPicker picker, String[] names) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setWrapSelectorWheel(false);
        picker.setValue(0);
    }
}
