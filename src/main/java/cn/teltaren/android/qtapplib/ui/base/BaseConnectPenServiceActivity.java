/*
 * Binds to the pen service in onCreate and releases it in onDestroy in reverse order: it
 * unregisters the callback, clears the reference, then unbinds. The subclass supplies the callback
 * once through initPenServiceCallback, and that same instance is registered again on every later
 * connection. robotService is null before connecting, after a disconnection and after destroy, so
 * subclasses must check it before use.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.service.RobotRemotePenService;

/**
 * An activity bound to the pen service while it lives. Once bound, robotService is set and the subclass's
 * callback is registered, so pen state changes reach it on the main thread.
 */
public abstract class BaseConnectPenServiceActivity extends BaseActivity implements ServiceConnection {

    protected IRemoteRobotService robotService;
    private IRemoteRobotServiceCallback.Stub penServiceCallback;
    private boolean serviceBound;

    protected abstract IRemoteRobotServiceCallback.Stub initPenServiceCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, RobotRemotePenService.class);
        intent.setAction(RobotRemotePenService.ACTION);
        // bindService reports whether binding began; onDestroy unbinds only when it did, because
        // unbinding a connection that was never bound throws.
        serviceBound = bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // The callback is unregistered while the binder is still held; remote failures are only
        // logged.
        if (robotService != null && penServiceCallback != null) {
            try {
                robotService.unregisterCallback(penServiceCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        robotService = null;
        if (serviceBound) {
            unbindService(this);
            serviceBound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // A binder of any other type is ignored, which leaves robotService null.
        if (!(service instanceof IRemoteRobotService)) {
            return;
        }
        robotService = (IRemoteRobotService) service;
        // Created only once, so a reconnect registers the same callback object again.
        if (penServiceCallback == null) {
            penServiceCallback = initPenServiceCallback();
        }
        try {
            robotService.registerCallback(penServiceCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        robotService = null;
    }
}
