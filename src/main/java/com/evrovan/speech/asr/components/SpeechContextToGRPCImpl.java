/*
 * Converts an app-side speech context into the gRPC SpeechContext message by appending its phrases
 * to a protobuf builder and building it. That builder is created in init, so init must run before
 * either method.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

class SpeechContextToGRPCImpl extends BaseConvector implements ISpeechContext<Void>, IConvector<SpeechContext, com.evrovan.speech.asr.v1.SpeechContext> {
    @Override
    public Void addAllPhrases(@NonNull Iterable<String> values) {
        // Appends to the builder's phrase list, so two calls on the same converter keep both sets
        // of phrases.
        mBuilder.addAllPhrases(values);
        return null;
    }

    @Override
    public com.evrovan.speech.asr.v1.SpeechContext mergeFrom(SpeechContext value) {
        if (value != null) {
            addAllPhrases(value.getPhrases());
        }
        return mBuilder.build();
    }

    private com.evrovan.speech.asr.v1.SpeechContext.Builder mBuilder;

    @Override
    public void init() {
        mBuilder = com.evrovan.speech.asr.v1.SpeechContext.newBuilder();
    }

    public SpeechContextToGRPCImpl() {
        super();
    }
}
