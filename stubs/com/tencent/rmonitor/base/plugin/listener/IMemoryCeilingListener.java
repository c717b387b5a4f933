// Stand-in for the RMonitor SDK's IMemoryCeilingListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IMemoryCeilingListener extends IBaseListener {
}
