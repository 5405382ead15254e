/*
 * Holds seven string payment fields and declares no constructor or accessors.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

public class WxPayBean {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    private String sign;
    private String packageValue;
}
