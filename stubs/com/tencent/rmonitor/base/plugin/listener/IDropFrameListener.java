// Stand-in for the RMonitor SDK's IDropFrameListener marker interface.
package com.tencent.rmonitor.base.plugin.listener;

public interface IDropFrameListener extends IBaseListener {
}
