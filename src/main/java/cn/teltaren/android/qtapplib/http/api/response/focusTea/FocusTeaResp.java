/*
 * FocusTeacherBean items for the followed-teachers page; items stays null unless filled.
 */
package cn.teltaren.android.qtapplib.http.api.response.focusTea;

import java.util.List;
import cn.teltaren.android.qtapplib.bean.FocusTeacherBean;

public class FocusTeaResp {

    private List<FocusTeacherBean> items;

    public List<FocusTeacherBean> getItems() {
        return items;
    }
}
