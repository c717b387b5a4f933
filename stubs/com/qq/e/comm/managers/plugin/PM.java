// Stand-in for the GDT ad SDK's plug-in manager: no plug-in is loaded.
package com.qq.e.comm.managers.plugin;

public class PM {
    public int getPluginVersion() {
        return 0;
    }
}
