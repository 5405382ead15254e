/*
 * A schedule item with title, subject, price, type, start and end times and several status codes.
 * Its identity, price and timing fields are read-only, while payCount, the three status codes and
 * the teacher text can be changed in place after loading.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

public class SketchBean {

    private String sketchId;
    private String title;
    private String subjectName;
    private String price;
    private int type;
    private long startTime;
    private long endTime;
    /**
     * A plain int that setPayCount overwrites; this class never counts it up.
     */
    private int payCount;
    private int status;
    private int orderStatus;
    private int saleStatus;
    /**
     * Teachers are held as one String, and so is allTeachersId; nothing here splits them or
     * matches one against the other.
     */
    private String teachers;
    private String allTeachersId;

    public String getSketchId() {
        return sketchId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getTeachers() {
        return teachers;
    }

    public void setTeachers(String teachers) {
        this.teachers = teachers;
    }

    public String getAllTeachersId() {
        return allTeachersId;
    }
}
