/*
 * A province with a code, a name and its CityBean areas. getAreaList returns the stored list
 * itself, which is null until set, so edits by the caller change this province.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import java.util.ArrayList;

public class ProvinceBean {

    private String provinceCode;
    private String provinceName;
    private ArrayList<CityBean> areaList;

    public String getProvinceCode() {
        return provinceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public ArrayList<CityBean> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<CityBean> areaList) {
        this.areaList = areaList;
    }
}
