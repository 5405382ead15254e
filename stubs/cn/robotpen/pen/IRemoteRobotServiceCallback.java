/*
 * Stand-in for the Robotpen pen SDK (cn.robotpen), which no public registry serves: the callback through which
 * the pen service reports pens and their state. The SDK's AIDL interface is a plain interface here, and its Stub
 * a local Binder, because the stand-in service runs in the app's own process.
 */
package cn.robotpen.pen;

import android.os.Binder;

import cn.robotpen.pen.model.RobotDevice;

public interface IRemoteRobotServiceCallback {

    void onPenServiceError(String s);

    void onPenPositionChanged(int x, int y, int state, int timestamp, byte offline);

    /** state 0 = disconnected, 2 = connected, 6 = device ready; info is the pen's address. */
    void onStateChanged(int state, String info);

    void onUpdateFirmwareProgress(int current, int total);

    void onUpdateFirmwareFinished();

    void onRobotKeyEvent(int keyCode);

    void onOffLineNoteHeadReceived(String noteSymbol);

    void onOffLineNoteSyncFinished(String noteSymbol, byte[] raw);

    void onSyncProgress(String noteSymbol, int current, int total);

    /** A pen found while scanning. */
    void onDeviceFound(RobotDevice device);

    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {
    }
}
