// Stand-in for the GDT ad SDK: the logger the app hands the SDK.
package com.qq.e.comm.pi;

public interface TangramAdLogger {
    void logD(String tag, String msg);

    void logE(String tag, String msg, Throwable throwable);
}
