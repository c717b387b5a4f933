/*
 * Contract for a decoder stage that is also an Iterator over decoders, so stages can be chained
 * through setNext. It takes requests, errors and completion, and reports to a registered
 * IDecoderProcessor.
 */
package com.evrovan.speech.android.core.connector;

import java.util.Iterator;

public interface IDecoder extends Iterator<IDecoder> {
    void registerDataResponseObserver(IDecoderProcessor iDataProcessor);

    void onProcessingDataRequest(IDecoderRequest iDataRequest);


    void onProcessingDataRequestError(Throwable throwable);

    void onProcessingDataRequestComplete();

    String getRequestClassName();

    String getResponseClassName();

    void setNext(IDecoder iDecoder);

    void onDataProcessorInit();

    void onTerminate();
}
