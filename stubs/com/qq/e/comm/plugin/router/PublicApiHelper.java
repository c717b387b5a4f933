// Stand-in for the GDT ad SDK's module lookup: the device-info module reads android.os.Build.
package com.qq.e.comm.plugin.router;

import android.os.Build;

public class PublicApiHelper {
    @SuppressWarnings("unchecked")
    public static <T> T getModuleApi(Class<T> api) {
        if (api == PublicApi.DeviceInfoApi.class) {
            return (T) (PublicApi.DeviceInfoApi) () -> Build.MANUFACTURER;
        }
        return null;
    }
}
