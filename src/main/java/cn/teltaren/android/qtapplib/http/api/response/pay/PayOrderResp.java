/*
 * Result of creating a pay order: the orderId, a costWxin string and a WxPayBean, all read-only
 * through getters.
 */
package cn.teltaren.android.qtapplib.http.api.response.pay;

import cn.teltaren.android.qtapplib.bean.schedule.WxPayBean;

public class PayOrderResp {

    private String orderId;
    private String costWxin;
    private WxPayBean wxpay;

    public String getOrderId() {
        return orderId;
    }

    public String getCostWxin() {
        return costWxin;
    }

    public WxPayBean getWxpay() {
        return wxpay;
    }
}
