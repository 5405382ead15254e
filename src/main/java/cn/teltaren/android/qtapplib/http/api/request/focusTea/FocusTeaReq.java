/*
 * Paging, role and uid parameters for the followed-teachers list request; pageNo is a long while
 * pageSize and role are ints.
 */
package cn.teltaren.android.qtapplib.http.api.request.focusTea;

public class FocusTeaReq {

    private long pageNo;
    private int pageSize;
    private int role;
    private String uid;

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
