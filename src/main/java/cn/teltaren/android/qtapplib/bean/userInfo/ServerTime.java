/*
 * Holds systemCurrTime as a String, readable through its getter only.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

public class ServerTime {

    private String systemCurrTime;

    public String getSystemCurrTime() {
        return systemCurrTime;
    }
}
