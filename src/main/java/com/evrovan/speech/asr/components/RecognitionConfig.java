/*
 * Holds the settings for one speech recognition request and fills them through a fluent Builder.
 * Each RecognitionConfig keeps its values in a RecognitionConfigInner that only this class and its
 * nested types can reach, so outside callers see getters alone. A Builder owns one
 * RecognitionConfig and writes every setter through to that inner object, and build() returns the
 * same instance it has been filling, not a copy. newBuilder(config) starts a fresh config and
 * copies every field of the given one through mergeFrom. The copy gets its own speech context list
 * but shares the metadata object with the source.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

import java.util.ArrayList;
import java.util.List;

public final class RecognitionConfig implements IRecognitionConfigAttributes {

    /**
     * Starts from a config whose fields all hold Java defaults, because the no-argument Builder
     * skips the merge.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Private, so instances are made only inside this class; in the shown code only Builder
     * creates them.
     */
    private RecognitionConfig() {
    }

    /**
     * Copies every field of the given config into a new instance, so later builder calls leave the
     * source untouched. A null argument gives an empty builder, because the Builder constructor
     * skips the merge.
     */
    public static Builder newBuilder(RecognitionConfig recognitionConfig) {
        return new Builder(recognitionConfig);
    }

    /**
     * Backing store for every getter below. It is created with the outer object and never
     * replaced, so each write from the Builder lands here.
     */
    private RecognitionConfigInner mRecognitionConfigInner = new RecognitionConfigInner();

    /**
     * Private, so only this class and its nested types can change a config after creation; other
     * callers get read-only getters.
     */
    private RecognitionConfigInner getRecognitionConfig() {
        return mRecognitionConfigInner;
    }

    /**
     * Each public getter reads straight through to the inner holder, so it always reports what the
     * Builder last wrote.
     */
    public boolean getDisableAutomaticPunctuation() {
        return mRecognitionConfigInner.getDisableAutomaticPunctuation();
    }

    public boolean getEnableCharacterTimeOffsets() {
        return mRecognitionConfigInner.getEnableCharacterTimeOffsets();
    }

    public boolean getEnableNonSpeechSoundDetection() {
        return mRecognitionConfigInner.getEnableNonSpeechSoundDetection();
    }

    public boolean getEnableSpeakerDiarization() {
        return mRecognitionConfigInner.getEnableSpeakerDiarization();
    }

    public boolean getEnableWordTimeOffsets() {
        return mRecognitionConfigInner.getEnableWordTimeOffsets();
    }

    public AudioEncoding getEncoding() {
        return mRecognitionConfigInner.getEncoding();
    }

    public String getLanguageCode() {
        return mRecognitionConfigInner.getLanguageCode();
    }

    public int getMaxAlternatives() {
        return mRecognitionConfigInner.getMaxAlternatives();
    }

    public RecognitionMetadata getMetadata() {
        return mRecognitionConfigInner.getMetadata();
    }

    public String getModel() {
        return mRecognitionConfigInner.getModel();
    }

    public boolean getProfanityFilter() {
        return mRecognitionConfigInner.getProfanityFilter();
    }

    public int getSampleRateHertz() {
        return mRecognitionConfigInner.getSampleRateHertz();
    }

    /**
     * Returns the inner list itself, not a copy, or null if no contexts were ever set; changing
     * the returned list changes this config.
     */
    public List<SpeechContext> getSpeechContexts() {
        return mRecognitionConfigInner.getSpeechContexts();
    }

    /**
     * Mutable holder of every setting. Under IRecognitionConfig<Void> its setters always return
     * null, and chaining is left to Builder, which wraps them.
     */
    public final static class RecognitionConfigInner implements
            IRecognitionConfig<Void>,
            IRecognitionConfigAttributes,
            IConvector<RecognitionConfig, Void> {

        @Override
        public Void addAllSpeechContexts(@NonNull List<SpeechContext> values) {
            if(values != null) {
                // The list is created on the first non-null call, so the elements go into a list
                // this object owns rather than the caller's.
                if(mSpeechContexts == null) {
                    mSpeechContexts = new ArrayList<>();
                }
                // Clearing first makes this a replace, not an append: holding [a, b] and passing
                // [c] leaves [c].
                mSpeechContexts.clear();
                mSpeechContexts.addAll(values);
            }

            return null;
        }

        /**
         * A null config changes nothing.
         */
        @Override
        public Void mergeFrom(@NonNull RecognitionConfig recognitionConfig) {
            // Each of the thirteen settings goes through its setter, so every field is
            // overwritten, false and 0 included. Speech contexts are the one exception: they are
            // kept when the source list is null. Metadata is copied by reference.
            if(recognitionConfig != null) {
                this.setLanguageCode(recognitionConfig.getLanguageCode());
                this.setEncoding(recognitionConfig.getEncoding());
                this.setSampleRateHertz(recognitionConfig.getSampleRateHertz());
                this.setMaxAlternatives(recognitionConfig.getMaxAlternatives());
                this.setProfanityFilter(recognitionConfig.getProfanityFilter());
                this.setDisableAutomaticPunctuation(recognitionConfig.getDisableAutomaticPunctuation());
                this.setModel(recognitionConfig.getModel());
                this.addAllSpeechContexts(recognitionConfig.getSpeechContexts());
                this.setEnableWordTimeOffsets(recognitionConfig.getEnableWordTimeOffsets());
                this.setEnableCharacterTimeOffsets(recognitionConfig.getEnableCharacterTimeOffsets());
                this.setMetadata(recognitionConfig.getMetadata());
                this.setEnableSpeakerDiarization(recognitionConfig.getEnableSpeakerDiarization());
                this.setEnableNonSpeechSoundDetection(recognitionConfig.getEnableNonSpeechSoundDetection());
            }

            return null;
        }

        @Override
        public Void setDisableAutomaticPunctuation(boolean value) {
            mDisableAutomaticPunctuation = value;
            return null;
        }

        @Override
        public Void setEnableCharacterTimeOffsets(boolean value) {
            mEnableCharacterTimeOffsets = value;
            return null;
        }

        @Override
        public Void setEnableNonSpeechSoundDetection(boolean value) {
            mEnableNonSpeechSoundDetection = value;
            return null;
        }

        @Override
        public Void setEnableSpeakerDiarization(boolean value) {
            mEnableSpeakerDiarization = value;
            return null;
        }

        @Override
        public Void setEnableWordTimeOffsets(boolean value) {
            mEnableWordTimeOffsets = value;
            return null;
        }

        @Override
        public Void setEncoding(@NonNull AudioEncoding value) {
            mAudioEncoding = value;
            return null;
        }

        @Override
        public Void setLanguageCode(@NonNull String value) {
            mLanguageCode = value;
            return null;
        }

        @Override
        public Void setMaxAlternatives(int value) {
            mMaxAlternatives = value;
            return null;
        }

        /**
         * Stores the reference as given; null is accepted and clears the metadata.
         */
        @Override
        public Void setMetadata(RecognitionMetadata value) {
            mRecognitionMetadata = value;
            return null;
        }

        @Override
        public Void setModel(@NonNull String value) {
            mModel = value;
            return null;
        }

        @Override
        public Void setProfanityFilter(boolean value) {
            mProfanityFilter = value;
            return null;
        }

        @Override
        public Void setSampleRateHertz(int value) {
            mSampleRateHertz = value;
            return null;
        }


        /**
         * Until a setter or mergeFrom writes them, these hold Java defaults: null for the object
         * fields, false for the flags, and 0 for the two ints.
         */
        private AudioEncoding mAudioEncoding;
        private boolean mDisableAutomaticPunctuation;
        private boolean mEnableCharacterTimeOffsets;
        private boolean mEnableNonSpeechSoundDetection;
        private boolean mEnableSpeakerDiarization;
        private boolean mEnableWordTimeOffsets;
        private String mLanguageCode;
        private int mMaxAlternatives;
        private RecognitionMetadata mRecognitionMetadata;
        private String mModel;
        private boolean mProfanityFilter;
        private int mSampleRateHertz;
        private List<SpeechContext> mSpeechContexts;

        /**
         * In the shown code it is created only by the outer class's field initializer, so each
         * config has exactly one holder.
         */
        private RecognitionConfigInner() {}

        @Override
        public boolean getDisableAutomaticPunctuation() {
            return mDisableAutomaticPunctuation;
        }

        @Override
        public boolean getEnableCharacterTimeOffsets() {
            return mEnableCharacterTimeOffsets;
        }

        @Override
        public boolean getEnableNonSpeechSoundDetection() {
            return mEnableNonSpeechSoundDetection;
        }

        @Override
        public boolean getEnableSpeakerDiarization() {
            return mEnableSpeakerDiarization;
        }

        @Override
        public boolean getEnableWordTimeOffsets() {
            return mEnableWordTimeOffsets;
        }

        @Override
        public AudioEncoding getEncoding() {
            return mAudioEncoding;
        }

        @Override
        public String getLanguageCode() {
            return mLanguageCode;
        }

        @Override
        public int getMaxAlternatives() {
            return mMaxAlternatives;
        }

        @Override
        public RecognitionMetadata getMetadata() {
            return mRecognitionMetadata;
        }

        @Override
        public String getModel() {
            return mModel;
        }

        @Override
        public boolean getProfanityFilter() {
            return mProfanityFilter;
        }

        @Override
        public int getSampleRateHertz() {
            return mSampleRateHertz;
        }

        @Override
        public List<SpeechContext> getSpeechContexts() {
            return mSpeechContexts;
        }
    }

    /**
     * Wraps one RecognitionConfig and forwards each setter to that config's inner holder,
     * returning itself for chaining. It also exposes getters, so a caller can read values back
     * while building.
     */
    public static final class Builder implements
            IRecognitionConfig<Builder>,
            IRecognitionConfigAttributes,
            IConvector<RecognitionConfig, Builder>,
            IBuilder<RecognitionConfig> {


        /**
         * build() hands out this instance. Because it is never replaced, setters called after
         * build() still change the config already returned, and two build() calls return the same
         * object.
         */
        private RecognitionConfig mRecognitionConfig = new RecognitionConfig();

        /**
         * Uses the inner replace semantics, so after repeated calls only the last list remains.
         */
        @Override
        public Builder addAllSpeechContexts(List<SpeechContext> values) {
            mRecognitionConfig.getRecognitionConfig().addAllSpeechContexts(values);
            return this;
        }

        @Override
        public RecognitionConfig build() {
            return mRecognitionConfig;
        }

        /**
         * Overwrites every field from the given config, and a null config is ignored. On a builder
         * that already holds values, this replaces them field by field; speech contexts are kept
         * only when the source has none.
         */
        @Override
        public Builder mergeFrom(RecognitionConfig recognitionConfig) {
            mRecognitionConfig.getRecognitionConfig().mergeFrom(recognitionConfig);
            return this;
        }

        /**
         * Each setter writes through to the inner holder and returns this, so calls chain in any
         * order and a later call to the same setter wins.
         */
        @Override
        public Builder setDisableAutomaticPunctuation(boolean value) {
            mRecognitionConfig.getRecognitionConfig().setDisableAutomaticPunctuation(value);
            return this;
        }

        @Override
        public Builder setEnableCharacterTimeOffsets(boolean value) {
            mRecognitionConfig.getRecognitionConfig().setEnableCharacterTimeOffsets(value);
            return this;
        }

        @Override
        public Builder setEnableNonSpeechSoundDetection(boolean value) {
            mRecognitionConfig.getRecognitionConfig().setEnableNonSpeechSoundDetection(value);
            return this;
        }

        @Override
        public Builder setEnableSpeakerDiarization(boolean value) {
            mRecognitionConfig.getRecognitionConfig().setEnableSpeakerDiarization(value);
            return this;
        }

        @Override
        public Builder setEnableWordTimeOffsets(boolean value) {
            mRecognitionConfig.getRecognitionConfig().setEnableWordTimeOffsets(value);
            return this;
        }

        @Override
        public Builder setEncoding(AudioEncoding value) {
            mRecognitionConfig.getRecognitionConfig().setEncoding(value);
            return this;
        }

        @Override
        public Builder setLanguageCode(String value) {
            mRecognitionConfig.getRecognitionConfig().setLanguageCode(value);
            return this;
        }

        @Override
        public Builder setMaxAlternatives(int value) {
            mRecognitionConfig.getRecognitionConfig().setMaxAlternatives(value);
            return this;
        }

        @Override
        public Builder setMetadata(RecognitionMetadata value) {
            mRecognitionConfig.getRecognitionConfig().setMetadata(value);
            return this;
        }

        @Override
        public Builder setModel(String value) {
            mRecognitionConfig.getRecognitionConfig().setModel(value);
            return this;
        }

        @Override
        public Builder setProfanityFilter(boolean value) {
            mRecognitionConfig.getRecognitionConfig().setProfanityFilter(value);
            return this;
        }

        @Override
        public Builder setSampleRateHertz(int value) {
            mRecognitionConfig.getRecognitionConfig().setSampleRateHertz(value);
            return this;
        }

        /**
         * With no source config it delegates with null, so the merge is skipped and every field
         * keeps its Java default.
         */
        private Builder() {
            this(null);
        }

        /**
         * Copies from the source at construction using this Builder's own mergeFrom, which
         * forwards to the inner holder of the fresh config.
         */
        private Builder(RecognitionConfig recognitionConfig) {
            if(recognitionConfig != null) {
                this.mergeFrom(recognitionConfig);
            }
        }

        /**
         * Getters read through the config being built, so they report exactly what has been set so
         * far; for example, getSampleRateHertz returns 0 before any call.
         */
        @Override
        public boolean getDisableAutomaticPunctuation() {
            return mRecognitionConfig.getDisableAutomaticPunctuation();
        }

        @Override
        public boolean getEnableCharacterTimeOffsets() {
            return mRecognitionConfig.getEnableCharacterTimeOffsets();
        }

        @Override
        public boolean getEnableNonSpeechSoundDetection() {
            return mRecognitionConfig.getEnableNonSpeechSoundDetection();
        }

        @Override
        public boolean getEnableSpeakerDiarization() {
            return mRecognitionConfig.getEnableSpeakerDiarization();
        }

        @Override
        public boolean getEnableWordTimeOffsets() {
            return mRecognitionConfig.getEnableWordTimeOffsets();
        }

        @Override
        public AudioEncoding getEncoding() {
            return mRecognitionConfig.getEncoding();
        }

        @Override
        public String getLanguageCode() {
            return mRecognitionConfig.getLanguageCode();
        }

        @Override
        public int getMaxAlternatives() {
            return mRecognitionConfig.getMaxAlternatives();
        }

        @Override
        public RecognitionMetadata getMetadata() {
            return mRecognitionConfig.getMetadata();
        }

        @Override
        public String getModel() {
            return mRecognitionConfig.getModel();
        }

        @Override
        public boolean getProfanityFilter() {
            return mRecognitionConfig.getProfanityFilter();
        }

        @Override
        public int getSampleRateHertz() {
            return mRecognitionConfig.getSampleRateHertz();
        }

        @Override
        public List<SpeechContext> getSpeechContexts() {
            return mRecognitionConfig.getSpeechContexts();
        }
    }

    /**
     * Audio formats a config can name. RecognitionConfigToGRPCImpl maps each constant to the v1
     * constant of the same name through its own case, so a new constant here also needs a case
     * there or it falls to UNRECOGNIZED.
     */
    public enum AudioEncoding {
        ENCODING_UNSPECIFIED,
        LINEAR16,
        FLAC,
        OGG_OPUS,
        SOGOU_SPEEX,
    }
}
