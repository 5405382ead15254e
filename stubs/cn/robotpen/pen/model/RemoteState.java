/*
 * Stand-in for the Robotpen pen SDK's connection states (cn.robotpen), which no public registry serves: the codes
 * that IRemoteRobotServiceCallback.onStateChanged reports.
 */
package cn.robotpen.pen.model;

public class RemoteState {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DEVICE_INFO = 6;
}
