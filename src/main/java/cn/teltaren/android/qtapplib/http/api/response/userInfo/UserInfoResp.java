/*
 * A public list of UserInfoBean that starts as an empty ArrayList rather than null.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import java.util.ArrayList;
import java.util.List;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;

public class UserInfoResp {

    public List<UserInfoBean> items = new ArrayList<UserInfoBean>();
}
