/*
 * Carries a set of phrases for recognition as a read-only value whose phrases are set only through
 * its Builder. The Builder creates one instance, writes into its inner holder through the private
 * accessor, and build returns that same instance. Phrases are kept as the Iterable given, without
 * copying.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

public final class SpeechContext implements ISpeechContextAttributes {

    private SpeechContextInner mSpeechContextInner = new SpeechContextInner();

    public Iterable<String> getPhrases() {
        return mSpeechContextInner.getPhrases();
    }

    private SpeechContextInner getSpeechContext() {
        return mSpeechContextInner;
    }

    public static SpeechContext.Builder newBuilder() {
        return new SpeechContext.Builder();
    }

    public static SpeechContext.Builder newBuilder(SpeechContext speechContext) {
        return new SpeechContext.Builder(speechContext);
    }

    public static final class SpeechContextInner
            implements ISpeechContext<Void>, ISpeechContextAttributes, IConvector<SpeechContext, Void> {
        private SpeechContextInner() {
        }

        public Iterable<String> getPhrases() {
            return mPhrases;
        }

        /**
         * Replaces any earlier phrases instead of appending. It keeps the caller's Iterable
         * itself, so later changes to that collection show through getPhrases.
         */
        public Void addAllPhrases(@NonNull Iterable<String> values) {
            mPhrases = values;
            return null;
        }

        /**
         * Null leaves the phrases unchanged. Otherwise the source's Iterable is shared by
         * reference, so both instances then point at the same object.
         */
        public Void mergeFrom(@NonNull SpeechContext value) {
            if (value != null) {
                addAllPhrases(value.getPhrases());
            }
            return null;
        }

        private Iterable<String> mPhrases;
    }

    public static final class Builder
            implements ISpeechContext<Builder>, ISpeechContextAttributes, IBuilder<SpeechContext>, IConvector<SpeechContext, Builder> {

        public Iterable<String> getPhrases() {
            return mSpeechContext.getPhrases();
        }

        /**
         * Returns the builder's own instance, so an addAllPhrases call made later on the same
         * builder changes the object already built.
         */
        @Override
        public SpeechContext build() {
            return mSpeechContext;
        }

        @Override
        public SpeechContext.Builder addAllPhrases(@NonNull Iterable<String> values) {
            mSpeechContext.getSpeechContext().addAllPhrases(values);
            return this;
        }

        @Override
        public SpeechContext.Builder mergeFrom(@NonNull SpeechContext value) {
            mSpeechContext.getSpeechContext().mergeFrom(value);
            return this;
        }

        /**
         * With a null source the phrases stay null until addAllPhrases runs.
         */
        private Builder(@Nullable SpeechContext value) {
            if (value != null) {
                mergeFrom(value);
            }
        }

        private Builder() {
            this(null);
        }

        private SpeechContext mSpeechContext = new SpeechContext();
    }

    private SpeechContext() {
    }
}
