/*
 * Response from streaming voice activity detection carrying an audio chunk, its duration, a group
 * id and a valid-audio flag. Outside callers only read it through getters. Every write goes
 * through the nested Builder, which owns one response and forwards each setter to that response's
 * private StreamingVadDetectResponseInner, where the fields are held. A response is made with
 * newBuilder(), optionally seeded from another response through mergeFrom, and then build().
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class
StreamingVadDetectResponse implements IStreamingVadDetectResponseAttributes{


    /**
     * Starts a builder over a fresh response whose fields hold Java defaults: null audio, zero
     * duration, zero group id and a false valid flag.
     */
    public static Builder newBuilder(){
        return new Builder();
    }

    /**
     * Seeds a new response by copying every field of the given one; passing null gives the same
     * result as newBuilder().
     */
    public static Builder newBuilder(StreamingVadDetectResponse streamingVadDetectResponse){
        return new Builder(streamingVadDetectResponse);
    }


    /**
     * Created once in the constructor and never replaced, so the getters never see a null holder.
     */
    private StreamingVadDetectResponseInner mStreamingVadDetectResponseInner;

    private
    StreamingVadDetectResponse(){
        mStreamingVadDetectResponseInner = new StreamingVadDetectResponseInner();
    }

    /**
     * Private, but the nested Builder can still call it; it is the route by which the Builder
     * writes fields, so other code can only read a response.
     */
    private StreamingVadDetectResponseInner getStreamingVadDetectResponse(){
        return mStreamingVadDetectResponseInner;
    }

    /**
     * Holds the fields and implements both the read and write interfaces; its setters return Void
     * and so return null, while the Builder's setters return the Builder for chaining.
     */
    public static
    final class StreamingVadDetectResponseInner implements IStreamingVadDetectResponseAttributes, IStreamingVadDetectResponse<Void>, IConvector<StreamingVadDetectResponse,Void>{


        /**
         * Copies every field from another response; audio that is null in the source is copied
         * as null.
         */
        @Override
        public Void mergeFrom(StreamingVadDetectResponse streamingVadDetectResponse) {
            setValidWav(streamingVadDetectResponse.getValidWav());
            setGroupId(streamingVadDetectResponse.getGroupId());
            setDuration(streamingVadDetectResponse.getDuration());
            // Audio goes through setAudioContent so the target gets its own array; the null branch
            // is needed because that setter takes a non-null array and reads its length.
            byte[] audioContent = streamingVadDetectResponse.getAudioContent();
            if(audioContent != null){
                setAudioContent(audioContent);
            }else{
                mAudioContent = null;
            }
            return null;
        }

        /**
         * Null until audio is set; after that it is an array this holder allocated itself.
         */
        private byte[] mAudioContent;

        private long mDuration;

        private int mGroupId;

        private boolean mValidWav;

        @Override
        public byte[] getAudioContent() {
            return mAudioContent;
        }

        @Override
        public long getDuration() {
            return mDuration;
        }

        @Override
        public int getGroupId() {
            return mGroupId;
        }

        @Override
        public boolean getValidWav() {
            return mValidWav;
        }

        @Override
        public Void setAudioContent(@NonNull byte[] value) {
            if(mAudioContent != null){
                mAudioContent = null;
            }
            // Copies into a new array of the same length, so later writes to the caller's array do
            // not reach this response; an empty input gives an empty, non-null array.
            mAudioContent = new byte[value.length];
            System.arraycopy(value,0,mAudioContent,0,value.length);
            return null;
        }

        @Override
        public Void setDuration(long value) {
            mDuration = value;
            return null;
        }

        @Override
        public Void setGroupId(int value) {
            mGroupId = value;
            return null;
        }

        @Override
        public Void setValidWav(boolean value) {
            mValidWav = value;
            return null;
        }

        private
        StreamingVadDetectResponseInner(){

        }

    }

    /**
     * Returns the held array itself, so a caller that writes into it changes this response.
     */
    @Override
    public byte[] getAudioContent() {
        return mStreamingVadDetectResponseInner.getAudioContent();
    }

    @Override
    public long getDuration() {
        return mStreamingVadDetectResponseInner.getDuration();
    }

    @Override
    public int getGroupId() {
        return mStreamingVadDetectResponseInner.getGroupId();
    }

    @Override
    public boolean getValidWav() {
        return mStreamingVadDetectResponseInner.getValidWav();
    }

    public static final
    class Builder implements IConvector<StreamingVadDetectResponse,Builder>, IBuilder<StreamingVadDetectResponse>,IStreamingVadDetectResponse<Builder>,IStreamingVadDetectResponseAttributes{

        /**
         * The one response this builder fills; its setters and mergeFrom write straight into it.
         */
        private StreamingVadDetectResponse
                mStreamingVadDetectResponse;

        @Override
        public byte[] getAudioContent() {
            return mStreamingVadDetectResponse.getAudioContent();
        }

        @Override
        public long getDuration() {
            return mStreamingVadDetectResponse.getDuration();
        }

        @Override
        public int getGroupId() {
            return mStreamingVadDetectResponse.getGroupId();
        }

        @Override
        public boolean getValidWav() {
            return mStreamingVadDetectResponse.getValidWav();
        }

        @Override
        public StreamingVadDetectResponse build() {
            StreamingVadDetectResponse streamingVadDetectResponse = mStreamingVadDetectResponse;
            return streamingVadDetectResponse;
        }

        @Override
        public Builder mergeFrom(StreamingVadDetectResponse streamingVadDetectResponse) {
            // Overwrites all four fields, audio included, with null when the source has none, so
            // values set earlier on this builder are replaced.
            mStreamingVadDetectResponse.getStreamingVadDetectResponse().mergeFrom(streamingVadDetectResponse);
            return this;
        }

        @Override
        public Builder setAudioContent(@NonNull byte[] value) {
            mStreamingVadDetectResponse.getStreamingVadDetectResponse().setAudioContent(value);
            return this;
        }

        @Override
        public Builder setDuration(long value) {
            mStreamingVadDetectResponse.getStreamingVadDetectResponse().setDuration(value);
            return this;
        }

        @Override
        public Builder setGroupId(int value) {
            mStreamingVadDetectResponse.getStreamingVadDetectResponse().setGroupId(value);
            return this;
        }

        @Override
        public Builder setValidWav(boolean value) {
            mStreamingVadDetectResponse.getStreamingVadDetectResponse().setValidWav(value);
            return this;
        }

        private
        Builder(){
            this(null);
        }

        private
        Builder(StreamingVadDetectResponse streamingVadDetectResponse){
            // A new response is always created first, so a builder never shares field storage with
            // the response it was seeded from.
            mStreamingVadDetectResponse = new StreamingVadDetectResponse();
            if(streamingVadDetectResponse != null){
                mergeFrom(streamingVadDetectResponse);
            }
        }
    }
}
