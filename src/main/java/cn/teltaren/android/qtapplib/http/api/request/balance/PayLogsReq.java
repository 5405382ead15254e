/*
 * Paging parameters for a pay-log list request, filled through setters and carried as request
 * data.
 */
package cn.teltaren.android.qtapplib.http.api.request.balance;

public class PayLogsReq {

    private long pageNo;
    private int pageSize;

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
