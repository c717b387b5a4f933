// Stand-in for the GDT ad SDK's internal public-API module interfaces.
package com.qq.e.comm.plugin.router;

public interface PublicApi {
    interface DeviceInfoApi {
        String getManufacturer();
    }
}
