/*
 * Password change parameters: phone, old password and new password, each a string written only
 * through its setter.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class ChangePwdReq {

    private String phone;
    private String oldPassword;
    private String password;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
