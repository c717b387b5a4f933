/*
 * Converts streaming settings into the gRPC StreamingRecognitionConfig message. It converts the
 * nested RecognitionConfig with its own converter and copies both flags. init creates the protobuf
 * builder that the setters fill and mergeFrom builds, so init must run first.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

class StreamingRecognitionConfigToGRPCImpl extends BaseConvector
        implements IStreamingRecognition<Void>, IConvector<StreamingRecognitionConfig, com.evrovan.speech.asr.v1.StreamingRecognitionConfig> {
    @Override
    public com.evrovan.speech.asr.v1.StreamingRecognitionConfig mergeFrom(StreamingRecognitionConfig value) {
        if (value != null) {
            setConfig(value.getConfig());
            setSingleUtterance(value.getSingleUtterance());
            setInterimResults(value.getInterimResults());
        }
        // With a non-null source both flags are always written, so false is set explicitly even
        // when the source never set them.
        return mBuilder.build();
    }

    @Override
    public Void setConfig(RecognitionConfig value) {
        // Uses a fresh nested converter on every call, and its result replaces any config set
        // earlier on this builder.
        com.evrovan.speech.asr.v1.RecognitionConfig result = new RecognitionConfigToGRPCImpl().mergeFrom(value);
        mBuilder.setConfig(result);
        return null;
    }

    @Override
    public Void setInterimResults(boolean value) {
        mBuilder.setInterimResults(value);
        return null;
    }

    @Override
    public Void setSingleUtterance(boolean value) {
        mBuilder.setSingleUtterance(value);
        return null;
    }

    private com.evrovan.speech.asr.v1.StreamingRecognitionConfig.Builder mBuilder;

    @Override
    public void init() {
        mBuilder = com.evrovan.speech.asr.v1.StreamingRecognitionConfig.newBuilder();
    }

    public StreamingRecognitionConfigToGRPCImpl() {
        super();
    }
}
