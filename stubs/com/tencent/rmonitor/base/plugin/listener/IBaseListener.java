// Stand-in for the RMonitor SDK's base listener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IBaseListener {
}
