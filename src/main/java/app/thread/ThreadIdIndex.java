/*
 * Holds a ThreadConfig and a map from string keys to sets of long ids; putIds stores with Map.put,
 * so a repeated key replaces its earlier set.
 */
package app.thread;

import config.ThreadConfig;

import java.io.Closeable;
import java.util.Map;
import java.util.Set;

public class ThreadIdIndex implements Closeable {
    public ThreadConfig config;
    public Map<String, Set<Long>> idsByKey;

    public ThreadConfig getConfig() {
        return this.config;
    }

    public void putIds(String key, Set<Long> ids) {
        this.idsByKey.put(key, ids);
    }

    @Override
    public void close() {
    }
}
