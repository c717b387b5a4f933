/*
 * Represents one recognition alternative, a transcript with a confidence value and a list of
 * per-word info, as an object whose fields are set only through its Builder. Builder makes one
 * instance when created, writes through the private accessor into that instance's inner holder,
 * and build returns the same instance. Words are copied into a fresh list each time they are set.
 * Transcript and confidence are stored as given.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SpeechRecognitionAlternative implements ISpeechRecognitionAlternativeAttributes {

    private SpeechRecognitionAlternativeInner mSpeechRecognitionAlternativeInner = new SpeechRecognitionAlternativeInner();

    public float getConfidence() {
        return mSpeechRecognitionAlternativeInner.getConfidence();
    }

    public String getTranscript() {
        return mSpeechRecognitionAlternativeInner.getTranscript();
    }

    /**
     * Returns the stored list itself, which is null until words are first set. Changes the caller
     * makes to it affect this object.
     */
    public List<WordInfo> getWordsList() {
        return mSpeechRecognitionAlternativeInner.getWordsList();
    }

    private SpeechRecognitionAlternativeInner getSpeechRecognitionAlternative() {
        return mSpeechRecognitionAlternativeInner;
    }

    public static SpeechRecognitionAlternative.Builder newBuilder() {
        return new SpeechRecognitionAlternative.Builder();
    }

    public static SpeechRecognitionAlternative.Builder newBuilder(SpeechRecognitionAlternative speechRecognitionAlternative) {
        return new SpeechRecognitionAlternative.Builder(speechRecognitionAlternative);
    }

    public static final class SpeechRecognitionAlternativeInner
            implements ISpeechRecognitionAlternativeAttributes, ISpeechRecognitionAlternative<Void>, IConvector<SpeechRecognitionAlternative, Void> {
        private SpeechRecognitionAlternativeInner() {
        }

        public float getConfidence() {
            return mConfidence;
        }

        public String getTranscript() {
            return mTranscript;
        }

        public List<WordInfo> getWordsList() {
            return mWordInfos;
        }

        public Void setConfidence(float confidence) {
            mConfidence = confidence;
            return null;
        }

        public Void setTranscript(String value) {
            mTranscript = value;
            return null;
        }

        /**
         * Replaces rather than appends. The old list is emptied first, so any reference taken
         * earlier from getWordsList becomes empty, and then a new ArrayList receives the
         * references in values. values has to be a Collection for the cast to succeed, and null
         * leaves the current list as it is.
         */
        public Void addAllWords(Iterable<? extends WordInfo> values) {
            if (values != null) {
                if (mWordInfos != null) {
                    mWordInfos.clear();
                }
                mWordInfos = new ArrayList<>();
                mWordInfos.addAll((Collection<? extends WordInfo>) values);
            }
            return null;
        }

        /**
         * Null changes nothing. Otherwise transcript and confidence are overwritten, confidence
         * with 0.0f if the source never set it. The words are also replaced, unless the source's
         * list is null, in which case the current list is kept.
         */
        public Void mergeFrom(SpeechRecognitionAlternative value) {
            if (value != null) {
                setTranscript(value.getTranscript());
                setConfidence(value.getConfidence());
                addAllWords(value.getWordsList());
            }
            return null;
        }

        /**
         * Defaults to 0.0f until setConfidence runs.
         */
        private float mConfidence;
        private String mTranscript;
        /**
         * Null until addAllWords gets a non-null argument, and replaced by a new list on each such
         * call.
         */
        List<WordInfo> mWordInfos;
    }

    public static final class Builder
            implements IConvector<SpeechRecognitionAlternative, Builder>, IBuilder<SpeechRecognitionAlternative>, ISpeechRecognitionAlternative<Builder>, ISpeechRecognitionAlternativeAttributes {

        public float getConfidence() {
            return mSpeechRecognitionAlternative.getConfidence();
        }

        public String getTranscript() {
            return mSpeechRecognitionAlternative.getTranscript();
        }

        public List<WordInfo> getWordsList() {
            return mSpeechRecognitionAlternative.getWordsList();
        }

        /**
         * Returns the builder's own instance, so later setter calls on this builder also change
         * the object already returned.
         */
        @Override
        public SpeechRecognitionAlternative build() {
            return mSpeechRecognitionAlternative;
        }

        @Override
        public SpeechRecognitionAlternative.Builder setConfidence(float confidence) {
            mSpeechRecognitionAlternative.getSpeechRecognitionAlternative().setConfidence(confidence);
            return this;
        }

        @Override
        public SpeechRecognitionAlternative.Builder setTranscript(String value) {
            mSpeechRecognitionAlternative.getSpeechRecognitionAlternative().setTranscript(value);
            return this;
        }

        @Override
        public SpeechRecognitionAlternative.Builder addAllWords(Iterable<? extends WordInfo> values) {
            mSpeechRecognitionAlternative.getSpeechRecognitionAlternative().addAllWords(values);
            return this;
        }

        @Override
        public SpeechRecognitionAlternative.Builder mergeFrom(SpeechRecognitionAlternative value) {
            mSpeechRecognitionAlternative.getSpeechRecognitionAlternative().mergeFrom(value);
            return this;
        }

        /**
         * For a non-null source, copies transcript and confidence and makes a fresh copy of the
         * word list. Because of that copy, a later addAllWords on this builder clears only the
         * copy and never the source's list.
         */
        private Builder(SpeechRecognitionAlternative value) {
            if (value != null) {
                mergeFrom(value);
            }
        }

        private Builder() {
            this(null);
        }

        private SpeechRecognitionAlternative mSpeechRecognitionAlternative = new SpeechRecognitionAlternative();
    }

    private SpeechRecognitionAlternative() {
    }
}
