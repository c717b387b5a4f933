/*
 * A response carrying one chunk of audio bytes, built through Builder, which writes into a private
 * inner store that copies every array it is given. build returns the builder's single instance.
 * getAudioContent hands out the stored array itself, not a copy.
 */
package com.evrovan.speech.oggopus.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public class StreamingProcessResponse implements IStreamingProcessResponseAttributes {

    public static Builder newBuilder() {
        return new Builder();
    }

    private StreamingProcessResponseInner mStreamingProcessResponseInner = new StreamingProcessResponseInner();

    private StreamingProcessResponse() {

    }

    public static Builder newBuilder(StreamingProcessResponse oggoupsProcessResponse) {
        return new Builder(oggoupsProcessResponse);
    }

    public static class StreamingProcessResponseInner
            implements IConvector<StreamingProcessResponse, Void>,
            IStreamingProcessResponse<Void>, IStreamingProcessResponseAttributes {
        private byte[] mAudioContent;

        private StreamingProcessResponseInner() {

        }

        @Override
        public byte[] getAudioContent() {
            return mAudioContent;
        }

        @Override
        public Void setAudioContent(@NonNull byte[] audioContent) {
            // Replacing the field with a new copy keeps later changes to the caller's array out of
            // the response. A null argument throws NullPointerException at audioContent.length.
            if (mAudioContent != null) {
                mAudioContent = null;
            }
            mAudioContent = new byte[audioContent.length];
            System.arraycopy(audioContent, 0, mAudioContent, 0, audioContent.length);
            return null;
        }

        @Override
        public Void mergeFrom(StreamingProcessResponse oggoupsProcessResponse) {
            // If the other response never had content, its null array makes setAudioContent throw.
            setAudioContent(oggoupsProcessResponse.getAudioContent());
            return null;
        }
    }

    private StreamingProcessResponseInner getStreamingProcessResponse() {
        return mStreamingProcessResponseInner;
    }

    @Override
    public byte[] getAudioContent() {
        return mStreamingProcessResponseInner.getAudioContent();
    }

    public static final class Builder
            implements IConvector<StreamingProcessResponse, Builder>, IBuilder<StreamingProcessResponse>,
            IStreamingProcessResponseAttributes, IStreamingProcessResponse<Builder> {

        private Builder() {
            this(null);
        }

        /**
         * With a non-null response, the new builder's own instance starts as a copy of that
         * response's audio, and the given response is left unchanged.
         */
        private Builder(StreamingProcessResponse oggoupsProcessResponse) {
            if (oggoupsProcessResponse != null) {
                mergeFrom(oggoupsProcessResponse);
            }
        }

        /**
         * This initializer runs before the constructor bodies, so a mergeFrom during construction
         * already has a response to fill.
         */
        private StreamingProcessResponse mStreamingProcessResponse = new StreamingProcessResponse();

        @Override
        public StreamingProcessResponse build() {
            // Returns the same instance every time, so setters called after build still change the
            // built response.
            return mStreamingProcessResponse;
        }

        @Override
        public Builder mergeFrom(StreamingProcessResponse oggoupsProcessResponse) {
            mStreamingProcessResponse.getStreamingProcessResponse().mergeFrom(oggoupsProcessResponse);
            return this;
        }

        @Override
        public Builder setAudioContent(byte[] audioContent) {
            mStreamingProcessResponse.getStreamingProcessResponse().setAudioContent(audioContent);
            return this;
        }

        @Override
        public byte[] getAudioContent() {
            return mStreamingProcessResponse.getAudioContent();
        }
    }
}
