/*
 * Chooses the sensor source for shake detection; ShakeScrollConfig defaults to MIX.
 */
package shake.scroll;

/**
 * 摇一摇-传感器类型
 */

public enum SensorType {

    ACCELEROMETER,

    ORIENTATION,

    MIX
}
