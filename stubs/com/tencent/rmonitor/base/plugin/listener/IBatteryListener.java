// Stand-in for the RMonitor SDK's IBatteryListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IBatteryListener extends IBaseListener {
}
