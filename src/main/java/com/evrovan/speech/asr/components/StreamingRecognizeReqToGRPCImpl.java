/*
 * Converts a StreamingRecognizeRequest into the generated v1 gRPC request message. init must be
 * called first to create the reused protobuf builder. mergeFrom then copies the streaming config
 * and the audio bytes into that builder and builds the message.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

class StreamingRecognizeReqToGRPCImpl extends BaseConvector implements IStreamingRecognizeRequest<Void>, IConvector<StreamingRecognizeRequest, com.evrovan.speech.asr.v1.StreamingRecognizeRequest> {

	//reuse
	private com.evrovan.speech.asr.v1.StreamingRecognizeRequest.Builder 		mBuilder;

	public StreamingRecognizeReqToGRPCImpl() {

	}

	@Override
	public void init() {
		mBuilder = com.evrovan.speech.asr.v1.StreamingRecognizeRequest.newBuilder();
	}

	@Override
	public com.evrovan.speech.asr.v1.StreamingRecognizeRequest mergeFrom(StreamingRecognizeRequest from) {
		if (from != null) {
			setStreamingConfig(from.getStreamingConfig());
			setAudioContent(from.getAudioContent());
		}
		// The builder is kept between calls, so a field this call does not set, such as audio
		// skipped for null, keeps its value from the previous mergeFrom until init runs again.
		return mBuilder.build();
	}

	@Override
	public Void setAudioContent(@NonNull byte[] audioContent) {
		if (audioContent != null) {
			mBuilder.setAudioContent(ByteString.copyFrom(audioContent));
		}
		return null;
	}

	@Override
	public Void setStreamingConfig(@NonNull StreamingRecognitionConfig streamingConfig) {
		mBuilder.setStreamingConfig(new StreamingRecognitionConfigToGRPCImpl().mergeFrom(streamingConfig));
		return null;
	}

}
