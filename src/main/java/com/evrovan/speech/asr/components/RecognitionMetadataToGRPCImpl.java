/*
 * Converts the app-side recognition metadata into the gRPC message of the same name by writing
 * each field into a protobuf builder and then building it. init creates that builder, the setters
 * fill it, and mergeFrom runs both setters and builds. The builder is only assigned in init, so
 * init has to run before any setter or mergeFrom call.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

class RecognitionMetadataToGRPCImpl extends BaseConvector
        implements IRecognitionMetadata<Void>, IConvector<RecognitionMetadata, com.evrovan.speech.asr.v1.RecognitionMetadata> {
    @Override
    public com.evrovan.speech.asr.v1.RecognitionMetadata mergeFrom(RecognitionMetadata value) {
        if (value != null) {
            setMicrophoneDistance(value.getMicrophoneDistance());
            setRecordingDeviceName(value.getRecordingDeviceName());
        }
        // Builds from whatever the builder holds. A null argument yields a message containing only
        // values set by earlier calls on this converter, or all defaults if there were none.
        return mBuilder.build();
    }

    @Override
    public Void setMicrophoneDistance(RecognitionMetadata.MicrophoneDistance microphoneDistance) {
        // Metadata whose distance was never set leaves the field unset.
        if (microphoneDistance == null) {
            return null;
        }
        // Each local constant maps to the protobuf constant of the same name; for example MIDFIELD
        // becomes the proto MIDFIELD.
        switch (microphoneDistance) {
            case MICROPHONE_DISTANCE_UNSPECIFIED:
                mBuilder.setMicrophoneDistance(
                        com.evrovan.speech.asr.v1.RecognitionMetadata.MicrophoneDistance.MICROPHONE_DISTANCE_UNSPECIFIED);
                break;
            case NEARFIELD:
                mBuilder.setMicrophoneDistance(
                        com.evrovan.speech.asr.v1.RecognitionMetadata.MicrophoneDistance.NEARFIELD);
                break;
            case MIDFIELD:
                mBuilder.setMicrophoneDistance(
                        com.evrovan.speech.asr.v1.RecognitionMetadata.MicrophoneDistance.MIDFIELD);
                break;
            case FARFIELD:
                mBuilder.setMicrophoneDistance(
                        com.evrovan.speech.asr.v1.RecognitionMetadata.MicrophoneDistance.FARFIELD);
                break;
        }
        return null;
    }

    @Override
    public Void setRecordingDeviceName(String value) {
        // A null name is skipped, which leaves the message field at its default.
        if (value != null) {
            mBuilder.setRecordingDeviceName(value);
        }
        return null;
    }

    private com.evrovan.speech.asr.v1.RecognitionMetadata.Builder mBuilder;

    @Override
    public void init() {
        mBuilder = com.evrovan.speech.asr.v1.RecognitionMetadata.newBuilder();
    }

    public RecognitionMetadataToGRPCImpl() {
        super();
    }
}
