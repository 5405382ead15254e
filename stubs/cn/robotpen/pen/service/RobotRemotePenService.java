/*
 * Stand-in for the Robotpen pen SDK's pen service (cn.robotpen), which no public registry serves. It is a device
 * stand-in without Bluetooth: the pens "in range" are the ones added with addVisiblePen (by tests or a debug
 * caller). Bound in-process, its Binder implements IRemoteRobotService; callbacks arrive on the main thread.
 */
package cn.robotpen.pen.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.robotpen.pen.IRemoteRobotService;
import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.model.RemoteState;
import cn.robotpen.pen.model.RobotDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RobotRemotePenService extends Service {

    /** Action of the bind intent (declared on the service in the manifest). */
    public static final String ACTION = "cn.robotpen.pen.service.RobotRemotePenService";

    /** Pens in range, by address. */
    private static final Map<String, RobotDevice> visiblePens = new LinkedHashMap<String, RobotDevice>();
    private static volatile RobotRemotePenService running;

    private final List<IRemoteRobotServiceCallback> callbacks = new ArrayList<IRemoteRobotServiceCallback>();
    private final PenBinder binder = new PenBinder();
    private Handler mainHandler;
    private RobotDevice connectedDevice;
    private volatile boolean scanning;

    /** Puts a pen in range; a running scan reports it. deviceType is a DeviceType value. */
    public static void addVisiblePen(String name, String address, int deviceType) {
        RobotDevice device = new RobotDevice(name, address, deviceType);
        synchronized (visiblePens) {
            visiblePens.put(address, device);
        }
        RobotRemotePenService service = running;
        if (service != null) {
            service.reportFound(device);
        }
    }

    private static RobotDevice findVisiblePen(String address) {
        synchronized (visiblePens) {
            return visiblePens.get(address);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        running = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (running == this) {
            running = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void reportFound(final RobotDevice device) {
        if (!scanning) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                for (IRemoteRobotServiceCallback callback : new ArrayList<IRemoteRobotServiceCallback>(callbacks)) {
                    callback.onDeviceFound(device);
                }
            }
        });
    }

    private void reportState(final int state, final String address) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IRemoteRobotServiceCallback callback : new ArrayList<IRemoteRobotServiceCallback>(callbacks)) {
                    callback.onStateChanged(state, address);
                }
            }
        });
    }

    private class PenBinder extends Binder implements IRemoteRobotService {

        @Override
        public RobotDevice getConnectedDevice() {
            return connectedDevice;
        }

        @Override
        public void connectDevice(String address) {
            // Connecting drops the pen connected before; a pen out of range leaves none connected.
            connectedDevice = findVisiblePen(address);
            if (connectedDevice == null) {
                reportState(RemoteState.STATE_DISCONNECTED, address);
            } else {
                reportState(RemoteState.STATE_CONNECTED, address);
                reportState(RemoteState.STATE_DEVICE_INFO, address);
            }
        }

        @Override
        public void startScan() {
            scanning = true;
            List<RobotDevice> pens;
            synchronized (visiblePens) {
                pens = new ArrayList<RobotDevice>(visiblePens.values());
            }
            for (RobotDevice pen : pens) {
                reportFound(pen);
            }
        }

        @Override
        public void stopScan() {
            scanning = false;
        }

        @Override
        public void registerCallback(IRemoteRobotServiceCallback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(IRemoteRobotServiceCallback callback) {
            callbacks.remove(callback);
        }
    }
}
