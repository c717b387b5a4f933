/*
 * Keeps key-value entries in an in-memory Hashtable behind the KeyValueStore interface, without
 * persistence; the name and type given to open are ignored.
 */
package cache.memory;

import store.KeyValueStore;
import store.StoreException;
import store.StoreValue;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 基于散列表的内存Key-Value存储
 */
public class InMemoryStore implements KeyValueStore {

    // 内存中的键值表
    public Hashtable entries;

    public InMemoryStore() {
    }

    @Override
    public void open(String storeName, String recordType) throws StoreException {
        // open replaces the table and discards anything held before; every other method
        // dereferences entries, so calling one before open throws NullPointerException.
        entries = new Hashtable();
    }

    @Override
    public void close() throws StoreException {
        // close only empties the table, so the store stays usable afterwards without reopening.
        entries.clear();
    }

    @Override
    public void put(String key, StoreValue value) throws StoreException {
        // Hashtable rejects null keys and values with NullPointerException.
        entries.put(key, value);
    }

    @Override
    public void remove(String key) throws StoreException {
        entries.remove(key);
    }

    @Override
    public boolean containsKey(String key) throws StoreException {
        return entries.containsKey(key);
    }

    @Override
    public StoreValue get(String key) throws StoreException {
        return (StoreValue) entries.get(key);
    }

    @Override
    public Enumeration keys() throws StoreException {
        return entries.keys();
    }

    @Override
    public void clear() throws StoreException {
        entries.clear();
    }
}
