/*
 * Callbacks for a stream of V values: each item, an error, or completion.
 */
package com.evrovan.speech.android.core.components;

public interface StreamObserver<V> {
    void onCompleted();

    void onError(Throwable th);

    void onNext(V v);
}
