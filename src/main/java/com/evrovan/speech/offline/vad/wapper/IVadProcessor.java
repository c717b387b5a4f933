/*
 * Contract for a handler that processes one input item through a shared processor object.
 */
package com.evrovan.speech.offline.vad.wapper;

public interface IVadProcessor<DATA_STRUCT, PROCESSOR> {

    void process(DATA_STRUCT data, PROCESSOR dataProcessor);

}
