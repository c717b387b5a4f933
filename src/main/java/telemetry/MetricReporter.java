/*
 * Defines a reporter with start, enable toggling, batch reporting and stop, each taking a weakly
 * held Context. Points arrive as a CopyOnWriteArrayList.
 */
package telemetry;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public interface MetricReporter {

    void start(WeakReference<Context> callbackContext);

    void setEnabled(WeakReference<Context> callbackContext, boolean enable);

    void report(WeakReference<Context> callbackContext, CopyOnWriteArrayList<MetricPoint> metricPoints);

    void stop(WeakReference<Context> callbackContext);
}
