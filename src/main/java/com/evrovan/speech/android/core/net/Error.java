/*
 * Lists the failures a worker can report, each with a numeric code and a message; the network
 * error uses -1.
 */
package com.evrovan.speech.android.core.net;

/**
 * The errors a worker reports to its listener.
 */
public enum Error {
    NET_ERROR(-1, "network error");

    public final int errorCode;
    public final String errorMsg;

    Error(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
