/*
 * Wraps a list of CourseDyncReq entries so that several go out in one request.
 */
package cn.teltaren.android.qtapplib.http.api.request.schedule;

import java.util.List;

public class CourseDyncListReq {

    private List<CourseDyncReq> items;

    public void setItems(List<CourseDyncReq> items) {
        this.items = items;
    }
}
