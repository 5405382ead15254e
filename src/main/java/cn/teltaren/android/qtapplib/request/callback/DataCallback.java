/*
 * Callback with two outcomes: onSuccess or onFailure, each receiving a caller-supplied tag.
 */
package cn.teltaren.android.qtapplib.request.callback;

/**
 * 数据请求的回调
 */
public class DataCallback {

    public interface Listener {
        void onSuccess(Object tag);

        void onFailure(Object tag);
    }
}
