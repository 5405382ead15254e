/*
 * Hosts the login fragment and routes the back key and activity results to it. The popupClosed
 * flag, set from outside through setPopupClosed, decides whether a back press first dismisses the
 * fragment's popup or falls through to the default handling. Every activity result is also
 * forwarded to whatever fragment getCurrentFragment returns.
 */
package cn.teltaren.qfdapp.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.teltaren.qfdapp.login.fragment.AppLoginMainFragment;

/**
 * 登录页, 承载AppLoginMainFragment.
 */
public class AppLoginMainActivity extends AppLoginBaseActivity {

    /** 登录页的"更多"弹窗是否已关闭 */
    private boolean popupClosed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start; after recreation the saved state already
        // carries the restored fragment.
        if (savedInstanceState == null) {
            showFragment(new AppLoginMainFragment(), false);
        }
    }

    public void setPopupClosed(boolean popupClosed) {
        this.popupClosed = popupClosed;
    }

    @Override
    public void onBackPressed() {
        Fragment current = getCurrentFragment();
        // Back closes the popup only while it is open and the login fragment is on top. The flag
        // is reset before dismissing, so the next back press reaches super.
        if (!popupClosed && current instanceof AppLoginMainFragment) {
            popupClosed = true;
            ((AppLoginMainFragment) current).dismissPopup();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 注册等页面由本页面启动, 结果转给登录Fragment(注册结束返回20时自动登录).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of getCurrentFragment is used without a null check, so a fragment must be
        // showing whenever a result arrives.
        getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }
}
