/*
 * Immutable pair of a window in seconds and a call count, fixed in the constructor.
 */
package privacy;

/**
 * A call counts as high frequency when it happens maxCount times within periodSeconds.
 */
public class FrequencyLimit {
    public final int periodSeconds;
    public final int maxCount;

    public FrequencyLimit(int periodSeconds, int maxCount) {
        this.periodSeconds = periodSeconds;
        this.maxCount = maxCount;
    }
}
