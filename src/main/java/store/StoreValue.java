package store;

/**
 * A value kept in a KeyValueStore.
 */
public interface StoreValue {
}
