/*
 * Stand-in for the Robotpen pen SDK (cn.robotpen), which no public registry serves: the SDK's base for pen
 * service callbacks. Subclasses write the state callbacks; the scan callback is optional.
 */
package cn.robotpen.pen.callback;

import android.content.Context;

import cn.robotpen.pen.IRemoteRobotServiceCallback;
import cn.robotpen.pen.model.RobotDevice;

public abstract class RemoteCallback extends IRemoteRobotServiceCallback.Stub {

    protected final Context context;

    public RemoteCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onDeviceFound(RobotDevice device) {
    }
}
