/*
 * Contract for a coordinator that holds decoders added through addDecoder and takes in requests,
 * completion and errors through the process methods. Each decoder calls back through the on
 * methods, which name the decoder that produced the event.
 */
package com.evrovan.speech.android.core.connector;

public interface IDecoderProcessor {
    void init();

    void destroy();

    void addDecoder(IDecoder iDecoder);


    void processDecoderRequest(IDecoderRequest iDataRequest);

    void processDecoderComplete();

    void processDecoderError(Throwable throwable);

    void onDecoderRequest(IDecoder iDecoder, IDecoderRequest iDataRequest);

    void onDecoderResponse(IDecoder iDecoder, IDecoderResponse iDataResponse);

    void onDecoderResponseError(IDecoder iDecoder, Throwable throwable);

    void onDecoderResponseComplete(IDecoder iDecoder);
}
