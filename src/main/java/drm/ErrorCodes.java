/*
 * Long result constants: zero means success, and each failure kind has its own value from -1 to
 * -4, so any negative result means failure.
 */
package drm;

/**
 * Results that the player API answers for a data source or prepare call: 0 on success, a negative code
 * for the exception that the player threw.
 */
public final class ErrorCodes {
    public static final long SUCCESS = 0;
    public static final long ILLEGAL_ARGUMENT = -1;
    public static final long ILLEGAL_STATE = -2;
    public static final long IO_ERROR = -3;
    public static final long DATA_SOURCE_ERROR = -4;

    private ErrorCodes() {
    }
}
