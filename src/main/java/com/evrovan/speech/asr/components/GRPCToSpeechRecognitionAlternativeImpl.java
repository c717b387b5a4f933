/*
 * Converts a gRPC SpeechRecognitionAlternative into the components alternative, copying confidence
 * and transcript and converting each WordInfo through its own GRPCToWordInfoImpl, all into one
 * builder that init creates.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

import java.util.ArrayList;
import java.util.List;

class GRPCToSpeechRecognitionAlternativeImpl extends BaseConvector implements
        IGRPCToSpeechRecognitionAlternative,
        IConvector<com.evrovan.speech.asr.v1.SpeechRecognitionAlternative, SpeechRecognitionAlternative> {
    /**
     * Created only in init and never cleared, so every converted word is appended to this one
     * builder.
     */
    private SpeechRecognitionAlternative.Builder mBuilder;

    public GRPCToSpeechRecognitionAlternativeImpl() {

    }

    @Override
    public void init() {
        mBuilder = SpeechRecognitionAlternative.newBuilder();
    }

    @Override
    public void setConfidence(float value) {
        mBuilder.setConfidence(value);
    }

    @Override
    public void setTranscript(String value) {
        mBuilder.setTranscript(value);
    }

    @Override
    public void addAllWords(Iterable<? extends com.evrovan.speech.asr.v1.WordInfo> values) {
        if (null != values) {
            List<WordInfo> infoList = new ArrayList<>();
            for (com.evrovan.speech.asr.v1.WordInfo wordInfo : values) {
                // Each word gets a new converter, and so its own builder, because a converter's
                // builder is never cleared between conversions.
                GRPCToWordInfoImpl wordInfoConvector = new GRPCToWordInfoImpl();
                WordInfo info = wordInfoConvector.mergeFrom(wordInfo);
                infoList.add(info);
            }
            mBuilder.addAllWords(infoList);
        }
    }

    @Override
    public SpeechRecognitionAlternative mergeFrom(com.evrovan.speech.asr.v1.SpeechRecognitionAlternative obj) {
        // A null source returns whatever the builder holds, which is an empty alternative on a
        // fresh instance.
        if (null != obj) {
            setConfidence(obj.getConfidence());
            setTranscript(obj.getTranscript());
            addAllWords(obj.getWordsList());
        }
        return mBuilder.build();
    }
}
