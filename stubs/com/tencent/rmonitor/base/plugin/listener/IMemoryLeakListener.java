// Stand-in for the RMonitor SDK's IMemoryLeakListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IMemoryLeakListener extends IBaseListener {
}
