/*
 * Callback with success and failure methods, each receiving one result object.
 */
package cn.teltaren.android.qtapplib.request.common.callback;

/**
 * 通用请求回调
 */
public interface RequestCallback {

    void onSuccess(Object obj);

    void onFailure(Object obj);
}
