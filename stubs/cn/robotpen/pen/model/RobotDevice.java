/*
 * Stand-in for the Robotpen pen SDK (cn.robotpen), which no public registry serves: one pen as the pen service
 * reports it (name, Bluetooth address, type number of cn.robotpen.model.symbol.DeviceType).
 */
package cn.robotpen.pen.model;

public class RobotDevice {

    private final String name;
    private final String address;
    private final int deviceType;

    public RobotDevice(String name, String address, int deviceType) {
        this.name = name;
        this.address = address;
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
