/*
 * Holds one global, mutable boolean flag, false until something sets it.
 */
package device.util;

public class DeviceFlags {

    public static boolean enabled;
}
