/*
 * Course order list request parameters: a long dt plus int pullType, size and type, all written
 * only through setters.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class CourserOrderReq {

    private long dt;
    private int pullType;
    private int size;
    private int type;

    public void setDt(long dt) {
        this.dt = dt;
    }

    public void setPullType(int pullType) {
        this.pullType = pullType;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }
}
