/*
 * Immutable pair of a phone number and a code, fixed at construction.
 */
package cn.teltaren.android.qtapplib.http.api.request.userInfo;

public class PhoneReq {

    private String phone;
    private String code;

    public PhoneReq(String phone, String code) {
        this.phone = phone;
        this.code = code;
    }
}
