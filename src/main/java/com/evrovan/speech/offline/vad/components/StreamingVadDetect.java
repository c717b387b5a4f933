/*
 * Opens a detection stream: requests go into the returned observer, and results arrive on the
 * observer passed in.
 */
package com.evrovan.speech.offline.vad.components;

import com.evrovan.speech.android.core.components.StreamObserver;

public interface StreamingVadDetect {
    StreamObserver<StreamingVadDetectRequest> streamingVadDetect(StreamObserver<StreamingVadDetectResponse> streamingVadDetectResponseStreamObserver);
}
