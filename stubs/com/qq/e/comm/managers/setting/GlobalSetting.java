// Stand-in for the GDT ad SDK's global settings: keeps what the app sets.
package com.qq.e.comm.managers.setting;

import com.qq.e.comm.managers.status.DeviceInfoSetting;
import com.qq.e.comm.pi.TangramAdLogger;

public class GlobalSetting {
    private static DeviceInfoSetting deviceInfoSetting;
    private static TangramAdLogger logger;

    public static void setDeviceInfoSetting(DeviceInfoSetting setting) {
        deviceInfoSetting = setting;
    }

    public static void setTangramAdLogger(TangramAdLogger adLogger) {
        logger = adLogger;
    }

    public static TangramAdLogger getTangramAdLogger() {
        return logger;
    }
}
