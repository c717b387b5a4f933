// Stand-in for the RMonitor SDK's ILooperListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface ILooperListener extends IBaseListener {
}
