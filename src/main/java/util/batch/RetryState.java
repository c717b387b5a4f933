/*
 * Plain mutable holder of retry flags and counters; enabled and finished start false, retryCount
 * and errorCode zero.
 */
package util.batch;

public class RetryState {

    public boolean enabled;
    public int retryCount = 0;
    public boolean finished = false;
    public int errorCode = 0;
}
