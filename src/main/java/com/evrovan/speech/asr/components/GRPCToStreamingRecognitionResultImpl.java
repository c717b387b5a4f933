/*
 * Converts a gRPC StreamingRecognitionResult into the components result. Each alternative goes
 * through a new GRPCToSpeechRecognitionAlternativeImpl, which in turn converts that alternative's
 * words, while the final flag and stability are copied directly. Everything is collected in the
 * builder that init creates.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

import java.util.ArrayList;
import java.util.List;

class GRPCToStreamingRecognitionResultImpl extends BaseConvector implements
        IGRPCToStreamingRecognitionResult,
        IConvector<com.evrovan.speech.asr.v1.StreamingRecognitionResult, StreamingRecognitionResult> {
    private StreamingRecognitionResult.Builder mBuilder;

    public GRPCToStreamingRecognitionResultImpl() {

    }

    @Override
    public void init() {
        mBuilder = StreamingRecognitionResult.newBuilder();
    }

    @Override
    public void addAllAlternatives(Iterable<? extends com.evrovan.speech.asr.v1.SpeechRecognitionAlternative> values) {
        // A null list adds nothing. Each element gets its own converter, so one alternative's
        // words never end up in another's builder.
        if (null != values) {
            List<SpeechRecognitionAlternative> alternativeList = new ArrayList<>();
            for (com.evrovan.speech.asr.v1.SpeechRecognitionAlternative value : values) {
                GRPCToSpeechRecognitionAlternativeImpl speechRecognitionAlternativeBridge = new GRPCToSpeechRecognitionAlternativeImpl();
                SpeechRecognitionAlternative speechRecognitionAlternative = speechRecognitionAlternativeBridge.mergeFrom(value);
                alternativeList.add(speechRecognitionAlternative);
            }
            mBuilder.addAllAlternatives(alternativeList);
        }
    }

    @Override
    public void setIsFinal(boolean value) {
        mBuilder.setIsFinal(value);
    }

    @Override
    public void setStability(float value) {
        mBuilder.setStability(value);
    }

    @Override
    public StreamingRecognitionResult mergeFrom(com.evrovan.speech.asr.v1.StreamingRecognitionResult obj) {
        // With null input the builder's current state is returned unchanged.
        if (null != obj) {
            addAllAlternatives(obj.getAlternativesList());
            setIsFinal(obj.getIsFinal());
            setStability(obj.getStability());
        }
        return mBuilder.build();
    }
}
