/*
 * Holds a single url string, exposed through getUrl.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

public class FuntionIntroResp {

    private String url;

    public String getUrl() {
        return url;
    }
}
