package com.evrovan.speech.android.core.connector;

/**
 * Marker type with no methods, used for responses passed back from decoders.
 */
public interface IDecoderResponse {
}
