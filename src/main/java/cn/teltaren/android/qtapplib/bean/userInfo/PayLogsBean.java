/*
 * One payment log entry with id, time, type code and price, all settable. The price is kept as a
 * String, so no rounding or arithmetic happens here, and payTime is a long.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

public class PayLogsBean {

    private String payId;
    private long payTime;
    private int payType;
    private String price;

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
