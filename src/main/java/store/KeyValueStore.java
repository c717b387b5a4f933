/*
 * Store keyed by strings with StoreValue values; every operation may fail with the checked
 * StoreException, and keys() returns a raw Enumeration.
 */
package store;

import java.util.Enumeration;

public interface KeyValueStore {
    void open(String storeName, String recordType) throws StoreException;

    void close() throws StoreException;

    void put(String key, StoreValue value) throws StoreException;

    void remove(String key) throws StoreException;

    boolean containsKey(String key) throws StoreException;

    StoreValue get(String key) throws StoreException;

    Enumeration keys() throws StoreException;

    void clear() throws StoreException;
}
