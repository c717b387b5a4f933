package com.evrovan.speech.android.core.net;

/**
 * Key-value cache contract; the engine uses URL keys and string bodies.
 */
public interface ICache<E, T> {
    void store (E key, T value);
    T fetch (E key);
    void delete (E key);
    void clearAll();
}
