// Stand-in for the GDT ad SDK's logger contract (com.qq.e.comm.pi.LOG) that TangramLogger hands its debug output to.
package com.qq.e.comm.pi;

public interface LOG {
    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable throwable);
}
