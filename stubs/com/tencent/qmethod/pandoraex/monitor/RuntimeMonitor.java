// Stand-in for the privacy monitor's Runtime hook (com.tencent.qmethod.pandoraex.monitor.RuntimeMonitor):
// runs the command as Runtime.exec does.
package com.tencent.qmethod.pandoraex.monitor;

import java.io.IOException;

public class RuntimeMonitor {
    public static Process exec(Runtime runtime, String cmd) throws IOException {
        return runtime.exec(cmd);
    }

    public static Process exec(Runtime runtime, String[] cmd) throws IOException {
        return runtime.exec(cmd);
    }
}
