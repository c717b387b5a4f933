/*
 * Maps the two capture failure reason codes the platform defines to fixed English texts. Any other
 * code gets the unknown text, so the result is never null.
 */
package util;

import android.hardware.camera2.CaptureFailure;

/**
 * Words for a camera capture failure's reason code, for the error sent back to Dart.
 */
public class FailureReasons {
    public static String describe(int reason) {
        switch (reason) {
            case CaptureFailure.REASON_ERROR:
                return "An error happened in the framework";
            case CaptureFailure.REASON_FLUSHED:
                return "The capture has failed due to an abortCaptures() call";
            default:
                return "Unknown reason";
        }
    }
}
