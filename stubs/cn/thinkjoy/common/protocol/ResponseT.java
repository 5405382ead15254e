/*
 * Stand-in for the protocol library's response envelope (cn.thinkjoy.common.protocol), which no registry serves:
 * a return code, a message and the business data of one server call.
 */
package cn.thinkjoy.common.protocol;

public class ResponseT<T> {

    /** Return code of a successful call. */
    public static final String SUCCESS = "0000000";

    private String rtnCode;
    private String msg;
    private T bizData;

    public String getRtnCode() {
        return rtnCode;
    }

    public void setRtnCode(String rtnCode) {
        this.rtnCode = rtnCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getBizData() {
        return bizData;
    }

    public void setBizData(T bizData) {
        this.bizData = bizData;
    }
}
