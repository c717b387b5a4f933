/*
 * Converts a gRPC StreamingRecognizeResponse into the components response. mergeFrom fills one
 * builder in fixed steps. Each result goes through its own GRPCToStreamingRecognitionResultImpl,
 * the error through GRPCToStatusImpl, the speech event type through an explicit mapping, and each
 * extra-info Any through GRPCToAnyImpl. A new nested converter is made for each element because
 * each converter keeps a builder that is never cleared.
 */
package com.evrovan.speech.asr.components;

import com.google.protobuf.Any;
import com.google.rpc.Status;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

import java.util.ArrayList;
import java.util.List;

class GRPCToStreamObserverResponseImpl
        extends BaseConvector
        implements IGRPCToStreamingRecognizeResponse,
        IConvector<com.evrovan.speech.asr.v1.StreamingRecognizeResponse, StreamingRecognizeResponse> {

    /**
     * Created in init; every add and set of this instance writes here, so init must run first.
     */
    private StreamingRecognizeResponse.Builder mBuilder;

    public GRPCToStreamObserverResponseImpl() {

    }

    @Override
    public void init() {
        mBuilder = StreamingRecognizeResponse.newBuilder();
    }

    @Override
    public void addAllResults(List<com.evrovan.speech.asr.v1.StreamingRecognitionResult> values) {
        // A null list adds no results; an empty list adds an empty list.
        if (null != values) {
            List<StreamingRecognitionResult> resultList = new ArrayList<>();
            for (com.evrovan.speech.asr.v1.StreamingRecognitionResult result : values) {
                GRPCToStreamingRecognitionResultImpl streamingRecognitionResultBridge =
                        new GRPCToStreamingRecognitionResultImpl();
                StreamingRecognitionResult streamingRecognitionResult =
                        streamingRecognitionResultBridge.mergeFrom(result);
                resultList.add(streamingRecognitionResult);
            }
            mBuilder.addAllResults(resultList);
        }
    }

    @Override
    public void setError(Status value) {
        // mergeFrom calls this even when the response carries no error, so the result always has
        // an error Status, which is empty when the source status is empty or null.
        GRPCToStatusImpl mGRPCToStatusImpl = new GRPCToStatusImpl();
        mBuilder.setError(mGRPCToStatusImpl.mergeFrom(value));
    }

    @Override
    public void setSpeechEventType(com.evrovan.speech.asr.v1.StreamingRecognizeResponse.SpeechEventType value) {
        // Only the two listed event types are mapped; any other value falls to default and leaves
        // the field as the builder already had it.
        switch (value) {
            case SPEECH_EVENT_UNSPECIFIED:
                mBuilder.setSpeechEventType(StreamingRecognizeResponse.SpeechEventType.SPEECH_EVENT_UNSPECIFIED);
                break;
            case END_OF_SINGLE_UTTERANCE:
                mBuilder.setSpeechEventType(StreamingRecognizeResponse.SpeechEventType.END_OF_SINGLE_UTTERANCE);
                break;
            default:
                break;
        }
    }

    @Override
    public void addAllExtraConfigs(List<Any> values) {
        // A null or empty list is skipped. Each Any is converted by GRPCToAnyImpl, so only type
        // URLs it recognises produce params.
        if (values != null && values.size() > 0) {
            List<com.evrovan.speech.android.core.components.Any> configList = new ArrayList<>();
            for (Any any : values) {
                GRPCToAnyImpl gAnyBridge = new GRPCToAnyImpl();
                configList.add(gAnyBridge.mergeFrom(any));
            }
            mBuilder.addAllExtraInfo(configList);
        }
    }

    @Override
    public StreamingRecognizeResponse mergeFrom(com.evrovan.speech.asr.v1.StreamingRecognizeResponse obj) {
        // A null response returns the builder as it stands, which is empty on a fresh instance.
        if (null != obj) {
            addAllResults(obj.getResultsList());
            setError(obj.getError());
            setSpeechEventType(obj.getSpeechEventType());
            addAllExtraConfigs(obj.getExtraInfoList());
        }
        return mBuilder.build();
    }
}
