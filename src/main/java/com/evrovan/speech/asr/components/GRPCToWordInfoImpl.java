/*
 * Converts a gRPC WordInfo into the components WordInfo, turning the start and end Durations into
 * whole milliseconds and copying the word text.
 */
package com.evrovan.speech.asr.components;

import com.google.protobuf.Duration;
import com.evrovan.speech.android.core.components.IConvector;
import com.evrovan.speech.android.core.components.base.BaseConvector;

class GRPCToWordInfoImpl extends BaseConvector implements IGRPCToWordInfo,
        IConvector<com.evrovan.speech.asr.v1.WordInfo, WordInfo> {

    private WordInfo.Builder mBuilder;

    public GRPCToWordInfoImpl() {

    }

    @Override
    public void init() {
        mBuilder = WordInfo.newBuilder();
    }

    @Override
    public void setStartTime(Duration startTime) {
        // A null Duration leaves the time unset. Nanos are integer-divided, so 1 s and 999,999 ns
        // give 1000 ms, not 1001.
        if (null != startTime) {
            mBuilder.setStartTime(startTime.getSeconds() * 1000 +
                    startTime.getNanos() / 1000000);
        }
    }

    @Override
    public void setEndTime(Duration endTime) {
        // Uses the same truncating conversion as setStartTime: 0 s and 2,500,000 ns give 2 ms.
        if (null != endTime) {
            mBuilder.setEndTime(endTime.getSeconds() * 1000 +
                    endTime.getNanos() / 1000000);
        }
    }

    @Override
    public void setWord(String value) {
        mBuilder.setWord(value);
    }

    @Override
    public WordInfo mergeFrom(com.evrovan.speech.asr.v1.WordInfo obj) {
        if (null != obj) {
            setStartTime(obj.getStartTime());
            setEndTime(obj.getEndTime());
            setWord(obj.getWord());
        }
        return mBuilder.build();
    }
}
