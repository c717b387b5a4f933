/*
 * Wraps a native automatic gain control engine behind a long handle. init() creates the handle,
 * doAgc() processes one audio chunk into an AgcResult, reset() restarts the engine, and release()
 * frees it so init() can run again. The enableUseGain flag taken at init picks the route for every
 * chunk: the fixed-gain native call using the gain stored by setGain(), or the automatic one.
 * Nonzero native codes are logged and replaced by fixed AgcErrorCode values.
 */
package com.evrovan.speech.front.agc;

import android.util.Log;

import com.evrovan.speech.front.Version;

public class Agc {
    private static final String TAG = "Agc";

    public static final float NON_AUTO_GAIN_MIN_VALUE = -90.0F;
    public static final float NON_AUTO_GAIN_MAX_VALUE = 90.0F;
    public static final float AUTO_GAIN_CONSTANT = -100.0F;

    /**
     * Native engine handle; 0 means not initialized, and every public method checks it first.
     */
    private long mHandle;
    /**
     * Chunk number sent to the native calls: starts at 1, rises only after a successful chunk and
     * goes back to 1 on reset(), so after three good chunks the next call sends 4.
     */
    private int mPackId;
    /**
     * Gain in dB, used only in gain mode; it starts at AUTO_GAIN_CONSTANT, so a gain-mode doAgc()
     * before any setGain() sends -100, and reset() leaves it unchanged.
     */
    private float mGain;

    private boolean mEnableUseGain;

    public Agc() {
        this.mHandle = 0;
        this.mPackId = 1;
        this.mGain = AUTO_GAIN_CONSTANT;

        this.mEnableUseGain = false;

        Log.d(TAG, "version:" + Version.VERSION);
    }

    /**
     * Checks run handle first, then the result object; a failed chunk keeps mPackId, so the next
     * call reuses the same number.
     */
    private int internalDoGainAgc(byte[] inData, int dataLength, AgcResult agcResult) {
        if (this.mHandle == 0) {
            return AgcErrorCode.AGC_UNINITIALIZED;
        }

        if (agcResult == null) {
            return AgcErrorCode.AGC_RESULT_NULL;
        }

        int errorCode = Agc.nativeDoGainAgc(this.mHandle, this.mPackId, inData, dataLength, this.mGain, agcResult);
        if (0 != errorCode) {
            Log.e(TAG, "do agc with gain fail, algorithm error code:" + errorCode);
            errorCode = AgcErrorCode.AGC_DO_GAIN_FAIL;
        }else{
            ++this.mPackId;
        }

        return errorCode;
    }

    private int internalDoAgc(byte[] inData, int dataLength, AgcResult agcResult) {
        if (this.mHandle == 0) {
            return AgcErrorCode.AGC_UNINITIALIZED;
        }

        if (agcResult == null) {
            return AgcErrorCode.AGC_RESULT_NULL;
        }

        int errorCode = Agc.nativeDoAgc(this.mHandle, this.mPackId, inData, dataLength, agcResult);
        if (0 != errorCode) {
            Log.e(TAG, "do agc fail, algorithm error code:" + errorCode);
            errorCode = AgcErrorCode.AGC_DO_FAIL;
        }else{
            ++this.mPackId;
        }

        return errorCode;
    }

    /**
     * 对输入的音频数据进行AGC
     * @param inData 输入音频数据
     * @param inDataLen 输入音频数据长度
     * @param agcResult AGC结果
     * @return 错误码
     */
    public int doAgc(byte[] inData, int inDataLen, AgcResult agcResult) {
        // Only null data or a length past the array end is rejected here, before the handle is
        // checked; length 4 on a 3-byte array returns AGC_INPUT_DATA_INVALID.
        if (inData == null || inData.length < inDataLen) {
            return AgcErrorCode.AGC_INPUT_DATA_INVALID;
        }

        if (this.mEnableUseGain) {
            return internalDoGainAgc(inData, inDataLen, agcResult);
        } else {
            return internalDoAgc(inData, inDataLen, agcResult);
        }
    }

