/*
 * Produces the finished object of type T from a builder's state.
 */
package com.evrovan.speech.android.core.components;

public interface IBuilder<T> {
    T build();
}
