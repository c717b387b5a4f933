// Stand-in for the GDT ad SDK's multi-process switch.
package com.qq.e.tg.cfg;

public class MultiProcessFlag {
    private static boolean multiProcess;

    public static void setMultiProcess(boolean value) {
        multiProcess = value;
    }

    public static boolean isMultiProcess() {
        return multiProcess;
    }
}
