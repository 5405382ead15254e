/*
 * Callback for a request that yields one result object or a plain failure.
 */
package cn.teltaren.android.qtapplib.http.api;

public interface ApiCallBackInterface {

    void onSuccess(Object object);

    void onFail();
}
