/*
 * Steps GRPCToStreamObserverResponseImpl runs to convert a gRPC streaming response: results, error
 * status, speech event type and extra-info Any values, each into its components form.
 */
package com.evrovan.speech.asr.components;

import com.google.protobuf.Any;
import com.google.rpc.Status;

import java.util.List;

interface IGRPCToStreamingRecognizeResponse {

    void addAllResults(List<com.evrovan.speech.asr.v1.StreamingRecognitionResult> values);

    void setError(Status value);

    void setSpeechEventType(com.evrovan.speech.asr.v1.StreamingRecognizeResponse.SpeechEventType value);

    void addAllExtraConfigs(List<Any> values);

}
