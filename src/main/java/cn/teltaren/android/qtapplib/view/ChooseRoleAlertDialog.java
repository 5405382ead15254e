/*
 * Shows a list dialog of the identities in a UserInfoResp and acts on the one tapped. Each label
 * is the role name plus the user's name, or the nickname when the name is empty. A teacher
 * identity (role 1) is refused and the dialog is shown again. Any other choice is passed with its
 * position to LoginApi.saveSelection and then handed to the context when it is an
 * OnRoleChosenListener; otherwise the home screen is opened.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.login.LoginApi;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

/**
 * 选择登录身份的对话框. 选中后保存该身份并进入首页;
 * 所在页面实现OnRoleChosenListener时改由页面继续(例如注册流程).
 */
public class ChooseRoleAlertDialog {

    /**
     * 页面自己处理选中身份之后的流程
     */
    public interface OnRoleChosenListener {
        void onRoleChosen(UserInfoBean userInfo);
    }

    private final BaseContextInterface owner;
    private final UserInfoResp userInfoResp;

    public ChooseRoleAlertDialog(BaseContextInterface owner, UserInfoResp userInfoResp) {
        this.owner = owner;
        this.userInfoResp = userInfoResp;
    }

    public void showDialog() {
        final Context context = owner.getContext();
        // A finishing Activity can no longer host a dialog, so the call does nothing then.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        final List<UserInfoBean> items = userInfoResp != null ? userInfoResp.items : null;
        // A null response or an empty list shows a toast instead of an empty dialog.
        if (items == null || items.isEmpty()) {
            ToastUtils.toastShort(context, "未获取到账号身份，请重新登录");
            return;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            UserInfoBean bean = items.get(i);
            String name = !TextUtils.isEmpty(bean.getName()) ? bean.getName() : bean.getNickname();
            // For role 2 with an empty name and the nickname abc, the label is "家长  abc"; with
            // both empty it is just "家长".
            labels[i] = roleName(bean.getRole()) + (TextUtils.isEmpty(name) ? "" : "  " + name);
        }
        // The dialog can't be cancelled when the page is a listener, so such a page always gets a
        // choice. Elsewhere, back or an outside tap closes it without saving anything.
        new AlertDialog.Builder(context)
                .setTitle("请选择登录身份")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped label's position, and labels were built in the same
                        // order as items, so it indexes items directly.
                        UserInfoBean chosen = items.get(which);
                        if (chosen.getRole() == 1) {
                            ToastUtils.toastShort(context, "老师账号不能在此登录，请选择其他身份");
                            // Opens a fresh dialog from the same data, since a list dialog closes
                            // when an item is tapped.
                            showDialog();
                            return;
                        }
                        LoginApi.saveSelection(userInfoResp, which);
                        // A page implementing OnRoleChosenListener takes over the flow, and the
                        // home screen is not opened.
                        if (context instanceof OnRoleChosenListener) {
                            ((OnRoleChosenListener) context).onRoleChosen(chosen);
                        } else {
                            LoginApi.openHome(context);
                        }
                    }
                })
                .setCancelable(!(context instanceof OnRoleChosenListener))
                .show();
    }

    /**
     * Role numbers 1, 2, 4 and 8 have names; any other value shows as 其他.
     */
    private static String roleName(int role) {
        switch (role) {
            case 1:
                return "老师";
            case 2:
                return "家长";
            case 4:
                return "学生";
            case 8:
                return "教育机构";
            default:
                return "其他";
        }
    }
}
