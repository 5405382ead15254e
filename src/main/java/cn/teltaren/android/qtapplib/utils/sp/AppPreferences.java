package cn.teltaren.android.qtapplib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cn.teltaren.android.qtapplib.app.AppContextHolder;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;

/**
 * The stored login: the account and password, the account's identities, the selected one and the current user.
 */
public class AppPreferences {

    private static final String NAME = "app_preferences";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_PASSWORLD = "passWorld";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_PLATFORM_TYPE = "platFormType";
    private static final String KEY_SELECTED_USER_INDEX = "selectedUserIndex";
    private static final String KEY_USER_INFO_ITEMS = "userInfoItems";
    private static final String KEY_USER_IM_INFO = "userImInfo";
    private static final String KEY_USER_INFO = "userInfo";

    private static AppPreferences instance;
    private static Context instanceContext;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppPreferences getInstance() {
        if (instance == null || instanceContext != AppContextHolder.appContext) {
            instance = new AppPreferences(AppContextHolder.appContext);
            instanceContext = AppContextHolder.appContext;
        }
        return instance;
    }

    public String getAccountId() {
        return preferences.getString(KEY_ACCOUNT_ID, "");
    }

    public void setAccountId(String accountId) {
        preferences.edit().putString(KEY_ACCOUNT_ID, accountId).apply();
    }

    public String getPassWorld() {
        return preferences.getString(KEY_PASSWORLD, "");
    }

    public void setPassWorld(String passWorld) {
        preferences.edit().putString(KEY_PASSWORLD, passWorld).apply();
    }

    public String getOpenId() {
        return preferences.getString(KEY_OPEN_ID, "");
    }

    public void setOpenId(String openId) {
        preferences.edit().putString(KEY_OPEN_ID, openId).apply();
    }

    public int getPlatFormType() {
        return preferences.getInt(KEY_PLATFORM_TYPE, 0);
    }

    public void setPlatFormType(int platFormType) {
        preferences.edit().putInt(KEY_PLATFORM_TYPE, platFormType).apply();
    }

    public int getSelectedUserIndex() {
        return preferences.getInt(KEY_SELECTED_USER_INDEX, 0);
    }

    public void setSelectedUserIndex(int index) {
        preferences.edit().putInt(KEY_SELECTED_USER_INDEX, index).apply();
    }

    public UserInfoResp getUserInfoItems() {
        UserInfoResp resp = gson.fromJson(preferences.getString(KEY_USER_INFO_ITEMS, "{}"), UserInfoResp.class);
        if (resp.items == null) {
            resp.items = new UserInfoResp().items;
        }
        return resp;
    }

    public void setUserInfoItems(UserInfoResp items) {
        preferences.edit().putString(KEY_USER_INFO_ITEMS, gson.toJson(items)).apply();
    }

    public String getUserImInfo() {
        return preferences.getString(KEY_USER_IM_INFO, "");
    }

    public void setUserImInfo(String userImInfo) {
        preferences.edit().putString(KEY_USER_IM_INFO, userImInfo).apply();
    }

    public UserInfoBean getUserInfoOnce() {
        return gson.fromJson(preferences.getString(KEY_USER_INFO, null), UserInfoBean.class);
    }

    /**
     * Stores the current user.
     */
    public void saveUserInfo(UserInfoBean userInfo) {
        preferences.edit().putString(KEY_USER_INFO, gson.toJson(userInfo)).apply();
    }

    /**
     * Stores the current user, and puts it in place of the selected identity of the stored account.
     */
    public void setUserInfoOnce(UserInfoBean userInfo) {
        saveUserInfo(userInfo);
        UserInfoResp items = getUserInfoItems();
        int index = getSelectedUserIndex();
        if (index >= 0 && index < items.items.size()) {
            items.items.set(index, userInfo);
            setUserInfoItems(items);
        }
    }

    /**
     * Stores the current user of a third-party login, which has no account list of its own.
     */
    public void setUserInfoOnceByThirdLogin(UserInfoBean userInfo) {
        saveUserInfo(userInfo);
    }

    /**
     * Forgets the current user and the password; the account id stays to fill the login screen.
     */
    public void clearLogin() {
        preferences.edit().remove(KEY_USER_INFO).remove(KEY_PASSWORLD).apply();
    }
}
