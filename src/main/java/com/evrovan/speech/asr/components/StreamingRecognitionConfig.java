/*
 * Holds the streaming settings for recognition: a nested RecognitionConfig plus the
 * interim-results and single-utterance flags, exposed through getters only. Builder creates one
 * instance, writes each field through the private accessor into the inner holder, and build
 * returns that same instance. Both flags start false, and the nested config starts null until it
 * is set.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.Nullable;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class StreamingRecognitionConfig implements IStreamingRecognitionAttributes {

    private StreamingRecognitionConfigInner mStreamingRecognitionConfigInner = new StreamingRecognitionConfigInner();

    /**
     * Returns the stored RecognitionConfig object itself, not a copy.
     */
    public RecognitionConfig getConfig() {
        return mStreamingRecognitionConfigInner.getConfig();
    }

    public boolean getInterimResults() {
        return mStreamingRecognitionConfigInner.getInterimResults();
    }

    public boolean getSingleUtterance() {
        return mStreamingRecognitionConfigInner.getSingleUtterance();
    }

    private StreamingRecognitionConfigInner getStreamingRecognitionConfig() {
        return mStreamingRecognitionConfigInner;
    }

    public static StreamingRecognitionConfig.Builder newBuilder() {
        return new StreamingRecognitionConfig.Builder();
    }

    public static StreamingRecognitionConfig.Builder newBuilder(StreamingRecognitionConfig streamingRecognitionConfig) {
        return new StreamingRecognitionConfig.Builder(streamingRecognitionConfig);
    }

    public static final class StreamingRecognitionConfigInner
            implements IStreamingRecognition<Void>, IStreamingRecognitionAttributes, IConvector<StreamingRecognitionConfig, Void> {
        private StreamingRecognitionConfigInner() {
        }

        public RecognitionConfig getConfig() {
            return mRecognitionConfig;
        }

        public boolean getInterimResults() {
            return mInterimResults;
        }

        public boolean getSingleUtterance() {
            return mSingleUtterance;
        }

        /**
         * Stores the reference as given. Null is accepted and clears the config.
         */
        public Void setConfig(RecognitionConfig value) {
            mRecognitionConfig = value;
            return null;
        }

        public Void setInterimResults(boolean value) {
            mInterimResults = value;
            return null;
        }

        public Void setSingleUtterance(boolean value) {
            mSingleUtterance = value;
            return null;
        }

        /**
         * Null changes nothing. Otherwise all three fields are overwritten, and the flags become
         * false wherever the source never set them.
         */
        public Void mergeFrom(StreamingRecognitionConfig value) {
            if (value != null) {
                setConfig(value.getConfig());
                setInterimResults(value.getInterimResults());
                setSingleUtterance(value.getSingleUtterance());
            }
            return null;
        }

        private RecognitionConfig mRecognitionConfig;
        /**
         * False until setInterimResults runs.
         */
        private boolean mInterimResults;
        private boolean mSingleUtterance;
    }

    public static final class Builder
            implements IStreamingRecognition<Builder>, IStreamingRecognitionAttributes, IConvector<StreamingRecognitionConfig, Builder>, IBuilder<StreamingRecognitionConfig> {

        public RecognitionConfig getConfig() {
            return mStreamingRecognitionConfig.getConfig();
        }

        public boolean getInterimResults() {
            return mStreamingRecognitionConfig.getInterimResults();
        }

        public boolean getSingleUtterance() {
            return mStreamingRecognitionConfig.getSingleUtterance();
        }

        /**
         * Returns the builder's own instance, so later setter calls on this builder change the
         * object already built.
         */
        @Override
        public StreamingRecognitionConfig build() {
            return mStreamingRecognitionConfig;
        }

        @Override
        public Builder setConfig(RecognitionConfig value) {
            mStreamingRecognitionConfig.getStreamingRecognitionConfig().setConfig(value);
            return this;
        }

        @Override
        public Builder setInterimResults(boolean value) {
            mStreamingRecognitionConfig.getStreamingRecognitionConfig().setInterimResults(value);
            return this;
        }

        @Override
        public Builder setSingleUtterance(boolean value) {
            mStreamingRecognitionConfig.getStreamingRecognitionConfig().setSingleUtterance(value);
            return this;
        }

        /**
         * Copies through this builder's own setters instead of the holder's mergeFrom, which has
         * the same effect. A null source leaves all fields as they are.
         */
        @Override
        public Builder mergeFrom(StreamingRecognitionConfig value) {
            if (value != null) {
                setConfig(value.getConfig());
                setInterimResults(value.getInterimResults());
                setSingleUtterance(value.getSingleUtterance());
            }
            return this;
        }

        /**
         * The nested RecognitionConfig is shared by reference with the source, not copied, so both
         * configs point at one object.
         */
        private Builder(@Nullable StreamingRecognitionConfig value) {
            if (value != null) {
                mergeFrom(value);
            }
        }

        private Builder() {
            this(null);
        }

        private StreamingRecognitionConfig mStreamingRecognitionConfig = new StreamingRecognitionConfig();
    }

    private StreamingRecognitionConfig() {
    }
}
