/*
 * Entry point that takes the observer for responses and returns the observer to which audio
 * requests are sent.
 */
package com.evrovan.speech.oggopus.components;

import com.evrovan.speech.android.core.components.StreamObserver;

interface StreamingOggoupsProcessor {
    StreamObserver<StreamingProcessRequest> streamingAudioEffect(StreamObserver<StreamingProcessResponse> output);
}
