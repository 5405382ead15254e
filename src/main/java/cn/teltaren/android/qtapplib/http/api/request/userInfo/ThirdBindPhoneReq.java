/*
 * Parameters for binding a phone to a third-party login: openId and an int type for the account,
 * plus phone and password, set through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class ThirdBindPhoneReq {

    private String openId;
    private int type;
    private String phone;
    private String password;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
