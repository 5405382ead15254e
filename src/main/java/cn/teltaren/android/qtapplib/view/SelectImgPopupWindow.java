/*
 * Builds a full-width bottom popup from a layout: every view whose id is passed as a choice gets
 * the caller's listener, and sl_btn_cancel dismisses the window. The public constructor uses the
 * photo layout with its two buttons, while subclasses pass their own layout and ids through the
 * protected one.
 */
package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.teltaren.qfdapp.setting.R;

/**
 * 底部选择弹窗 "拍照 / 从相册选择 / 取消": clicks on the choices go to the listener, "取消" closes it.
 */
public class SelectImgPopupWindow extends PopupWindow {

    public SelectImgPopupWindow(Context context, View.OnClickListener listener) {
        this(context, listener, R.layout.sl_select_pic_popup, R.id.btn_take_photo, R.id.btn_pick_photo);
    }

    /**
     * @param layoutRes content with the choice views and a "取消" view R.id.sl_btn_cancel
     */
    protected SelectImgPopupWindow(Context context, View.OnClickListener listener, int layoutRes, int... choiceIds) {
        super(context);
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        for (int id : choiceIds) {
            // Choice clicks don't close the popup; the listener gets the clicked view and has to
            // dismiss the popup itself. Each id must exist in the layout, and so must
            // sl_btn_cancel.
            content.findViewById(id).setOnClickListener(listener);
        }
        content.findViewById(R.id.sl_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // It is focusable and takes outside touches, so a touch outside closes it, and the
        // transparent background draws nothing behind the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.AnimBottom);
    }
}
