/*
 * Paging and filter parameters for the schedule list request: int pageNo, pageSize, isDync and
 * sortBy, plus a teacherId string. The class offers only setters, so unset ints stay 0.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

public class OTMScheduleReq {

    private int pageNo;
    private int pageSize;
    private int isDync;
    private int sortBy;
    private String teacherId;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setIsDync(int isDync) {
        this.isDync = isDync;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
