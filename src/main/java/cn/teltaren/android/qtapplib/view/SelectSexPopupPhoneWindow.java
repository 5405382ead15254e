package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.view.View;

import cn.teltaren.qfdapp.setting.R;

/**
 * 选择性别: btn_man (男) and btn_woment (女) go to the listener.
 */
public class SelectSexPopupPhoneWindow extends SelectImgPopupWindow {

    public SelectSexPopupPhoneWindow(Context context, View.OnClickListener listener) {
        super(context, listener, R.layout.sl_select_sex_popup, R.id.btn_man, R.id.btn_woment);
    }
}
