/*
 * Carries the per-call data for detection: an audio byte array, a force slice time, a silence
 * count for end of stream and a map of named extra settings. As with the config, the outer class
 * only reads, and the Builder writes into the one instance it owns, so both reach the same inner
 * holder; build returns that instance without copying. The holder copies audio arrays when they
 * are set and clamps the slice time to 10..60000. The silence count is stored unchecked, with -1
 * as its default. newBuilder(input) yields a separate instance whose audio array is a fresh copy
 * but whose extra-config values are the same objects.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

import java.util.HashMap;

public final class StreamingVadDetectInput implements IStreamingVadDetectInputAttributes {

    /**
     * Created in the constructor and never reassigned, so it is never null.
     */
    private StreamingVadDetectInputInner mStreamingVadDetectInputInner;

    private StreamingVadDetectInput() {
        mStreamingVadDetectInputInner = new StreamingVadDetectInputInner();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the given input; with null the result has no audio, an empty map, slice time 60000
     * and silence count -1.
     */
    public static Builder newBuilder(StreamingVadDetectInput streamingVadDetectInput) {
        return new Builder(streamingVadDetectInput);
    }

    private StreamingVadDetectInputInner getStreamingVadDetectInput() {
        return mStreamingVadDetectInputInner;
    }

    @Override
    public byte[] getAudioContent() {
        return getStreamingVadDetectInput().getAudioContent();
    }

    @Override
    public Object getExtraConfig(@NonNull String name) {
        return getStreamingVadDetectInput().getExtraConfig(name);
    }

    /**
     * Hands out the holder's own map, so changes a caller makes to it show up in this input.
     */
    @Override
    public HashMap<String, Object> getExtraConfigs() {
        return getStreamingVadDetectInput().getExtraConfigs();
    }

    @Override
    public int getForceSliceTime() {
        return getStreamingVadDetectInput().getForceSliceTime();
    }

    @Override
    public int getSilenceNumForEos() {
        return getStreamingVadDetectInput().getSilenceNumForEos();
    }

    /**
     * Builder over one owned input; its getters read the values set so far, with the slice time
     * already clamped.
     */
    public static final class Builder implements IStreamingVadDetectInput<Builder>, IStreamingVadDetectInputAttributes, IBuilder<StreamingVadDetectInput>, IConvector<StreamingVadDetectInput, Builder> {
        private StreamingVadDetectInput mStreamingVadDetectInput;

        private Builder() {
            this(null);
        }

        private Builder(StreamingVadDetectInput streamingVadDetectInput) {
            // A fresh input is created before merging, so the source is never written to.
            mStreamingVadDetectInput = new StreamingVadDetectInput();
            if (streamingVadDetectInput != null) {
                mergeFrom(streamingVadDetectInput);
            }
        }

        @Override
        public Builder addExtraConfig(@NonNull String name, Object value) {
            // Puts one entry: an existing name is overwritten, and HashMap also accepts a null
            // value.
            mStreamingVadDetectInput.getStreamingVadDetectInput().addExtraConfig(name, value);
            return this;
        }

        @Override
        public Builder setAudioContent(@NonNull byte[] audioContent) {
            mStreamingVadDetectInput.getStreamingVadDetectInput().setAudioContent(audioContent);
            return this;
        }

        @Override
        public Builder setExtraConfigs(@NonNull HashMap<String, Object> extraConfigs) {
            // Adds to the current entries rather than swapping in the given map.
            mStreamingVadDetectInput.getStreamingVadDetectInput().setExtraConfigs(extraConfigs);
            return this;
        }

        @Override
        public Builder setForceSliceTime(int time) {
            mStreamingVadDetectInput.getStreamingVadDetectInput().setForceSliceTime(time);
            return this;
        }

        @Override
        public Builder setSilenceNumForEos(int sileceEosSilenceTime) {
            mStreamingVadDetectInput.getStreamingVadDetectInput().setSilenceNumForEos(sileceEosSilenceTime);
            return this;
        }

        @Override
        public Builder mergeFrom(StreamingVadDetectInput streamingVadDetectInput) {
            // A null source throws NullPointerException in the holder's mergeFrom.
            mStreamingVadDetectInput.getStreamingVadDetectInput().mergeFrom(streamingVadDetectInput);
            return this;
        }

        @Override
        public StreamingVadDetectInput build() {
            // Same instance each time, so setters called later change inputs already built.
            return mStreamingVadDetectInput;
        }

        @Override
        public byte[] getAudioContent() {
            return mStreamingVadDetectInput.getAudioContent();
        }

        @Override
        public Object getExtraConfig(@NonNull String name) {
            return mStreamingVadDetectInput.getExtraConfig(name);
        }

        @Override
        public HashMap<String, Object> getExtraConfigs() {
            return mStreamingVadDetectInput.getExtraConfigs();
        }

        @Override
        public int getForceSliceTime() {
            return mStreamingVadDetectInput.getForceSliceTime();
        }

        @Override
        public int getSilenceNumForEos() {
            return mStreamingVadDetectInput.getSilenceNumForEos();
        }
    }

    /**
     * Stores the input values: audio is copied on set, the slice time is clamped, and the map is
     * created once and never reassigned.
     */
    public static final class StreamingVadDetectInputInner implements IStreamingVadDetectInput<Void>, IStreamingVadDetectInputAttributes, IConvector<StreamingVadDetectInput, Void> {
        /**
         * Not range-checked; -1 until set.
         */
        private int mSilenceNumForEos;
        private byte[] mAudioContent;
        /**
         * Kept within 10..60000 by setForceSliceTime.
         */
        private int mForceSliceTime;
        private HashMap<String, Object> mExtraConfigs;

        /**
         * Defaults: an empty map, silence count -1, slice time 60 * 1000 = 60000, and audio null.
         */
        private StreamingVadDetectInputInner() {
            mExtraConfigs = new HashMap<>();
            mSilenceNumForEos = -1;
            mForceSliceTime = 60 * 1000;
        }

        @Override
        public Void addExtraConfig(@NonNull String name, Object value) {
            mExtraConfigs.put(name, value);
            return null;
        }

        @Override
        public Void setAudioContent(@NonNull byte[] audioContent) {
            if (mAudioContent != null) {
                mAudioContent = null;
            }
            // Copies into a new array of the same length, so later writes to the caller's array do
            // not reach this input; an empty array gives an empty copy, and a null one throws
            // NullPointerException when its length is read.
            mAudioContent = new byte[audioContent.length];
            System.arraycopy(audioContent, 0, mAudioContent, 0, audioContent.length);
            return null;
        }

        @Override
        public Void setExtraConfigs(@NonNull HashMap<String, Object> extraConfigs) {
            // Entries with new names are added and matching names take the new value; names absent
            // from the argument keep their old value.
            mExtraConfigs.putAll(extraConfigs);
            return null;
        }

        @Override
        public Void setForceSliceTime(int time) {
            // Clamps to 10..60000: for example, 90000 becomes 60000, 5 becomes 10 and 500 stays
            // 500; the upper bound is a long, and the int is widened to compare.
            if(time > 60L * 1000L)
                mForceSliceTime = 60 * 1000;
            else if (time < 10)
                mForceSliceTime = 10;
            else
                mForceSliceTime = time;
            return null;
        }

        @Override
        public Void setSilenceNumForEos(int sileceEosSilenceTime) {
            // Stored as given, negative values included.
            mSilenceNumForEos = sileceEosSilenceTime;
            return null;
        }

        /**
         * Copies the audio only when the source has some, since setAudioContent copies the
         * array; extra configs are merged, not replaced.
         */
        @Override
        public Void mergeFrom(StreamingVadDetectInput streamingVadDetectInput) {
            if (streamingVadDetectInput.getAudioContent() != null) {
                setAudioContent(streamingVadDetectInput.getAudioContent());
            }
            setExtraConfigs(streamingVadDetectInput.getExtraConfigs());
            // The source value is already within 10..60000, so clamping it again leaves it
            // unchanged.
            setForceSliceTime(streamingVadDetectInput.getForceSliceTime());
            setSilenceNumForEos(streamingVadDetectInput.getSilenceNumForEos());
            return null;
        }

        @Override
        public byte[] getAudioContent() {
            // Returns the stored array itself, not a copy, so writes to it change this input.
            return mAudioContent;
        }

        @Override
        public Object getExtraConfig(@NonNull String name) {
            // Null both for a name that is missing and for a name stored with a null value.
            return mExtraConfigs.get(name);
        }

        @Override
        public HashMap<String, Object> getExtraConfigs() {
            return mExtraConfigs;
        }

        @Override
        public int getForceSliceTime() {
            return mForceSliceTime;
        }

        @Override
        public int getSilenceNumForEos() {
            return mSilenceNumForEos;
        }
    }
}
