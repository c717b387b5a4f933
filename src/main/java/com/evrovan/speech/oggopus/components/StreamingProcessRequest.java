/*
 * A request carrying one chunk of audio bytes. It is built through Builder, which writes into a
 * private inner store that copies every array it is given. build returns the builder's single
 * instance. getAudioContent returns the stored array itself, so changes to that array show in the
 * request.
 */
package com.evrovan.speech.oggopus.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public class StreamingProcessRequest implements IStreamingProcessRequestAttributes {

    public static Builder newBuilder() {
        return new Builder();
    }

    private StreamingProcessRequestInner mStreamingProcessRequestInner = new StreamingProcessRequestInner();

    private StreamingProcessRequest() {

    }

    public static Builder newBuilder(StreamingProcessRequest oggoupsProcessRequest) {
        return new Builder(oggoupsProcessRequest);
    }

    public static class StreamingProcessRequestInner
            implements IConvector<StreamingProcessRequest, Void>,
            IStreamingProcessRequest<Void>, IStreamingProcessRequestAttributes {

        private byte[] mAudioContent;

        private StreamingProcessRequestInner() {

        }

        @Override
        public byte[] getAudioContent() {
            return mAudioContent;
        }

        /**
         * Copying into a new array keeps later changes to the caller's array out of the request. A
         * null argument throws NullPointerException at audioContent.length.
         */
        @Override
        public Void setAudioContent(@NonNull byte[] audioContent) {
            if (mAudioContent != null) {
                mAudioContent = null;
            }
            mAudioContent = new byte[audioContent.length];
            System.arraycopy(audioContent, 0, mAudioContent, 0, audioContent.length);
            return null;
        }

        @Override
        public Void mergeFrom(StreamingProcessRequest oggoupsProcessRequest) {
            // If the other request never had content, its null array makes setAudioContent throw.
            setAudioContent(oggoupsProcessRequest.getAudioContent());
            return null;
        }
    }

    private StreamingProcessRequestInner getStreamingProcessRequest() {
        return mStreamingProcessRequestInner;
    }

    @Override
    public byte[] getAudioContent() {
        return mStreamingProcessRequestInner.getAudioContent();
    }

    public static final class Builder
            implements IConvector<StreamingProcessRequest, Builder>, IBuilder<StreamingProcessRequest>,
            IStreamingProcessRequestAttributes, IStreamingProcessRequest<Builder> {

        private Builder() {
            this(null);
        }

        private Builder(StreamingProcessRequest oggoupsProcessRequest) {
            if (oggoupsProcessRequest != null) {
                mergeFrom(oggoupsProcessRequest);
            }
        }

        /**
         * This initializer runs before the constructor bodies, so a mergeFrom made during
         * construction already has a request to fill.
         */
        private StreamingProcessRequest mStreamingProcessRequest = new StreamingProcessRequest();

        @Override
        public StreamingProcessRequest build() {
            // Returns the same instance on every call, so setAudioContent after build still
            // changes the built request.
            return mStreamingProcessRequest;
        }

        @Override
        public Builder mergeFrom(StreamingProcessRequest oggoupsProcessRequest) {
            mStreamingProcessRequest.getStreamingProcessRequest().mergeFrom(oggoupsProcessRequest);
            return this;
        }

        @Override
        public Builder setAudioContent(@NonNull byte[] audioContent) {
            // Copies the array through the inner setter, replacing any earlier content.
            mStreamingProcessRequest.getStreamingProcessRequest().setAudioContent(audioContent);
            return this;
        }

        @Override
        public byte[] getAudioContent() {
            return mStreamingProcessRequest.getAudioContent();
        }
    }
}
