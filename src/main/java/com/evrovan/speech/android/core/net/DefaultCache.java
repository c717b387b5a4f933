/*
 * Process-wide string cache of at most 50 entries, keyed by URL in the engine. It is built on a
 * LinkedHashMap in insertion order, so eviction drops the earliest inserted key, not the least
 * recently read. Values are held through SoftReference, so the garbage collector may clear them
 * under memory pressure. A read-write lock lets reads run in parallel while writes run alone, and
 * the holder class creates the instance on the first getInstance call.
 */
package com.evrovan.speech.android.core.net;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DefaultCache extends LinkedHashMap<String, SoftReference<String>> implements ICache<String, String> {

    public static class DefaultCacheHolder {
        private DefaultCacheHolder () {

        }
        public static DefaultCache instance = new DefaultCache();
    }

    public static DefaultCache getInstance () {
        return DefaultCacheHolder.instance;
    }

    private DefaultCache () {
    }

    @Override
    public boolean removeEldestEntry (Map.Entry<String, SoftReference<String>> eldest) {
        // Called after each put. Storing a 51st distinct key makes the size 51, which is more than
        // 50, so the earliest inserted entry is removed. Putting an existing key again keeps its
        // place in the order.
        return super.size() > capacity;
    }

    private final int capacity = 50;
    private final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
    private ReentrantReadWriteLock.ReadLock readLock = readWriteLock.readLock();

    @Override
    public void delete (String s) {
        writeLock.lock();
        super.remove(s);
        writeLock.unlock();
    }

    @Override
    public String fetch (String s) {
        try {
            readLock.lock();
            // In insertion order get does not change the map's structure, so the read lock is
            // enough here.
            SoftReference<String> reference = get(s);
            if (reference == null) return null;
            // Returns null when the referent has been collected, which looks the same to callers
            // as a missing key.
            return reference.get();
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void store (String s, String o) {
        writeLock.lock();
        super.put(s, new SoftReference<>(o));
        writeLock.unlock();
    }

    @Override
    public void clearAll() {
        writeLock.lock();
        super.clear();
        writeLock.unlock();
    }
}
