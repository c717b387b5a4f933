/*
 * Wraps an injected LOG delegate and forwards debug messages to it, either with the shared TAG or
 * with a caller-supplied tag, and optionally with a throwable.
 */
package com.qq.e.ads.tangram.util;

import com.qq.e.comm.pi.LOG;

public class TangramLogger {
    /**
     * This field is static and mutable, so reassigning it changes the tag used by every instance's
     * tagless overloads.
     */
    public static String TAG = "gdt_sdk_stub";

    public LOG delegate;

    public TangramLogger(LOG delegate) {
        this.delegate = delegate;
    }

    public void debug(String msg) {
        delegate.debug(TAG, msg);
    }

    public void debug(String msg, Throwable throwable) {
        delegate.debug(TAG, msg, throwable);
    }

    public void debug(String tag, String msg) {
        delegate.debug(tag, msg);
    }

    public void debug(String tag, String msg, Throwable throwable) {
        delegate.debug(tag, msg, throwable);
    }
}
