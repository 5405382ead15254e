/*
 * Parameters for creating a charge order: price, payment way and phone, all held as strings and
 * set only through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.pay;

public class ChargeOrderReq {

    private String payPrice;
    private String payWay;
    private String payPhone;

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPayPhone(String payPhone) {
        this.payPhone = payPhone;
    }
}
