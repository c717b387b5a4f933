// Stand-in for the Turing device-risk SDK's device id service: without the SDK's server there is no
// device ticket, so every query fails with a non-zero error code.
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class TuringIDService {
    public static final int ERROR_UNAVAILABLE = -1;

    public static Result a(Context context) {
        return new Result(ERROR_UNAVAILABLE, "");
    }

    public static class Result {
        private final int errorCode;
        private final String aidTicket;

        Result(int errorCode, String aidTicket) {
            this.errorCode = errorCode;
            this.aidTicket = aidTicket;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getAidTicket() {
            return aidTicket;
        }
    }
}
