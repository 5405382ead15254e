package cn.teltaren.android.qtapplib.view;

import android.content.Context;
import android.view.View;

/**
 * 选择头像: btn_take_photo (拍照) and btn_pick_photo (从相册选择) go to the listener.
 */
public class SelectPicPopupPhoneWindow extends SelectImgPopupWindow {

    public SelectPicPopupPhoneWindow(Context context, View.OnClickListener listener) {
        super(context, listener);
    }
}
