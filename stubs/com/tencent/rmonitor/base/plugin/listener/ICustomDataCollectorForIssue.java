// Stand-in for the RMonitor SDK's ICustomDataCollectorForIssue marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface ICustomDataCollectorForIssue extends IBaseListener {
}
