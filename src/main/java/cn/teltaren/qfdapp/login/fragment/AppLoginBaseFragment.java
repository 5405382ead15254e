/*
 * Base for login fragments that build rootView themselves before onCreateView. onCreateView
 * detaches a cached rootView from any previous parent so it can be returned again. It runs
 * initView, setListener, initData and setAdapter, in that order, only the first time a given
 * rootView is returned. The class also stores the attached Context and supplies no-op click, touch
 * and back handlers for subclasses to override. Progress dialogs, toasts and finishing are
 * forwarded to the host activity, and only while one is attached.
 */
package cn.teltaren.qfdapp.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;

/**
 * 登录模块页面的基类. 子类在onCreate里创建rootView;
 * onCreateView对每个rootView依次调用一次initView, setListener, initData, setAdapter.
 */
public abstract class AppLoginBaseFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener, BaseContextInterface {

    protected View rootView;
    protected Context context;
    private View initializedView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a prebuilt rootView, the default Fragment implementation returns null and none
        // of the init hooks run.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // A view can have only one parent, so the cached rootView must be removed from its old
        // container before it is handed back.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Records which view was initialized. Returning the same rootView again skips the hooks,
        // while a new rootView assigned by a subclass runs them again.
        if (initializedView != rootView) {
            initializedView = rootView;
            initView(rootView);
            setListener();
            initData();
            setAdapter();
        }
        return rootView;
    }

    public void initView(View view) {
        // The root reports its touches to onTouch. A subclass that overrides initView keeps this
        // only if it calls super.
        view.setOnTouchListener(this);
    }

    public abstract void initData();

    public abstract void setAdapter();

    public abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch unconsumed, so the views underneath still receive it.
        return false;
    }

    /**
     * 返回键先交给当前页面处理
     *
     * @return true 表示页面已处理
     */
    public boolean onBackPressed() {
        // The default reports that the back press was not handled.
        return false;
    }

    public BaseActivity getBaseActivity() {
        // The cast assumes the host is a BaseActivity. The result is null while the fragment is
        // detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void showProgessDialog(int titleRes, int msgRes) {
        BaseActivity activity = getBaseActivity();
        // Checked because a network callback can arrive after the fragment is detached, when there
        // is no activity to forward to.
        if (activity != null) {
            activity.showProgessDialog(titleRes, msgRes);
        }
    }

    @Override
    public void hidenProgessDialog() {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.hidenProgessDialog();
        }
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
