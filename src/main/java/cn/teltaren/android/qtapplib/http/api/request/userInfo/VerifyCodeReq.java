/*
 * Immutable request for a verification code: phone, time and type, all strings set in the
 * constructor.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class VerifyCodeReq {

    private String phone;
    private String time;
    private String type;

    public VerifyCodeReq(String phone, String time, String type) {
        this.phone = phone;
        this.time = time;
        this.type = type;
    }
}
