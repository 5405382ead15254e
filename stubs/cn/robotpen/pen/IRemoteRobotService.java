/*
 * Stand-in for the Robotpen pen SDK (cn.robotpen), which no public registry serves: the pen service's interface
 * (the SDK's AIDL interface, here a plain interface that the in-process stand-in service's Binder implements).
 */
package cn.robotpen.pen;

import android.os.RemoteException;

import cn.robotpen.pen.model.RobotDevice;

public interface IRemoteRobotService {

    /** The connected pen, or null. */
    RobotDevice getConnectedDevice() throws RemoteException;

    /** Connects the pen with this address; the result comes through onStateChanged. */
    void connectDevice(String address) throws RemoteException;

    /** Reports the pens in range through onDeviceFound until stopScan. */
    void startScan() throws RemoteException;

    void stopScan() throws RemoteException;

    void registerCallback(IRemoteRobotServiceCallback callback) throws RemoteException;

    void unregisterCallback(IRemoteRobotServiceCallback callback) throws RemoteException;
}
