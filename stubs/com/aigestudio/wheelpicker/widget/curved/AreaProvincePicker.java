/*
 * Stand-in for the area wheels of the WheelPicker library (com.aigestudio.wheelpicker) as customised for the
 * app's province beans, which no registry serves: a wheel of provinces that refills the linked city wheel with
 * the chosen province's cities.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;

import java.util.ArrayList;

public class AreaProvincePicker extends NumberPicker {

    private ArrayList<ProvinceBean> provinces = new ArrayList<ProvinceBean>();
    private AreaCityPicker cityPicker;

    public AreaProvincePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                ProvinceBean province = getSelectProvinceBean();
                if (cityPicker != null && province != null) {
                    cityPicker.setData(province.getAreaList());
                }
            }
        });
    }

    /** The city wheel that shows the chosen province's cities. */
    public void setAreaCityPicker(AreaCityPicker cityPicker) {
        this.cityPicker = cityPicker;
    }

    /** Shows these provinces, the first one selected. */
    public void setData(ArrayList<ProvinceBean> provinces) {
        this.provinces = provinces == null ? new ArrayList<ProvinceBean>() : provinces;
        String[] names = new String[Math.max(this.provinces.size(), 1)];
        names[0] = "";
        for (int i = 0; i < this.provinces.size(); i++) {
            names[i] = this.provinces.get(i).getProvinceName();
        }
        AreaCityPicker.showValues(this, names);
    }

    /** The selected province, or null when there is none. */
    public ProvinceBean getSelectProvinceBean() {
        if (provinces.isEmpty()) {
            return null;
        }
        return provinces.get(getValue());
    }
}
