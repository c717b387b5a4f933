// Stand-in for the RMonitor SDK's IPluginStateListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IPluginStateListener extends IBaseListener {
}
