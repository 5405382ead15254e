/*
 * SketchBean items for a schedule page; items stays null unless filled.
 */
package cn.teltaren.android.qtapplib.http.api.response.schedule;

import java.util.List;
import cn.teltaren.android.qtapplib.bean.schedule.SketchBean;

public class SketchListResp {

    private List<SketchBean> items;

    public List<SketchBean> getItems() {
        return items;
    }
}
