/*
 * A bound service whose onBind gives each client the binder of one shared Messenger. The
 * Messenger's handler echoes ping messages back to the sender's replyTo Messenger and ignores
 * every other message.
 */
package cn.teltaren.android.qtapplib.blockdownload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 下载服务的连接端：绑定（action "ACTION_CONNECT"）后用 Messenger 通信，what 1002 为心跳
 */
public class DownloadService extends Service {

    private static final int MSG_PING = 1002;

    private final Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A ping with no replyTo has nowhere to send an answer, so it is dropped.
            if (msg.what == MSG_PING && msg.replyTo != null) {
                try {
                    msg.replyTo.send(Message.obtain(null, MSG_PING));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
