/*
 * Keeps the attached activity as context from onAttach until onDestroy. It forwards progress
 * dialog calls to the host BaseActivity and does nothing while detached, when getActivity is null.
 * The other lifecycle overrides only call super.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.qfdapp.setting.R;

/**
 * Base of the app's fragments: the host's context and its progress dialog.
 */
public class BaseFragment extends Fragment implements BaseContextInterface {

    protected Context context;

    /**
     * The steps of building a fragment's screen, for fragments that call them in order.
     */
    public interface CommonInitMethod {
        void initView(View view);

        void initData();

        void setAdapter();

        void setListener();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the fragment holds no activity after destroy; context stays null until the
        // next onAttach.
        context = null;
    }

    public BaseActivity getBaseActivity() {
        // The host activity as a BaseActivity, or null when the fragment is not attached.
        return (BaseActivity) getActivity();
    }

    public void showProgessDialog(boolean cancelable) {
        // Shows the shared note and loading texts, which start non-cancelable, then applies the
        // requested cancelability to the same dialog.
        showProgessDialog(R.string.common_note, R.string.common_loading);
        if (getBaseActivity() != null) {
            getBaseActivity().setProgessDialogCancelable(cancelable);
        }
    }

    @Override
    public void showProgessDialog(int titleRes, int msgRes) {
        if (getBaseActivity() != null) {
            getBaseActivity().showProgessDialog(titleRes, msgRes);
        }
    }

    @Override
    public void hidenProgessDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().hidenProgessDialog();
        }
    }
}
