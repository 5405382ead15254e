/*
 * One page of PayLogsBean entries; items has no default, so it stays null unless filled.
 */
package cn.teltaren.android.qtapplib.http.api.response.balance;

import java.util.List;
import cn.teltaren.android.qtapplib.bean.userInfo.PayLogsBean;

public class PayLogsResp {

    private List<PayLogsBean> items;

    public List<PayLogsBean> getItems() {
        return items;
    }
}
