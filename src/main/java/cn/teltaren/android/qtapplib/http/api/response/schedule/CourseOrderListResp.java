/*
 * One page of the course order list: the CourseOrderBean items plus an int stayOrderCount returned
 * with them; items stays null unless filled.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import java.util.List;
import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;

public class CourseOrderListResp {

    private int stayOrderCount;
    private List<CourseOrderBean> items;

    public int getStayOrderCount() {
        return stayOrderCount;
    }

    public List<CourseOrderBean> getItems() {
        return items;
    }
}
