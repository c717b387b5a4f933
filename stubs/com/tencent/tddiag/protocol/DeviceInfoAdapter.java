// Stand-in for the log-diagnosis SDK's device info adapter (given by the host app).
package com.tencent.tddiag.protocol;

public interface DeviceInfoAdapter {
    String getModel();

    String getBrand();
}
