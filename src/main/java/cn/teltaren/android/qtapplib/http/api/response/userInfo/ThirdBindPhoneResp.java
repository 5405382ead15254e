/*
 * Result of binding a phone to a third-party account: an alert message, an int success flag, and
 * access_token and validToken strings.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class ThirdBindPhoneResp {

    private String alert;
    private int success;
    private String access_token;
    private String validToken;

    public String getAlert() {
        return alert;
    }

    public int getSuccess() {
        return success;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getValidToken() {
        return validToken;
    }
}
