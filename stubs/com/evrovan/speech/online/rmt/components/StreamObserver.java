// Stand-in for the speech SDK's simultaneous interpretation client (its online.rmt.components module is not in the repo): the observer of its responses.
package com.evrovan.speech.online.rmt.components;

public interface StreamObserver<V> {
    void onNext(V value);

    void onError(Throwable t);

    void onCompleted();
}
