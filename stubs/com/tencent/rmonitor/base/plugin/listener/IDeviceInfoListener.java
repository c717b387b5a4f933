// Stand-in for the RMonitor SDK's IDeviceInfoListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IDeviceInfoListener extends IBaseListener {
}
