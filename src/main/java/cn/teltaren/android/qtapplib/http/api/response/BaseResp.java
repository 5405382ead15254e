/*
 * Base response holding only an alert string, read through getAlert.
 */
package cn.teltaren.android.qtapplib.http.api.response;

public class BaseResp {

    private String alert;

    public String getAlert() {
        return alert;
    }
}
