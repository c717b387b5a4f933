/*
 * Holds one streaming response from the recognizer: a speech event type, an error status, a list
 * of recognition results and a list of extra info entries. A StreamingRecognizeResponseInner
 * stores the state and the outer getters delegate to it. Builder is the only writer and reaches
 * the inner object through the private accessor. The builder creates its response once and build
 * returns that instance. Null or empty lists passed to the add methods leave earlier values
 * untouched, and the two list getters differ in what they return before anything is added.
 */
package com.evrovan.speech.asr.components;

import com.evrovan.speech.android.core.components.Any;
import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.Status;
import com.evrovan.speech.android.core.connector.IDecoderResponse;

import java.util.ArrayList;
import java.util.List;

public final class StreamingRecognizeResponse implements IStreamingRecognizeResponseAttributes, IDecoderResponse {

	/**
	 * Only two event types exist; the type field stays null until set, and mergeFrom copies null
	 * from a source that never set one.
	 */
	public enum SpeechEventType {
		SPEECH_EVENT_UNSPECIFIED,
		END_OF_SINGLE_UTTERANCE,
	}

	//inner
	private StreamingRecognizeResponseInner mStreamingRecognizeResponseInner;

	private StreamingRecognizeResponse() {
		mStreamingRecognizeResponseInner = new StreamingRecognizeResponseInner();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static Builder newBuilder(final StreamingRecognizeResponse from) {
		return new Builder(from);
	}

	private StreamingRecognizeResponseInner getStreamingRecognizeResponse() {
		return mStreamingRecognizeResponseInner;
	}

	@Override
	public Status getError() {
		return mStreamingRecognizeResponseInner.getError();
	}

	@Override
	public List<Any> getExtraInfoList() {
		return mStreamingRecognizeResponseInner.getExtraInfoList();
	}

	@Override
	public List<StreamingRecognitionResult> getResultsList() {
		return mStreamingRecognizeResponseInner.getResultsList();
	}

	@Override
	public SpeechEventType getSpeechEventType() {
		return mStreamingRecognizeResponseInner.getSpeechEventType();
	}

	//inner
	public static final class StreamingRecognizeResponseInner implements IConvector<StreamingRecognizeResponse, Void>, IStreamingRecognizeResponse<Void>, IStreamingRecognizeResponseAttributes {

		//attributes
		private SpeechEventType								mSpeechEventType;
		private List<com.evrovan.speech.android.core.components.Any>		mAnyList;
		private Status										mStatus;
		private List<StreamingRecognitionResult>			mStreamingRecognitionResults;

		//constructor
		private StreamingRecognizeResponseInner() {
			// The results list starts empty, so getResultsList returns an empty list rather than
			// null for a fresh response, unlike getExtraInfoList.
			mStreamingRecognitionResults = new ArrayList<>();
		}

		//setters
		@Override
		public Void addAllExtraInfo(List<com.evrovan.speech.android.core.components.Any> values) {
			// Null or empty input is ignored. Otherwise the stored list is cleared and refilled,
			// replacing rather than appending the entries. The list is created here on first use,
			// so it stays null until a non-empty list arrives.
			if (values != null && values.size() > 0) {
				if (mAnyList == null) {
					mAnyList = new ArrayList<>();
				}
				mAnyList.clear();
				mAnyList.addAll(values);
			}
			return null;
		}

		@Override
		public Void addAllResults(List<StreamingRecognitionResult> values) {
			// Null or empty input keeps the current results. Otherwise a new list replaces the old
			// one; the old one is cleared first, which also empties it for any caller still
			// holding it from getResultsList.
			if (values != null && values.size() > 0) {
				if (mStreamingRecognitionResults != null) {
					mStreamingRecognitionResults.clear();
					mStreamingRecognitionResults = null;
				}
				mStreamingRecognitionResults = new ArrayList<>();
				mStreamingRecognitionResults.addAll(values);
			}
			return null;
		}

		@Override
		public Void mergeFrom(StreamingRecognizeResponse from) {
			if (from != null) {
				// The error status is set unconditionally, while results and extra info are
				// replaced only when the source has non-empty lists.
				setSpeechEventType(from.getSpeechEventType());
				setError(from.getError());
				addAllResults(from.getResultsList());
				addAllExtraInfo(from.getExtraInfoList());
			}
			return null;
		}

		@Override
		public Void setError(Status error) {
			// Stores the status built by a fresh Status builder merged from the argument, not the
			// argument itself; this runs even when the argument is null.
			mStatus = Status.newBuilder().mergeFrom(error).build();
			return null;
		}

		@Override
		public Void setSpeechEventType(StreamingRecognizeResponse.SpeechEventType speechEventType) {
			mSpeechEventType = speechEventType;
			return null;
		}

		@Override
		public Status getError() {
			return mStatus;
		}

		@Override
		public List<com.evrovan.speech.android.core.components.Any> getExtraInfoList() {
			return mAnyList;
		}

		@Override
		public List<StreamingRecognitionResult> getResultsList() {
			// Returns the stored list without copying.
			return mStreamingRecognitionResults;
		}

		@Override
		public SpeechEventType getSpeechEventType() {
			return mSpeechEventType;
		}

	}

	public static final class Builder implements IConvector<StreamingRecognizeResponse, StreamingRecognizeResponse.Builder>, IStreamingRecognizeResponseAttributes, IStreamingRecognizeResponse<Builder>, IBuilder<StreamingRecognizeResponse> {

		//attributes
		private StreamingRecognizeResponse			mStreamingRecognizeResponse;

		//constructor
		private Builder() {
			this(null);
		}

		private Builder(final StreamingRecognizeResponse from) {
			// The response is created once per builder; merging from an existing response fills it
			// before any builder setter runs.
			mStreamingRecognizeResponse = new StreamingRecognizeResponse();
			if (from != null) {
				mergeFrom(from);
			}
		}

		@Override
		public StreamingRecognizeResponse.Builder addAllExtraInfo(List<Any> values) {
			mStreamingRecognizeResponse.getStreamingRecognizeResponse().addAllExtraInfo(values);
			return this;
		}

		@Override
		public StreamingRecognizeResponse.Builder addAllResults(List<StreamingRecognitionResult> values) {
			mStreamingRecognizeResponse.getStreamingRecognizeResponse().addAllResults(values);
			return this;
		}

		@Override
		public StreamingRecognizeResponse build() {
			// Returns the same instance on every call.
			return mStreamingRecognizeResponse;
		}

		@Override
		public StreamingRecognizeResponse.Builder mergeFrom(StreamingRecognizeResponse from) {
			mStreamingRecognizeResponse.getStreamingRecognizeResponse().mergeFrom(from);
			return this;
		}

		@Override
		public StreamingRecognizeResponse.Builder setError(Status error) {
			mStreamingRecognizeResponse.getStreamingRecognizeResponse().setError(error);
			return this;
		}

		@Override
		public StreamingRecognizeResponse.Builder setSpeechEventType(SpeechEventType speechEventType) {
			mStreamingRecognizeResponse.getStreamingRecognizeResponse().setSpeechEventType(speechEventType);
			return this;
		}

		//getters
		@Override
		public Status getError() {
			return mStreamingRecognizeResponse.getError();
		}

		@Override
		public List<Any> getExtraInfoList() {
			return mStreamingRecognizeResponse.getExtraInfoList();
		}

		@Override
		public List<StreamingRecognitionResult> getResultsList() {
			return mStreamingRecognizeResponse.getResultsList();
		}

		@Override
		public SpeechEventType getSpeechEventType() {
			return mStreamingRecognizeResponse.getSpeechEventType();
		}

	}

}
