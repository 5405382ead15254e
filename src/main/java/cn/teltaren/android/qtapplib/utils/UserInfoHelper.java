package cn.teltaren.android.qtapplib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

/**
 * The logged-in user and its token.
 */
public class UserInfoHelper {

    private static UserInfoBean userInfo;

    /** The preferences the current user was read from or written to. */
    private static AppPreferences source;

    /**
     * The current user; a blank one, kept in memory only, when nobody is logged in.
     */
    public static synchronized UserInfoBean getUserInfo() {
        if (source != AppPreferences.getInstance()) {
            source = AppPreferences.getInstance();
            userInfo = null;
        }
        if (userInfo == null) {
            userInfo = AppPreferences.getInstance().getUserInfoOnce();
        }
        if (userInfo == null) {
            userInfo = new UserInfoBean();
        }
        return userInfo;
    }

    public static String getToken() {
        String token = getUserInfo().getAccess_token();
        return token != null ? token : "";
    }

    public static synchronized void setUserInfo(UserInfoBean bean) {
        source = AppPreferences.getInstance();
        userInfo = bean;
        AppPreferences.getInstance().saveUserInfo(bean);
    }

    /**
     * Merges the server's detail of the current user into it.
     */
    public static void setUserInfoDetail(UserDetailResp detail) {
        Gson gson = new Gson();
        JsonObject merged = gson.toJsonTree(getUserInfo()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(detail).getAsJsonObject().entrySet()) {
            merged.add(entry.getKey(), entry.getValue());
        }
        setUserInfo(gson.fromJson(merged, UserInfoBean.class));
    }

    public static synchronized void clear() {
        userInfo = null;
        AppPreferences.getInstance().clearLogin();
    }
}
