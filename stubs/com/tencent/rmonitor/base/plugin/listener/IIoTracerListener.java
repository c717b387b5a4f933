// Stand-in for the RMonitor SDK's IIoTracerListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IIoTracerListener extends IBaseListener {
}