    /**
     * 初始化AGC模块 <br>
     * 1.useGain为true，则调用doAgc()之前，需要先调用setGain()设置增益，当前增益生效范围是-90.0F ~ 90.0F。
     * 若不调用setGain()，或者传入的增益不在其生效范围之内，则该增益取值为AUTO_GAIN_CONSTANT，即自动增益。<br>
     * 2.如果useGain为false，则调用doAgc()时，不能调用setGain()，否则返回失败。<br>
     * 3.非自动增益，请将useGain设置为true；自动增益，请将useGain设置为false。<br>
     *
     * @param config agc配置信息
     * @return 错误码
     */
    public int init(AgcConfig config) {
        // A live handle is never overwritten; call release() before initializing again.
        if (this.mHandle != 0) {
            return AgcErrorCode.AGC_INITIALIZED;
        }

        if (config == null) {
            return AgcErrorCode.AGC_CONFIG_NULL;
        }

        this.mHandle = Agc.nativeInitAgc(config);
        if (this.mHandle == 0) {
            return AgcErrorCode.AGC_INIT_FAIL;
        }

        this.mEnableUseGain = config.enableUseGain;

        return 0;
    }

    /**
     * 释放AGC模块
     *
     * @return 错误码
     */
    public int release() {
        // Releasing twice or before init does nothing and returns 0.
        if (this.mHandle == 0) {
            return 0;
        }

        Agc.nativeReleaseAgc(this.mHandle);
        this.mHandle = 0;
        return 0;
    }

    /**
     * 复位AGC模块
     *
     * @return 错误码
     */
    public int reset() {
        if (this.mHandle == 0) {
            return AgcErrorCode.AGC_UNINITIALIZED;
        }

        // The chunk number restarts at 1 even if the native reset then fails.
        this.mPackId = 1;

        int errorCode = Agc.nativeResetAgc(this.mHandle);
        if (0 != errorCode) {
            Log.e(TAG, "reset fail, algorithm error code:" + errorCode);
            errorCode = AgcErrorCode.AGC_RESET_FAIL;
        }

        return errorCode;
    }

    /**
     * 设置增益，必须在调用doAgc()接口之前设置 <br>
     * 1.如果在初始化AGC模块时，将useGain初始化为false，即以自动增益的方式进行AGC，则调用本接口返回错误码。<br>
     * 2.如果在初始化AGC模块时，将useGain初始的为true，则将增益的范围设置为-90.0F ~ 90.0F，如果设置的增益不在该范围内，则该增益取值为AUTO_GAIN_CONSTANT，即自动增益。<br>
     *
     *
     * @param gain 模拟增益值；单位：dB
     * @return 错误码
     */
    public int setGain(float gain) {
        if (this.mHandle == 0) {
            return AgcErrorCode.AGC_UNINITIALIZED;
        }

        if (!this.mEnableUseGain) {
            return AgcErrorCode.AGC_FORBID_USE_GAIN;
        }

        // Bounds are inclusive: 90.0 and -90.0 are kept, while 90.5 or -120 becomes
        // AUTO_GAIN_CONSTANT (-100).
        if (gain < NON_AUTO_GAIN_MIN_VALUE || gain > NON_AUTO_GAIN_MAX_VALUE) {
            this.mGain = AUTO_GAIN_CONSTANT;
        } else {
            this.mGain = gain;
        }

        return 0;
    }

    static {
        // Loads the JNI library, shared with SgFront, on first use of the class; if it is missing,
        // UnsatisfiedLinkError is thrown.
        System.loadLibrary("sgfront_wrapper");
    }

    private static native long nativeInitAgc(AgcConfig config);

    private static native int nativeReleaseAgc(long handle);

    private static native int nativeDoGainAgc(long handle, int packId, byte[] inData, int dataLen, float gain, AgcResult agcResult);

    private static native int nativeDoAgc(long handle, int packId, byte[] inData, int dataLen, AgcResult agcResult);

    private static native int nativeResetAgc(long handle);

}
