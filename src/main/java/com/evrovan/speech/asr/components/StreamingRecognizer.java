/*
 * Starts a streaming call: takes a response observer and returns an observer that accepts
 * requests.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.StreamObserver;

public interface StreamingRecognizer {

	StreamObserver<StreamingRecognizeRequest> streamingRecognize(StreamObserver<StreamingRecognizeResponse> responseObserver);

}
