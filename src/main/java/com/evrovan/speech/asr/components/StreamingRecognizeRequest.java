/*
 * Holds one streaming request for the recognizer: an audio chunk and a streaming configuration.
 * State lives in a StreamingRecognizeRequestInner; the outer getters read from it, and Builder
 * writes into it through the private accessor. A Builder creates its request at construction and
 * build returns that same instance, so later builder calls still change it.
 * StreamingRecognizeReqToGRPCImpl reads both getters to produce the gRPC message.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovan.speech.android.core.components.IBuilder;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.connector.IDecoderRequest;

public final class StreamingRecognizeRequest implements IStreamingRecognizeRequestAttributes, IDecoderRequest {

	//inner reference class
	private StreamingRecognizeRequestInner 		mStreamingRecognizeRequestInner;

	//constructor
	private StreamingRecognizeRequest() {
		mStreamingRecognizeRequestInner = new StreamingRecognizeRequestInner();
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static Builder newBuilder(final StreamingRecognizeRequest from) {
		return new Builder(from);
	}

	private StreamingRecognizeRequestInner getStreamingRecognizeRequest() {
		return mStreamingRecognizeRequestInner;
	}

	@Override
	public byte[] getAudioContent() {
		return mStreamingRecognizeRequestInner.getAudioContent();
	}

	@Override
	public StreamingRecognitionConfig getStreamingConfig() {
		return mStreamingRecognizeRequestInner.getStreamingConfig();
	}

	//inner class
	public static final class StreamingRecognizeRequestInner implements IStreamingRecognizeRequestAttributes, IStreamingRecognizeRequest<Void>, IConvector<StreamingRecognizeRequest, Void> {

		//attributes
		private byte[] 									mAudioContent;
		private StreamingRecognitionConfig 				mStreamingRecognitionConfig;

		//setters
		@Override
		public Void mergeFrom(StreamingRecognizeRequest from) {
			if (from != null) {
				setAudioContent(from.getAudioContent());
				// Audio is copied first, then the config; a source with no audio leaves this
				// request's audio unchanged.
				setStreamingConfig(from.getStreamingConfig());
			}
			return null;
		}

		@Override
		public Void setAudioContent(@NonNull byte[] audioContent) {
			// Null or empty arrays are ignored, so the previous audio stays. Otherwise the bytes
			// are copied into a new array, so later changes to the caller's array do not reach
			// this request.
			if (audioContent != null && audioContent.length > 0) {
				mAudioContent = null;
				mAudioContent = new byte[audioContent.length];
				//copy
				System.arraycopy(audioContent, 0, mAudioContent, 0, audioContent.length);
			}
			return null;
		}

		@Override
		public Void setStreamingConfig(@NonNull StreamingRecognitionConfig streamingConfig) {
			// Stores the object built by a fresh StreamingRecognitionConfig builder merged from
			// the argument, not the argument itself.
			mStreamingRecognitionConfig = StreamingRecognitionConfig.newBuilder().mergeFrom(streamingConfig).build();
			return null;
		}

		//constructor
		private StreamingRecognizeRequestInner() {

		}

		//getters
		@Override
		public byte[] getAudioContent() {
			// Returns the internal array without copying; it is null until non-empty audio has
			// been set.
			return mAudioContent;
		}

		@Override
		public StreamingRecognitionConfig getStreamingConfig() {
			return mStreamingRecognitionConfig;
		}

	}

	//inner build class
	public static final class Builder implements IStreamingRecognizeRequest<Builder>, IStreamingRecognizeRequestAttributes, IBuilder<StreamingRecognizeRequest>, IConvector<StreamingRecognizeRequest, Builder> {

		//attributes
		private StreamingRecognizeRequest		mStreamingRecognizeRequest;

		//constructors
		private Builder() {
			this(null);
		}

		private Builder(@Nullable final StreamingRecognizeRequest from) {
			mStreamingRecognizeRequest = new StreamingRecognizeRequest();
			if (from != null) {
				// Merging from an existing request copies its audio and rebuilds its config into
				// the new request.
				mergeFrom(from);
			}
		}

		@Override
		public StreamingRecognizeRequest build() {
			// Returns the builder's own instance, not a copy.
			return mStreamingRecognizeRequest;
		}

		@Override
		public Builder mergeFrom(StreamingRecognizeRequest from) {
			mStreamingRecognizeRequest.getStreamingRecognizeRequest().mergeFrom(from);
			return this;
		}

		@Override
		public Builder setAudioContent(@NonNull byte[] audioContent) {
			mStreamingRecognizeRequest.getStreamingRecognizeRequest().setAudioContent(audioContent);
			return this;
		}

		@Override
		public Builder setStreamingConfig(@NonNull StreamingRecognitionConfig streamingConfig) {
			mStreamingRecognizeRequest.getStreamingRecognizeRequest().setStreamingConfig(streamingConfig);
			return this;
		}

		//getters
		@Override
		public byte[] getAudioContent() {
			return mStreamingRecognizeRequest.getAudioContent();
		}

		@Override
		public StreamingRecognitionConfig getStreamingConfig() {
			return mStreamingRecognizeRequest.getStreamingConfig();
		}

	}

}
