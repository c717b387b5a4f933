// Stand-in for the RMonitor SDK's ICustomDataCollector marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface ICustomDataCollector extends IBaseListener {
}
