// Stand-in for the RMonitor SDK's IDBTracerListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IDBTracerListener extends IBaseListener {
}
