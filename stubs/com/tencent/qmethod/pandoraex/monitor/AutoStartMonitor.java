// Stand-in for the privacy monitor's auto-start watcher: the event it hands the configured listener.
package com.tencent.qmethod.pandoraex.monitor;

public class AutoStartMonitor {
    public static class AutoStartBean {
    }

    public interface Listener {
        void onAutoStart(AutoStartBean bean, Object backTrace, Object[] extras);
    }
}
