/*
 * Every screen adds itself to AppActivityManager in onCreate and removes itself in onDestroy, so
 * the manager tracks exactly the live activities. One ProgressDialog per activity is created on
 * first use, reused for every later show, and dismissed before the activity is destroyed. The
 * int-resource show and the hide come from BaseContextInterface, which lets server calls drive the
 * dialog. BaseFragment forwards its dialog calls here, and it sets cancelability only through the
 * package-private setter.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppActivityManager;
import cn.teltaren.qfdapp.setting.R;

/**
 * Base of the app's screens: a progress dialog, the title bar set-up, and registration with AppActivityManager while
 * alive.
 */
public class BaseActivity extends FragmentActivity implements BaseContextInterface {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        AppActivityManager.getInstance().addActivity(this);
    }

    /**
     * Shows layoutId without the window's title; its title bar (backView, actionbar_title) shows titleId, and its
     * back button closes the screen.
     */
    protected void setContentWithTitleBar(int layoutId, int titleId) {
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        ((TextView) findViewById(R.id.actionbar_title)).setText(titleId);
        findViewById(R.id.backView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the dialog does not outlive its activity.
        hidenProgessDialog();
        AppActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgessDialog(int titleRes, int msgRes) {
        // A titleRes of 0 means no title: it becomes a null title instead of a resource lookup.
        showProgessDialog(titleRes == 0 ? null : getString(titleRes), getString(msgRes));
    }

    public void showProgessDialog(String title, String msg) {
        // A finishing activity's window can no longer host a dialog, so nothing is shown.
        if (isFinishing()) {
            return;
        }
        // Created lazily and reused; each call resets the dialog to non-cancelable and replaces
        // its title and message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * BaseFragment calls this right after showing, which overrides the non-cancelable default.
     */
    void setProgessDialogCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void hidenProgessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
