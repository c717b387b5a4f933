/*
 * Wraps the LstmVad engine and pairs it with an LSTMTaskProcessor that receives errors, responses
 * and completion. Handlers call onInit and onStart during configuration, then onSend for each
 * chunk. After each send they read the engine's output samples, output length and per-frame labels
 * through this class. The wrapper also carries the force slice time and the initialised flag that
 * other handlers consult.
 */
package com.evrovan.speech.offline.vad.wapper.lstm;

import android.text.TextUtils;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.lstmvad.LstmVad;
import com.evrovan.speech.offline.vad.components.StreamingVadDetectResponse;
import com.evrovan.speech.offline.vad.data.lstm.FrameType;
import com.evrovan.speech.offline.vad.exception.LSTMException;
import com.evrovan.speech.offline.vad.task.ITaskProcessor;
import com.evrovan.speech.offline.vad.task.lstm.LSTMTaskProcessor;

public final class LSTMVadWrapper implements ILSTM {

    private LstmVad mLstmVad;
    private boolean mInitialized;

    private LSTMTaskProcessor mTaskProcessor;
    /**
     * Divided by 10 in LSTMInnerProcessor to get a frame count, so the default gives 6000 frames.
     */
    private int mForceSliceTime = 60*1000;

    /**
     * Maps the engine's string label for a frame to an enum. Any unrecognised label, including
     * null, becomes FRAME_TYPE_INVALID, which LSTMInnerProcessor treats as silent.
     */
    public FrameType getFrameType(int index) {
        String frameType = mLstmVad.getFrameType(index);
        if ("SIL".equals(frameType)) {
            return FrameType.FRAME_TYPE_SIL;

        } else if ("START ACTIVE".equals(frameType)) {
            return FrameType.FRAME_TYPE_START_ACTIVE;

        } else if ("ACTIVE".equals(frameType)) {
            return FrameType.FRAME_TYPE_ACTIVE;

        } else if ("EOS".equals(frameType)) {
            return FrameType.FRAME_TYPE_EOS;

        } else if ("BOS ACTIVE".equals(frameType)) {
            return FrameType.FRAME_TYPE_BOS_ACTIVE;
        }

        return FrameType.FRAME_TYPE_INVALID;
    }

    public LSTMVadWrapper(LstmVad lstmVad) {
        this.mLstmVad = lstmVad;
        // The task processor receives this wrapper, so the two hold references to each other. Both
        // constructors set it up the same way.
        mTaskProcessor = new LSTMTaskProcessor(this);
    }

    public LSTMVadWrapper() {
        mLstmVad = new LstmVad();
        mTaskProcessor = new LSTMTaskProcessor(this);
    }

    public void setForceSliceTime(int forceSliceTime) {
        this.mForceSliceTime = forceSliceTime;
    }

    public int getForceSliceTime() {
        return mForceSliceTime;
    }

    public short[] getAudioContent() {
        return mLstmVad.getWavData();
    }

    public int getAudioContentLength() {
        return mLstmVad.getWavLength();
    }

    public int getFrameCount() {
        return mLstmVad.getVadFrameNum();
    }

    public ITaskProcessor getTaskProcessor() {
        return mTaskProcessor;
    }

    public void setResponseObserver(StreamObserver<StreamingVadDetectResponse> responseObserver) {
        mTaskProcessor.onRegisterObserver(responseObserver);
    }

    public void setSilenceNumForEos(int silenceNumForEos) {
        mLstmVad.setSilenceNumForEos(silenceNumForEos);
    }

    @Override
    public boolean onInit(String configDir, String dataDir) {
        // A non-zero return from init counts as success. A failed re-init clears the flag, so
        // later input is rejected until configuration succeeds.
        mInitialized = mLstmVad.init(configDir, dataDir) != 0;
        return mInitialized;
    }

    @Override
    public void onStart() {
        mLstmVad.restart();
    }

    @Override
    public void onSend(short[] data, int len, int offset, int isStart) {
        // Once the task processor is shut down, audio is ignored rather than sent to the engine.
        if (mTaskProcessor.isShutDown()) {
            return;
        }

        // A non-empty string from the engine is an error message. It is reported, but the caller
        // still reads back and emits whatever output the engine holds.
        String error = mLstmVad.sendAudioData(data, len, offset, isStart);
        if (!TextUtils.isEmpty(error)) {
            mTaskProcessor.onError(new LSTMException("data error: " + error));
        }
    }

    @Override
    public void onRelease() {
        mLstmVad.release();
    }

    public boolean isInitialized() {
        return mInitialized;
    }

}
