/*
 * Holds the detection setup: begin and end thresholds, sample rate, and config and data
 * directories. The outer class only exposes getters, which read from an inner holder. The Builder
 * writes into the holder of the one config it owns, so the getters on all three types reach the
 * same stored fields. build hands back that same instance, so setters called on the Builder
 * afterwards still change a config already returned. A separate copy is made only through
 * newBuilder(config), which copies every field into a fresh instance via mergeFrom.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class StreamingVadDetectConfig implements IStreamingVadDetectConfigAttributes {

    /**
     * Created in the constructor and never reassigned, so it is never null.
     */
    private StreamingVadDetectConfigInner mStreamingVadDetectConfigInner;

    /**
     * Private, so instances come only from a Builder.
     */
    private StreamingVadDetectConfig() {
        mStreamingVadDetectConfigInner = new StreamingVadDetectConfigInner();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every field of the given config into a new one; with null the result has zero
     * thresholds and sample rate and null directories.
     */
    public static Builder newBuilder(StreamingVadDetectConfig streamingVadDetectConfig) {
        return new Builder(streamingVadDetectConfig);
    }

    /**
     * Private, yet reachable from the nested Builder, which is how Builder setters write the
     * fields.
     */
    private StreamingVadDetectConfigInner getStreamingVadDetectConfig() {
        return mStreamingVadDetectConfigInner;
    }

    @Override
    public int getBeginThreshold() {
        return getStreamingVadDetectConfig().getBeginThreshold();
    }

    @Override
    public String getConfigDirectory() {
        return mStreamingVadDetectConfigInner.getConfigDirectory();
    }

    @Override
    public String getDataDirectory() {
        return mStreamingVadDetectConfigInner.getDataDirectory();
    }

    @Override
    public int getEndThreshold() {
        return getStreamingVadDetectConfig().getEndThreshold();
    }

    @Override
    public int getSampleRate() {
        return getStreamingVadDetectConfig().getSampleRate();
    }

    /**
     * Wraps a single config created in its constructor; setters return the Builder for chaining,
     * and its getters read the values set so far.
     */
    public static final class Builder implements IStreamingVadDetectConfig<Builder>, IStreamingVadDetectConfigAttributes, IBuilder<StreamingVadDetectConfig>, IConvector<StreamingVadDetectConfig, Builder> {

        /**
         * Owned by this Builder and returned as is by build.
         */
        private StreamingVadDetectConfig mStreamingVadDetectConfig;

        private Builder() {
            // Passes null on, which skips the merge and leaves every field at its default.
            this(null);
        }

        private Builder(StreamingVadDetectConfig streamingVadDetectConfig) {
            // A fresh config is made first so mergeFrom copies into it and never writes to the
            // source.
            mStreamingVadDetectConfig = new StreamingVadDetectConfig();
            if (streamingVadDetectConfig != null) {
                mergeFrom(streamingVadDetectConfig);
            }
        }

        @Override
        public Builder setBeginThreshold(int threshold) {
            mStreamingVadDetectConfig.getStreamingVadDetectConfig().setBeginThreshold(threshold);
            return this;
        }

        @Override
        public Builder setConfigDirectory(@NonNull String configPath) {
            mStreamingVadDetectConfig.getStreamingVadDetectConfig().setConfigDirectory(configPath);
            return this;
        }

        @Override
        public Builder setDataDirectory(@NonNull String dataPath) {
            mStreamingVadDetectConfig.getStreamingVadDetectConfig().setDataDirectory(dataPath);
            return this;
        }

        @Override
        public Builder setEndThreshold(int threshold) {
            mStreamingVadDetectConfig.getStreamingVadDetectConfig().setEndThreshold(threshold);
            return this;
        }

        @Override
        public Builder setSampleRate(int sampleRate) {
            mStreamingVadDetectConfig.getStreamingVadDetectConfig().setSampleRate(sampleRate);
            return this;
        }

        @Override
        public Builder mergeFrom(StreamingVadDetectConfig streamingVadDetectConfig) {
            // Overwrites all five fields with the source's values, including null for unset
            // directories; a null source throws NullPointerException in the holder.
            mStreamingVadDetectConfig.getStreamingVadDetectConfig().mergeFrom(streamingVadDetectConfig);
            return this;
        }

        @Override
        public StreamingVadDetectConfig build() {
            // No copy is made: a later setter on this Builder changes the returned config too.
            return mStreamingVadDetectConfig;
        }

        @Override
        public int getBeginThreshold() {
            return mStreamingVadDetectConfig.getBeginThreshold();
        }

        @Override
        public String getConfigDirectory() {
            return mStreamingVadDetectConfig.getConfigDirectory();
        }

        @Override
        public String getDataDirectory() {
            return mStreamingVadDetectConfig.getDataDirectory();
        }

        @Override
        public int getEndThreshold() {
            return mStreamingVadDetectConfig.getEndThreshold();
        }

        @Override
        public int getSampleRate() {
            return mStreamingVadDetectConfig.getSampleRate();
        }
    }

    /**
     * Plain field store behind the config; its setters return Void, which is always null, and do
     * no range checks, so any threshold or sample rate is kept as given.
     */
    public static final class StreamingVadDetectConfigInner implements IStreamingVadDetectConfig<Void>, IStreamingVadDetectConfigAttributes, IConvector<StreamingVadDetectConfig, Void> {

        private String mDataDirectory;
        private String mConfigDirectory;
        private int mBeginThreshold;
        private int mEndThreshlod;
        private int mSampleRate;

        /**
         * Private, so only the enclosing config creates holders; the int fields start at 0 and the
         * directories at null.
         */
        private StreamingVadDetectConfigInner() {
        }


        @Override
        public Void setBeginThreshold(int threshold) {
            mBeginThreshold = threshold;
            return null;
        }

        @Override
        public Void setConfigDirectory(@NonNull String configPath) {
            mConfigDirectory = configPath;
            return null;
        }

        @Override
        public Void setDataDirectory(@NonNull String dataPath) {
            mDataDirectory = dataPath;
            return null;
        }

        @Override
        public Void setEndThreshold(int threshold) {
            mEndThreshlod = threshold;
            return null;
        }

        @Override
        public Void setSampleRate(int sampleRate) {
            mSampleRate = sampleRate;
            return null;
        }

        @Override
        public int getBeginThreshold() {
            return mBeginThreshold;
        }

        @Override
        public String getConfigDirectory() {
            return mConfigDirectory;
        }

        @Override
        public String getDataDirectory() {
            return mDataDirectory;
        }

        @Override
        public int getEndThreshold() {
            return mEndThreshlod;
        }

        @Override
        public int getSampleRate() {
            return mSampleRate;
        }

        @Override
        public Void mergeFrom(StreamingVadDetectConfig streamingVadDetectConfig) {
            // Reads through the source's public getters, so exactly the five declared values are
            // copied; for example, a source with begin 3 and sample rate 16000 leaves this holder
            // at 3 and 16000 whatever it held before.
            setBeginThreshold(streamingVadDetectConfig.getBeginThreshold());
            setEndThreshold(streamingVadDetectConfig.getEndThreshold());
            setConfigDirectory(streamingVadDetectConfig.getConfigDirectory());
            setDataDirectory(streamingVadDetectConfig.getDataDirectory());
            setSampleRate(streamingVadDetectConfig.getSampleRate());
            return null;
        }
    }
}
