/*
 * Holds fragments in one container and lets the current AppLoginBaseFragment handle back first.
 * Two flags guard against re-entry when that fragment calls back into onBackPressed itself.
 */
package cn.teltaren.qfdapp.login.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.qfdapp.login.R;
import cn.teltaren.qfdapp.login.fragment.AppLoginBaseFragment;

/**
 * 登录模块中承载Fragment的页面. 返回键先交给当前Fragment处理.
 */
public class AppLoginBaseActivity extends BaseActivity {

    /** 正在询问当前Fragment是否处理返回键 */
    private boolean askingFragment;
    /** 询问期间Fragment已经调用了本页面的onBackPressed */
    private boolean backDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
    }

    /**
     * 页面布局, 其中须有id为lg_fragment_container的容器
     */
    protected int getContentLayout() {
        // Subclasses may return another layout that keeps that container id.
        return R.layout.lg_activity_fragment_container;
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.lg_fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // The commit also goes through after state is saved; that transaction can then be lost if
        // the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.lg_fragment_container);
    }

    @Override
    public void onBackPressed() {
        // In this case backDone tells the outer call below that back was already done, so it is
        // not done twice.
        if (askingFragment) {
            // 当前Fragment在自己的onBackPressed里又调用了本方法: 直接执行默认的返回
            backDone = true;
            super.onBackPressed();
            return;
        }
        Fragment current = getCurrentFragment();
        if (current instanceof AppLoginBaseFragment) {
            boolean handled;
            askingFragment = true;
            backDone = false;
            // finally clears the flag even if the fragment throws, so later presses are not
            // treated as re-entrant.
            try {
                handled = ((AppLoginBaseFragment) current).onBackPressed();
            } finally {
                askingFragment = false;
            }
            if (handled || backDone) {
                return;
            }
        }
        super.onBackPressed();
    }
}
