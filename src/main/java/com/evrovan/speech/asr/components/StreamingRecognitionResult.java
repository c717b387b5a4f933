/*
 * Holds one streaming recognition result: a list of alternatives, a final flag and a stability
 * value. Each instance wraps a StreamingRecognitionResultInner that stores the state, and the
 * outer getters delegate to it. Builder is the only writer and reaches the inner object through
 * the private accessor. The builder creates one result up front and its setters write straight
 * into it. build hands back that same instance, so builder calls made after build still change the
 * returned result.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StreamingRecognitionResult implements IStreamingRecognitionResultAttributes {

	//inner instance
	StreamingRecognitionResultInner 				mStreamingRecognitionResultInner;

	private StreamingRecognitionResult() {
		mStreamingRecognitionResultInner = new StreamingRecognitionResultInner();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static Builder newBuilder(final StreamingRecognitionResult from) {
		return new Builder(from);
	}

	/**
	 * Private, so only this file's Builder can reach the mutable inner state; the public getters
	 * only read values.
	 */
	private StreamingRecognitionResultInner getStreamingRecognitionResult() {
		return mStreamingRecognitionResultInner;
	}

	@Override
	public List<SpeechRecognitionAlternative> getAlternativesList() {
		// Returns the inner list itself, which is null until a non-null collection of alternatives
		// has been added.
		return mStreamingRecognitionResultInner.getAlternativesList();
	}

	@Override
	public boolean getIsFinal() {
		return mStreamingRecognitionResultInner.getIsFinal();
	}

	@Override
	public float getStability() {
		return mStreamingRecognitionResultInner.getStability();
	}

	//inner Class
	public static final class StreamingRecognitionResultInner implements IStreamingRecognitionResultAttributes, IStreamingRecognitionResult<Void>, IConvector<StreamingRecognitionResult, Void> {

		//attributes
		private boolean										mIsFinal;
		private float										mStability;
		private Iterable<SpeechRecognitionAlternative>		mSpeechRecognitionAlternatives;

		//setters
		@Override
		public Void addAllAlternatives(Iterable<? extends SpeechRecognitionAlternative> values) {
			// A null argument is ignored and leaves any earlier alternatives in place. Otherwise
			// the stored list is emptied and refilled, so each call replaces the alternatives
			// rather than appending them. The argument must be a Collection, since it is cast to
			// one for addAll.
			if (values != null) {
				if (mSpeechRecognitionAlternatives == null) {
					// Created on first use, so the field stays null for a result that never
					// receives alternatives.
					mSpeechRecognitionAlternatives = new ArrayList<>();
				}
				((ArrayList<SpeechRecognitionAlternative>) mSpeechRecognitionAlternatives).clear();
				((ArrayList<SpeechRecognitionAlternative>) mSpeechRecognitionAlternatives).addAll((Collection<? extends SpeechRecognitionAlternative>) values);
			}
			return null;
		}

		@Override
		public Void mergeFrom(StreamingRecognitionResult from) {
			if (from != null) {
				setIsFinal(from.getIsFinal());
				setStability(from.getStability());
				// Because addAllAlternatives skips null, merging from a result with no
				// alternatives keeps this object's current list, while the flag and stability are
				// always overwritten.
				addAllAlternatives(from.getAlternativesList());
			}
			return null;
		}

		@Override
		public Void setIsFinal(boolean isFinal) {
			mIsFinal = isFinal;
			return null;
		}

		@Override
		public Void setStability(float stability) {
			mStability = stability;
			return null;
		}

		//constructor
		private StreamingRecognitionResultInner() {

		}

		//getters
		@Override
		public List<SpeechRecognitionAlternative> getAlternativesList() {
			// The field is only ever assigned an ArrayList, so this cast to List holds; no copy is
			// made, so callers see the stored list itself.
			return (List<SpeechRecognitionAlternative>)mSpeechRecognitionAlternatives;
		}

		@Override
		public boolean getIsFinal() {
			return mIsFinal;
		}

		@Override
		public float getStability() {
			return mStability;
		}

	}

	//Builder
	public static final class Builder implements IStreamingRecognitionResultAttributes, IStreamingRecognitionResult<Builder>, IConvector<StreamingRecognitionResult, Builder>, IBuilder<StreamingRecognitionResult> {

		private StreamingRecognitionResult			mStreamingRecognitionResult;

		private Builder() {
			this(null);
		}

		private Builder(final StreamingRecognitionResult from) {
			// The result is created here and kept for the builder's lifetime.
			mStreamingRecognitionResult = new StreamingRecognitionResult();
			if (from != null) {
				mergeFrom(from);
			}
		}

		@Override
		public Builder addAllAlternatives(Iterable<? extends SpeechRecognitionAlternative> values) {
			mStreamingRecognitionResult.getStreamingRecognitionResult().addAllAlternatives(values);
			return this;
		}

		@Override
		public StreamingRecognitionResult build() {
			// Repeated calls return the same object.
			return mStreamingRecognitionResult;
		}

		@Override
		public Builder mergeFrom(StreamingRecognitionResult from) {
			mStreamingRecognitionResult.getStreamingRecognitionResult().mergeFrom(from);
			return this;
		}

		@Override
		public Builder setIsFinal(boolean isFinal) {
			mStreamingRecognitionResult.getStreamingRecognitionResult().setIsFinal(isFinal);
			return this;
		}

		@Override
		public Builder setStability(float stability) {
			mStreamingRecognitionResult.getStreamingRecognitionResult().setStability(stability);
			return this;
		}

		@Override
		public List<SpeechRecognitionAlternative> getAlternativesList() {
			return mStreamingRecognitionResult.getAlternativesList();
		}

		@Override
		public boolean getIsFinal() {
			return mStreamingRecognitionResult.getIsFinal();
		}

		@Override
		public float getStability() {
			return mStreamingRecognitionResult.getStability();
		}

	}

}
