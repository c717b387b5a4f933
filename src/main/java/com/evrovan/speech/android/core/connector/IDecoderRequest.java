package com.evrovan.speech.android.core.connector;

/**
 * Marker type with no methods, used for requests passed to decoders.
 */
public interface IDecoderRequest {
}
