/*
 * Bundles one detection config and one detection input into a request. The Builder writes through
 * to the one request it owns, and build returns that instance unchanged. The holder never keeps
 * the objects passed in: each setter stores a copy made with newBuilder(x).build(). Later changes
 * to the caller's config or input therefore do not reach the request, and changes to the request's
 * parts do not reach the caller's objects.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class StreamingVadDetectRequest implements IStreamingVadDetectRequestAttributes {

    private StreamingVadDetectRequestInner mStreamingVadDetectRequestInner;

    private StreamingVadDetectRequest() {
        mStreamingVadDetectRequestInner = new StreamingVadDetectRequestInner();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the config and input of the given request; from null, both stay null.
     */
    public static Builder newBuilder(StreamingVadDetectRequest streamingVadDetectRequest) {
        return new Builder(streamingVadDetectRequest);
    }

    private StreamingVadDetectRequestInner getStreamingVadDetectRequest() {
        return mStreamingVadDetectRequestInner;
    }

    @Override
    public StreamingVadDetectConfig getStreamingVadDetectConfig() {
        return getStreamingVadDetectRequest().getStreamingVadDetectConfig();
    }

    @Override
    public StreamingVadDetectInput getStreamingVadDetectInput() {
        return getStreamingVadDetectRequest().getStreamingVadDetectInput();
    }

    /**
     * Its setters store copies of their arguments, unlike the config and input Builders, which
     * write in place.
     */
    public static final class Builder implements IStreamingVadDetectRequest<Builder>, IConvector<StreamingVadDetectRequest, Builder>, IStreamingVadDetectRequestAttributes, IBuilder<StreamingVadDetectRequest> {
        private StreamingVadDetectRequest mStreamingVadDetectRequest;

        private Builder() {
            this(null);
        }

        private Builder(StreamingVadDetectRequest streamingVadDetectRequest) {
            mStreamingVadDetectRequest = new StreamingVadDetectRequest();
            if (streamingVadDetectRequest != null) {
                mergeFrom(streamingVadDetectRequest);
            }
        }

        @Override
        public Builder setStreamingVadDetectConfig(@NonNull StreamingVadDetectConfig streamingVadDetectConfig) {
            mStreamingVadDetectRequest.getStreamingVadDetectRequest().setStreamingVadDetectConfig(streamingVadDetectConfig);
            return this;
        }

        @Override
        public Builder setStreamingVadDetectInput(@NonNull StreamingVadDetectInput streamingVadDetectInput) {
            mStreamingVadDetectRequest.getStreamingVadDetectRequest().setStreamingVadDetectInput(streamingVadDetectInput);
            return this;
        }

        @Override
        public Builder mergeFrom(StreamingVadDetectRequest streamingVadDetectRequest) {
            // A null request throws NullPointerException in the holder.
            mStreamingVadDetectRequest.getStreamingVadDetectRequest().mergeFrom(streamingVadDetectRequest);
            return this;
        }

        @Override
        public StreamingVadDetectRequest build() {
            // No copy is made; setters used after build replace the config or input of the
            // returned request.
            return mStreamingVadDetectRequest;
        }

        @Override
        public StreamingVadDetectConfig getStreamingVadDetectConfig() {
            return mStreamingVadDetectRequest.getStreamingVadDetectConfig();
        }

        @Override
        public StreamingVadDetectInput getStreamingVadDetectInput() {
            return mStreamingVadDetectRequest.getStreamingVadDetectInput();
        }
    }

    /**
     * Holds the two parts, each a private copy; both are null until set or merged.
     */
    public static final class StreamingVadDetectRequestInner implements IStreamingVadDetectRequest<Void>, IConvector<StreamingVadDetectRequest, Void>, IStreamingVadDetectRequestAttributes {
        private StreamingVadDetectConfig mStreamingVadDetectConfig;
        private StreamingVadDetectInput mStreamingVadDetectInput;

        private StreamingVadDetectRequestInner() {
        }

        @Override
        public Void mergeFrom(StreamingVadDetectRequest streamingVadDetectRequest) {
            // If the source has no config, newBuilder(null) turns it into a fresh default config
            // rather than null. The same holds for the input, which then gets slice time 60000 and
            // silence count -1.
            setStreamingVadDetectConfig(streamingVadDetectRequest.getStreamingVadDetectConfig());
            setStreamingVadDetectInput(streamingVadDetectRequest.getStreamingVadDetectInput());
            return null;
        }

        @Override
        public Void setStreamingVadDetectConfig(@NonNull StreamingVadDetectConfig streamingVadDetectConfig) {
            // newBuilder copies all five fields into a fresh config, so the argument is not kept;
            // a null argument yields a default config instead of failing.
            mStreamingVadDetectConfig = StreamingVadDetectConfig.newBuilder(streamingVadDetectConfig).build();
            return null;
        }

        @Override
        public Void setStreamingVadDetectInput(@NonNull StreamingVadDetectInput streamingVadDetectInput) {
            // Copies the audio into a new array and the extra-config entries into a new map,
            // though the map values are shared with the argument.
            mStreamingVadDetectInput = StreamingVadDetectInput.newBuilder(streamingVadDetectInput).build();
            return null;
        }

        @Override
        public StreamingVadDetectConfig getStreamingVadDetectConfig() {
            // Returns the stored copy itself, so changes made through it affect this request.
            return mStreamingVadDetectConfig;
        }

        @Override
        public StreamingVadDetectInput getStreamingVadDetectInput() {
            return mStreamingVadDetectInput;
        }
    }
}
