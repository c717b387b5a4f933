// Stand-in for the GDT ad SDK's error.
package com.qq.e.comm.util;

public class AdError {
    /** What the stand-in answers when no ad was given to it. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;
    private final int subErrorCode;

    public AdError(int errorCode, String errorMsg) {
        this(errorCode, errorMsg, 0);
    }

    public AdError(int errorCode, String errorMsg, int subErrorCode) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.subErrorCode = subErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }
}
