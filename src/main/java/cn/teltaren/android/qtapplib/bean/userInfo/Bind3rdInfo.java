/*
 * A third-party account binding: the open id and an int type code, both settable; UserInfoBean
 * holds one of these.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

public class Bind3rdInfo {

    private String openId;
    private int type;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
