/*
 * Lifecycle of the VAD engine: initialise with two directories, start, send audio chunks, release.
 */
package com.evrovan.speech.offline.vad.wapper.lstm;

public interface ILSTM {

    boolean onInit(String ConfigPath, String DataPath);

    void onStart();

    void onSend(short[] data, int len, int offset, int isStart);

    void onRelease();

}
