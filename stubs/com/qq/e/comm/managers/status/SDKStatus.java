// Stand-in for the GDT ad SDK's version info.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getSDKVersion() {
        return "stand-in";
    }
}
