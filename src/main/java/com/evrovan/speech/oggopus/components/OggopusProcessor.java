/*
 * Sets up a streaming connection that feeds audio requests into an OggopusWrapper. The Builder
 * writes sample rate and channel count (default 16000 and 1) into the processor's inner settings
 * object, and build hands back that same processor. streamingAudioEffect delegates to the
 * inherited streamingMethod. The overrides here supply the pieces it works with: generateConnector
 * makes a wrapper initialized with the configured rate and channels, streamingConnection attaches
 * the response observer and returns a request observer, and closeConnection releases the wrapper.
 */
package com.evrovan.speech.oggopus.components;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.android.core.components.base.BaseConnection;
import com.evrovan.speech.oggopus.wrapper.OggopusWrapper;

public class OggopusProcessor extends
        BaseConnection<
                StreamObserver<StreamingProcessRequest>,
                StreamObserver<StreamingProcessResponse>,
                Void,
                OggopusWrapper
                >
        implements
        StreamingOggoupsProcessor,
        IOggopusProcessorAttributes {

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Stores the configured values; the processor's getters read through it and the Builder writes
     * through it.
     */
    private OggopusProcessorInner mOggopusProcessorInner = new OggopusProcessorInner();

    private OggopusProcessor() {
        super();
    }

    /**
     * The new builder owns a fresh processor that takes a copy of the given one's rate and
     * channels, so later builder changes leave the given processor alone.
     */
    public static Builder newBuilder(OggopusProcessor oggoupsProcessor) {
        return new Builder(oggoupsProcessor);
    }

    @Override
    public void closeConnection(OggopusWrapper connector) {
        connector.release();
    }

    @Override
    public OggopusWrapper generateConnector() {
        OggopusWrapper oggopusWrapper = new OggopusWrapper();
        oggopusWrapper.init(this.getSampleRateHertz(), this.getChannels());
        return oggopusWrapper;
    }

    @Override
    public void streamingConfigurationAfter(StreamObserver<StreamingProcessRequest> input) {
        super.streamingConfigurationAfter(input);
    }

    @Override
    public void streamingConfigurationBefore(OggopusWrapper oggopusWrapper) {
        super.streamingConfigurationBefore(oggopusWrapper);
    }

    @Override
    public StreamObserver<StreamingProcessRequest> streamingConnection(StreamObserver<StreamingProcessResponse> output, OggopusWrapper oggopusWrapper) {
        oggopusWrapper.registerResponseObserver(output);
        oggopusWrapper.registerResponseObserver(output);
        // Each request passed to this observer has its audio forwarded to this wrapper.
        return new StreamingProcessRequestWrapper(oggopusWrapper);
    }

    private OggopusProcessorInner getOggopusProcessor() {
        return mOggopusProcessorInner;
    }

    /**
     * Mutable settings store. Its setters return null as Void because only the Builder needs
     * chaining.
     */
    public static class OggopusProcessorInner
            implements IConvector<OggopusProcessor, Void>,
            IOggopusProcessorAttributes,
            IOggopusProcessor<Void> {

        private int mSampleRateHertz = 16000;
        private int mChannels = 1;

        private OggopusProcessorInner() {
        }

        @Override
        public Void mergeFrom(OggopusProcessor oggoupsProcessor) {
            mSampleRateHertz = oggoupsProcessor.getSampleRateHertz();
            mChannels = oggoupsProcessor.getChannels();
            return null;
        }

        @Override
        public Void setSampleRateHertz(int sampleRateHertz) {
            mSampleRateHertz = sampleRateHertz;
            return null;
        }

        @Override
        public Void setChannels(int channels) {
            mChannels = channels;
            return null;
        }

        @Override
        public int getSampleRateHertz() {
            return mSampleRateHertz;
        }

        @Override
        public int getChannels() {
            return mChannels;
        }
    }

    @Override
    public int getChannels() {
        // Both getters read from the inner settings object, which the Builder fills.
        return mOggopusProcessorInner.getChannels();
    }

    @Override
    public int getSampleRateHertz() {
        return mOggopusProcessorInner.getSampleRateHertz();
    }

    @Override
    public StreamObserver<StreamingProcessRequest> streamingAudioEffect(StreamObserver<StreamingProcessResponse> output) {
        return super.streamingMethod(output);
    }

    public static final class Builder implements IConvector<OggopusProcessor, Builder>,
            IBuilder<OggopusProcessor>,
            IOggopusProcessorAttributes,
            IOggopusProcessor<Builder> {

        /**
         * Delegates with null, so a new builder starts from the inner defaults of 16000 Hz and 1
         * channel.
         */
        private Builder() {
            this(null);
        }

        private Builder(OggopusProcessor ogg) {
            if (ogg != null) {
                mergeFrom(ogg);
            }
        }

        /**
         * Although declared below the constructors, this initializer runs before their bodies, so
         * mergeFrom in the constructor already has a processor to write into.
         */
        private OggopusProcessor mOggopusProcessor = new OggopusProcessor();

        @Override
        public OggopusProcessor build() {
            // Returns the same instance every time, so setters called after build still change the
            // built processor.
            return mOggopusProcessor;
        }

        @Override
        public Builder mergeFrom(OggopusProcessor oggoupsProcessor) {
            mOggopusProcessor.getOggopusProcessor().mergeFrom(oggoupsProcessor);
            return this;
        }

        @Override
        public Builder setSampleRateHertz(int sampleRateHertz) {
            mOggopusProcessor.getOggopusProcessor().setSampleRateHertz(sampleRateHertz);
            return this;
        }

        @Override
        public Builder setChannels(int channels) {
            mOggopusProcessor.getOggopusProcessor().setChannels(channels);
            return this;
        }

        @Override
        public int getSampleRateHertz() {
            return mOggopusProcessor.getSampleRateHertz();
        }

        @Override
        public int getChannels() {
            return mOggopusProcessor.getChannels();
        }
    }
}
