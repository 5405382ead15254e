/*
 * Switches the signed-in user to one of the identities in a login response. start() sends that
 * identity's access token to user/userDetail. Only when the server accepts the token does the
 * answer handler store the identity, its detail, its index and its account id in UserInfoHelper
 * and AppPreferences, and then report success. On any failure the stored user is left as it was
 * and only onFail reaches the ResultCallback.
 */
package cn.teltaren.android.qtapplib.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.ResultCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserDetailResp;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;
import cn.thinkjoy.common.protocol.ResponseT;
import retrofit.Call;

/**
 * 切换账号: logs in as one of the account's stored identities. Its token is checked with the server
 * (user/userDetail); on success it becomes the current user and the selected identity.
 */
public class SwitchAccountController {

    /**
     * Used only to build the answer handler, which takes its context and its progress dialog from
     * it.
     */
    private final BaseContextInterface owner;
    private final ResultCallback callback;
    private final UserInfoResp userInfoResp;
    /**
     * Index into userInfoResp.items. It must be in range, because start() reads it with get and
     * does no check first.
     */
    private final int position;

    public SwitchAccountController(Context context, BaseContextInterface owner, ResultCallback callback,
                                   UserInfoResp userInfoResp, int position) {
        this.owner = owner;
        this.callback = callback;
        this.userInfoResp = userInfoResp;
        this.position = position;
    }

    public void start() {
        final UserInfoBean user = userInfoResp.items.get(position);
        Call<ResponseT<UserDetailResp>> call = BaseApiService.getService().getApiImp(UserInfoApi.class)
                .userDetail(user.getAccess_token(), new BaseRequestT<BaseReq>(ProjectConfig.REQUEST_STYLE, new BaseReq()));
        // dialogShown is false, so no dialog is hidden when the answer arrives. A rejected token
        // (code 1001) makes BaseCallBackContext log the user out before onFail runs here.
        call.enqueue(new ResultCallBackContext<UserDetailResp>(owner, call, false) {
            @Override
            protected void onResult(UserDetailResp detail) {
                AppPreferences preferences = AppPreferences.getInstance();
                // The user is set first, so the snapshot passed to setUserInfoOnce at the end
                // reads back both the user and the detail from UserInfoHelper. A null bizData
                // leaves whatever detail was already there.
                UserInfoHelper.setUserInfo(user);
                if (detail != null) {
                    UserInfoHelper.setUserInfoDetail(detail);
                }
                preferences.setSelectedUserIndex(position);
                // Phone wins over mobile. When both are empty, the account id already stored is
                // kept.
                String accountId = TextUtils.isEmpty(user.getPhone()) ? user.getMobile() : user.getPhone();
                if (!TextUtils.isEmpty(accountId)) {
                    preferences.setAccountId(accountId);
                }
                preferences.setUserInfoOnce(UserInfoHelper.getUserInfo());
                callback.onSuccess();
            }

            // The message is dropped here, because BaseCallBackContext has already shown it as a
            // toast.
            @Override
            protected void onFail(String message) {
                callback.onFail();
            }
        });
    }
}
