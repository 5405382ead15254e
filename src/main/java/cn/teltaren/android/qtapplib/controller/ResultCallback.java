package cn.teltaren.android.qtapplib.controller;

/**
 * Result of a controller's work (e.g. switching the account).
 */
public interface ResultCallback {

    void onSuccess();

    void onFail();
}
