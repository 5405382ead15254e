/*
 * Holds a single tel string, exposed through getTel.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class SysServiceResp {

    private String tel;

    public String getTel() {
        return tel;
    }
}
