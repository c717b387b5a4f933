/*
 * Drives a native speech front-end through a state machine in mState. init() moves UNINITIALIZED
 * to STOPPED, start() passes through STARTING to STARTED, stop() passes through STOPPING back to
 * STOPPED, and release() stops, frees the handle and returns to UNINITIALIZED. Microphone audio
 * goes in through write(), and processed audio comes out through readAsr() for recognition and
 * readKws() for wake-word use, both only while STARTED. Nonzero native codes are logged and mapped
 * to fixed SgFrontErrorCode values, except in setAngle().
 */
package com.evrovan.speech.front.sgfront;

import android.util.Log;

import com.evrovan.speech.front.Version;

public class SgFront {
    private static final String TAG = "SgFront";

    /**
     * STARTING and STOPPING last only while the native start or stop call runs.
     */
    private SgFrontState mState;
    /**
     * Native handle, 0 when not initialized; every public method except getState() checks it.
     */
    private volatile long mHandle;

    public SgFront() {
        this.mState = SgFrontState.UNINITIALIZED;

        Log.d(TAG, "version:" + Version.VERSION);
    }

    /**
     * 初始化SgFront模块
     * @param config sgFront配置信息
     * @return 错误码
     */
    public int init(SgFrontConfig config) {
        if (config == null) {
            return SgFrontErrorCode.FRONT_CONFIG_IS_NULL;
        }

        // Either a live handle or a state other than UNINITIALIZED counts as already initialized.
        if (this.mHandle != 0 || this.mState != SgFrontState.UNINITIALIZED) {
            return SgFrontErrorCode.FRONT_INITIALIZED;
        }

        this.mHandle = SgFront.nativeInit(config);
        if (this.mHandle == 0) {
            return SgFrontErrorCode.FRONT_INIT_FAIL;
        }

        // A fresh module is stopped; start() must succeed before write() or the reads are
        // accepted.
        this.mState = SgFrontState.STOPPED;
        return 0;
    }

    /**
     * 写入麦克风采样音频数据
     * @param inData 麦克风采样数据存储区
     * @param offset 麦克风采样数据存储区偏移
     * @param len 麦克风采样数据长度
     * @return 错误码
     */
    public int write(byte[] inData, int offset, int len) {
        if (this.mHandle == 0 || this.mState == SgFrontState.UNINITIALIZED) {
            return SgFrontErrorCode.FRONT_UNINITIALIZED;
        }

        // STOPPED, STARTING and STOPPING all give FRONT_STOPPED, so audio is accepted only in
        // STARTED.
        if (this.mState != SgFrontState.STARTED) {
            return SgFrontErrorCode.FRONT_STOPPED;
        }

        int errorCode = SgFront.nativeWrite(this.mHandle, inData, offset, len);
        if (0 != errorCode) {
            Log.e(TAG, "write fail, algorithm error code:" + errorCode);
            errorCode = SgFrontErrorCode.FRONT_WRITE_FAIL;
        }

        return errorCode;
    }

    /**
     * 读取用于语音识别的音频数据
     * @param frontResult 前端结果
     * @return 错误码
     */
    public int readAsr(SgFrontResult frontResult) {
        if (this.mHandle == 0 || this.mState == SgFrontState.UNINITIALIZED) {
            return SgFrontErrorCode.FRONT_UNINITIALIZED;
        }

        if (this.mState != SgFrontState.STARTED) {
            return SgFrontErrorCode.FRONT_STOPPED;
        }

        // The result object is checked after the state checks, so a null result on a stopped
        // module reports FRONT_STOPPED.
        if (frontResult == null) {
            return SgFrontErrorCode.FRONT_RESULT_IS_NULL;
        }

        int errorCode = SgFront.nativeReadAsr(this.mHandle, frontResult);
        if (0 != errorCode) {
            Log.e(TAG, "read asr fail, algorithm error code:" + errorCode);
            errorCode = SgFrontErrorCode.FRONT_READ_ASR_FAIL;
        }

        return errorCode;
    }

    /**
     * 读取用于唤醒的音频数据
     * @param frontResult 前端结果
     * @return 错误码
     */
    public int readKws(SgFrontResult frontResult) {
        if (this.mHandle == 0 || this.mState == SgFrontState.UNINITIALIZED) {
            return SgFrontErrorCode.FRONT_UNINITIALIZED;
        }

        if (this.mState != SgFrontState.STARTED) {
            return SgFrontErrorCode.FRONT_STOPPED;
        }

        if (frontResult == null) {
            return SgFrontErrorCode.FRONT_RESULT_IS_NULL;
        }

        int errorCode = SgFront.nativeReadKws(this.mHandle, frontResult);
        if (0 != errorCode) {
            Log.e(TAG, "read kws fail, algorithm error code:" + errorCode);
            errorCode = SgFrontErrorCode.FRONT_READ_KWS_FAIL;
        }

        return errorCode;
    }

