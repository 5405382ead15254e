package cn.teltaren.android.qtapplib.ui.base;

import android.content.Context;

/**
 * A screen (activity or fragment) that owns server calls: it gives their context and their progress dialog.
 */
public interface BaseContextInterface {

    Context getContext();

    void showProgessDialog(int titleRes, int msgRes);

    void hidenProgessDialog();
}
