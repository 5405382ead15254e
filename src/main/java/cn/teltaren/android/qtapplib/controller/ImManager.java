package cn.teltaren.android.qtapplib.controller;

import android.content.Context;

import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * 即时消息连接. The IM service itself is outside the app; this keeps whether the user wants to be connected.
 */
public class ImManager {

    private static final String TAG = "ImManager";

    private static final ImManager instance = new ImManager();

    private boolean connected;

    public static ImManager getInstance() {
        return instance;
    }

    public synchronized void connect(Context context) {
        connected = true;
        DebugUtils.printLogD(TAG, "connect");
    }

    public synchronized void disconnect(Context context) {
        connected = false;
        DebugUtils.printLogD(TAG, "disconnect");
    }

    public synchronized boolean isConnected() {
        return connected;
    }
}
