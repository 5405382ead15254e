package cn.teltaren.android.qtapplib.loader;

/**
 * Result of a loader: the target list is filled before onSuccess.
 */
public interface ResultCallback {

    void onSuccess();

    void onFail();
}
