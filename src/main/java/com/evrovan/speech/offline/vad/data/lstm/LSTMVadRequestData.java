/*
 * One request for the LSTM detector: audio held as 16-bit samples, plus a package index and a
 * speech-start flag stored as ints.
 */
package com.evrovan.speech.offline.vad.data.lstm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public
class LSTMVadRequestData {

    private short[] mAudioContent;

    private int mPackageIndex;

    private int mSpeechIsStart;

    public int getAudioContentLength(){
        return mAudioContent == null? 0 : mAudioContent.length;
    }

    public
    void setAudioContent(byte[] value){
        // Two bytes make one sample, read in native byte order, and an odd trailing byte is
        // dropped, so 5 bytes give 2 samples; a null array throws.
        mAudioContent = new short[value.length/2];
        ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).asShortBuffer().get(mAudioContent);
    }

    public short[] getAudioContent(){
        return mAudioContent;
    }


    public int getPackageIndex() {
        return mPackageIndex;
    }

    public int getSpeechIsStart() {
        return mSpeechIsStart;
    }

    public void setPackageIndex(int packageIndex) {
        mPackageIndex = packageIndex;
    }

    public void setSpeechIsStart(int speechIsStart) {
        mSpeechIsStart = speechIsStart;
    }
}
