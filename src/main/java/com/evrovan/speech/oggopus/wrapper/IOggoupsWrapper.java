/*
 * Declares the streaming contract that OggopusWrapper fulfils: configure the encoder, push request
 * byte chunks, finish or fail the request, and attach or detach the observer that receives
 * responses.
 */
package com.evrovan.speech.oggopus.wrapper;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.oggopus.components.StreamingProcessResponse;

interface IOggoupsWrapper {

    void init(int sampleRate, int channelCount);

    void onRequestComplete();

    void onRequestError(Throwable t);

    void onRequestNext(byte[] data);

    void registerResponseObserver(StreamObserver<StreamingProcessResponse> observer);

    void release();

    void unregisterResponseObserver();
}