    /**
     * 开始前端处理
     * @return 错误码
     */
    public int start() {
        if (this.mHandle == 0 || this.mState == SgFrontState.UNINITIALIZED) {
            return SgFrontErrorCode.FRONT_UNINITIALIZED;
        }

        if (this.mState == SgFrontState.STOPPING) {
            return SgFrontErrorCode.FRONT_STOPPING;
        }

        if (this.mState == SgFrontState.STARTING) {
            return SgFrontErrorCode.FRONT_STARTING;
        }

        if (this.mState == SgFrontState.STARTED) {
            return SgFrontErrorCode.FRONT_STARTED;
        }

        // Set before the native call, so a start() or stop() made during it sees STARTING.
        this.mState = SgFrontState.STARTING;

        int errorCode = SgFront.nativeStart(this.mHandle);
        if (0 != errorCode) {
            Log.e(TAG, "start fail, algorithm error code:" + errorCode);
            // Example: a native code of -3 is logged, the state falls back to STOPPED and
            // FRONT_START_FAIL (-10006) is returned, so start() can be tried again.
            this.mState = SgFrontState.STOPPED;
            errorCode = SgFrontErrorCode.FRONT_START_FAIL;
        } else {
            this.mState = SgFrontState.STARTED;
        }

        return errorCode;
    }

    /**
     * 停止前端处理
     * @return 错误码
     */
    public int stop() {
        // Unlike start(), stopping a module that is uninitialized or already stopped succeeds with
        // 0.
        if (this.mHandle == 0 || this.mState == SgFrontState.UNINITIALIZED) {
            return 0;
        }

        if (this.mState == SgFrontState.STOPPING) {
            return SgFrontErrorCode.FRONT_STOPPING;
        }

        if (this.mState == SgFrontState.STARTING) {
            return SgFrontErrorCode.FRONT_STARTING;
        }

        if (this.mState == SgFrontState.STOPPED) {
            return 0;
        }

        mState = SgFrontState.STOPPING;
        final int errorCode = SgFront.nativeStop(this.mHandle);
        if (0 != errorCode) {
            Log.e(TAG, "stop fail, algorithm error code:" + errorCode);
            // Both outcomes end in STOPPED; only the return value shows the native failure.
            this.mState = SgFrontState.STOPPED;
            return SgFrontErrorCode.FRONT_STOP_FAIL;
        } else {
            this.mState = SgFrontState.STOPPED;
        }

        return errorCode;
    }

    /**
     * 设置音源角度
     * @param angle 音源角度
     * @return 错误码
     */
    public int setAngle(float angle) {
        if (this.mHandle == 0 || this.mState == SgFrontState.UNINITIALIZED) {
            return SgFrontErrorCode.FRONT_UNINITIALIZED;
        }

        // Works in any initialized state and returns the native code unchanged, without logging or
        // mapping.
        return SgFront.nativeSetAngle(this.mHandle, angle);
    }

    /**
     * 释放sgFront模块
     * @return 错误码
     */
    public int release() {
        if (this.mHandle == 0) {
            return 0;
        }

        // The result of stop() is ignored, so the handle is freed even when stop() reports
        // STARTING or a native stop failure.
        this.stop();

        SgFront.nativeRelease(this.mHandle);
        this.mState = SgFrontState.UNINITIALIZED;
        this.mHandle = 0;

        return 0;
    }

    /**
     * 获取当前sgFront模块的状态
     * @return sgFront模块的状态
     */
    public SgFrontState getState() {
        return this.mState;
    }

    static {
        // Loads the same JNI library as Agc on first use of this class.
        System.loadLibrary("sgfront_wrapper");
    }

    private static native long nativeInit(SgFrontConfig config);

    private static native int nativeWrite(long handle, byte[] inData, int offset, int len);

    private static native int nativeReadAsr(long handle, SgFrontResult frontResult);

    private static native int nativeReadKws(long handle, SgFrontResult frontResult);

    private static native int nativeStart(long handle);

    private static native int nativeStop(long handle);

    private static native int nativeSetAngle(long handle, float angle);

    private static native int nativeRelease(long handle);

}
