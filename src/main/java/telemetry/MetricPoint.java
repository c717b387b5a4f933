/*
 * Exposes one metric sample: an id, a tag map, a value and a time.
 */
package telemetry;

import java.util.concurrent.ConcurrentHashMap;

public interface MetricPoint {
    long getId();

    ConcurrentHashMap<String, String> getTagSets();

    double getValue();

    long getTimeMillis();

}
