/*
 * A city or area entry: its code and display name, with getters only.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

public class CityBean {

    private String areaCode;
    private String areaName;

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }
}
