/*
 * Holds the recording metadata for a recognition request, a microphone distance and a recording
 * device name, behind read-only getters. The values live in an inner holder object, and the only
 * way to set them is through Builder. Builder creates one instance up front, writes into that
 * instance's holder through the private accessor, and hands back the same instance from build. The
 * holder and Builder both offer mergeFrom, which copies each field from another instance.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class RecognitionMetadata implements IRecognitionMetadataAttributes {

    /**
     * Created with the outer object and never replaced, so every getter and every Builder write
     * goes to this one holder.
     */
    private RecognitionMetadataInner mRecognitionMetadataInner = new RecognitionMetadataInner();

    public MicrophoneDistance getMicrophoneDistance() {
        return mRecognitionMetadataInner.getMicrophoneDistance();
    }

    public String getRecordingDeviceName() {
        return mRecognitionMetadataInner.getRecordingDeviceName();
    }

    /**
     * Private, yet reachable from the nested Builder, which uses it as its only route for writing
     * fields after construction.
     */
    private RecognitionMetadataInner getRecognitionMetadata() {
        return mRecognitionMetadataInner;
    }

    public static RecognitionMetadata.Builder newBuilder() {
        return new RecognitionMetadata.Builder();
    }

    /**
     * The returned builder starts with the source's two field values copied in, but it writes to a
     * new instance, so the source is left unchanged.
     */
    public static RecognitionMetadata.Builder newBuilder(RecognitionMetadata recognitionMetadata) {
        return new RecognitionMetadata.Builder(recognitionMetadata);
    }

    public static final class RecognitionMetadataInner
            implements IRecognitionMetadata<Void>, IRecognitionMetadataAttributes, IConvector<RecognitionMetadata, Void> {
        private RecognitionMetadataInner() {
        }

        public MicrophoneDistance getMicrophoneDistance() {
            return mMicrophoneDistance;
        }

        public String getRecordingDeviceName() {
            return mRecordingDeviceName;
        }

        /**
         * Returns Void null so the holder can implement the same generic interface as Builder,
         * whose version returns the builder itself for chaining.
         */
        public Void setMicrophoneDistance(MicrophoneDistance microphoneDistance) {
            mMicrophoneDistance = microphoneDistance;
            return null;
        }

        public Void setRecordingDeviceName(String value) {
            mRecordingDeviceName = value;
            return null;
        }

        /**
         * A null argument leaves both fields as they were. Otherwise both are overwritten, with
         * null where the source never set a value.
         */
        public Void mergeFrom(@NonNull RecognitionMetadata value) {
            if (value != null) {
                setMicrophoneDistance(value.getMicrophoneDistance());
                setRecordingDeviceName(value.getRecordingDeviceName());
            }
            return null;
        }

        private MicrophoneDistance mMicrophoneDistance;
        private String mRecordingDeviceName;
    }

    public static final class Builder
            implements IRecognitionMetadata<Builder>, IRecognitionMetadataAttributes, IConvector<RecognitionMetadata, Builder>, IBuilder<RecognitionMetadata> {

        public MicrophoneDistance getMicrophoneDistance() {
            return mRecognitionMetadata.getMicrophoneDistance();
        }

        public String getRecordingDeviceName() {
            return mRecognitionMetadata.getRecordingDeviceName();
        }

        /**
         * Returns the builder's own instance rather than a copy, so setter calls made on this
         * builder after build still change the object already returned.
         */
        @Override
        public RecognitionMetadata build() {
            return mRecognitionMetadata;
        }

        @Override
        public RecognitionMetadata.Builder setMicrophoneDistance(MicrophoneDistance microphoneDistance) {
            mRecognitionMetadata.getRecognitionMetadata().setMicrophoneDistance(microphoneDistance);
            return this;
        }

        @Override
        public RecognitionMetadata.Builder setRecordingDeviceName(String value) {
            mRecognitionMetadata.getRecognitionMetadata().setRecordingDeviceName(value);
            return this;
        }

        @Override
        public RecognitionMetadata.Builder mergeFrom(@NonNull RecognitionMetadata value) {
            mRecognitionMetadata.getRecognitionMetadata().mergeFrom(value);
            return this;
        }

        /**
         * With a null source the merge is skipped and both fields stay null until a setter runs.
         */
        private Builder(@Nullable RecognitionMetadata value) {
            if (value != null) {
                mergeFrom(value);
            }
        }

        private Builder() {
            this(null);
        }

        private RecognitionMetadata mRecognitionMetadata = new RecognitionMetadata();
    }

    public enum MicrophoneDistance {
        MICROPHONE_DISTANCE_UNSPECIFIED,
        NEARFIELD,
        MIDFIELD,
        FARFIELD;
    }

    private RecognitionMetadata() {
    }
}
