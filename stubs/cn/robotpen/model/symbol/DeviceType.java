/*
 * Stand-in for the Robotpen pen SDK (cn.robotpen), which no public registry serves: the pen models, each with
 * the type number a RobotDevice reports.
 */
package cn.robotpen.model.symbol;

public enum DeviceType {
    P1(1),
    T7(2),
    T8(3),
    T9(4);

    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
