/*
 * Wraps a native Ogg Opus encoder, held as the handle mPtr, in a library that the static block
 * loads when the class loads. A listener must be set before either init. init creates the native
 * encoder and applies VBR, bitrate value 48, complexity 2 and a frame size index, and it destroys
 * the encoder again if any of those setters returns nonzero. Each write hands PCM to native code
 * and passes any returned page bytes to the listener. drain flushes the rest once a write has
 * happened, after which writes are refused. release frees the handle and clears the listener, so
 * setListener and init must run again before reuse.
 */
package com.evrovan.speech.oggopus;

import android.util.Log;

public class OggOpusEncoder {

    private static final String TAG = "OggOpusEncoder";

    private static native String nativeGetVersion();
    private static native String nativeStrError(int error);
    private static native long nativeCreate(int rate, int channels);
    private static native void nativeDestroy(long ptr);
    private static native int nativeSetVbr(long ptr, boolean vbr);
    private static native int nativeSetBitrate(long ptr, int kbps);
    private static native int nativeSetComplexity(long ptr, int complexity);
    private static native void nativeSetDecisionDelay(long ptr, int param);
    private static native void nativeSetMaxOggDelay(long ptr, int ms);
    private static native byte[] nativeWrite(long ptr, byte[] data);
    private static native byte[] nativeWrite(long ptr, short[] data);
    private static native byte[] nativeDrain(long ptr);
    private static native int nativeEncodeFile(String inputRawFile, String outputOggFilePath, int rate, int channels);
    private static native int nativeFrameSize(long ptr, int frameSizeIdx);

    static {
        System.loadLibrary("oggopusenc");
    }

    /**
     * A value of 0 means no native encoder exists; init, write, drain and release each test this
     * before touching native code.
     */
    private volatile long mPtr = 0;
    /**
     * Set by drain; both write overloads then return OGG_OPUS_ENCODER_DRAINED until release clears
     * it.
     */
    private volatile boolean mDrained = false;
    private volatile boolean mWrote = false;
    /**
     * Gets every non-null byte array from write and drain; both init overloads refuse to start
     * while it is null.
     */
    private IOggOpusEncoder mListener;

    /**
     * Can call into native code here because the static block has already loaded the library.
     */
    public OggOpusEncoder() {
        Log.d(TAG, "version:" + Version.VERSION);
        String oggVersion = nativeGetVersion();
        Log.d(TAG, "algorithm version:" + oggVersion);
    }

    public void setListener(IOggOpusEncoder listener) {
        mListener = listener;
    }

    /**
     * Returns 0 both on a fresh start and when an encoder already exists, and in the second case
     * rate and channels are ignored. The frame size index is fixed at 4, the 20 ms step. This
     * overload never calls nativeSetMaxOggDelay.
     */
    public int init(int rate, int channels) {
        if (mListener == null) {
            Log.d(TAG,"listener is null");
            return ErrorCode.LISTENER_IS_NULL;
        }

        if (mPtr != 0) {
            Log.w(TAG, "initialized");
            return 0;
        }
        // The flags are reset only on a new handle, so the early return above keeps an earlier
        // drained state.
        mPtr = nativeCreate(rate, channels);
        if (mPtr != 0) {
            mWrote = false;
            mDrained = false;
            int vbrRet = nativeSetVbr(mPtr, true);
            int bitrateRet = nativeSetBitrate(mPtr, 48);
            int complexityRet = nativeSetComplexity(mPtr, 2);
            int frameSizeRet = nativeFrameSize(mPtr, 4);

            if (vbrRet != 0 || bitrateRet != 0 || complexityRet !=0 || frameSizeRet != 0) {
                //所有参数都要设置成功，否则返回失败，退出整个过程
                nativeDestroy(mPtr);
                // Zeroing the handle after destroy makes later writes return NOT_INITIALIZED
                // rather than pass on a freed pointer.
                mPtr = 0;
                return ErrorCode.SET_OGG_OPUS_ENCODER_PARAMS_FAIL;
            }
        } else {
            Log.d(TAG, "create ogg opus encoder fail");
            return ErrorCode.CREATE_OGG_OPUS_ENCODER_FAIL;
        }

        return 0;
    }

    /**
     * Does nothing without a handle, so a repeat call is a no-op. It does not drain, so call drain
     * first to get the final output.
     */
    public void release() {
        if (mPtr == 0) {
            return;
        }
        mDrained = false;
        mWrote = false;
        nativeDestroy(mPtr);
        mPtr = 0;
        // After this, init returns LISTENER_IS_NULL until setListener is called again.
        mListener = null;
    }

    /**
     * Drain is skipped until a write has been made; after a drain all further writes are
     * refused until release and init.
     */
    public void drain() {
        if (mPtr == 0) {
            return;
        }
        if (!mWrote) {
            Log.i(TAG, "drain fail because never call write.");
            return;
        }
        // mDrained is set even when this returns null, so writes are refused after any drain.
        byte[] drainBytes = nativeDrain(mPtr);
        mDrained = true;
        if (mListener != null && drainBytes != null) {
            mListener.onOggPageOut(drainBytes);
        }
    }

    /**
     * Returns 0 also when the native call gives no bytes yet (the audio waits for a whole page);
     * the listener is told only about non-null output.
     */
    public int write(byte[] data) {
        if (mPtr == 0) {
            return ErrorCode.OGG_OPUS_ENCODER_NOT_INITIALIZED;
        }
        if (mDrained) {
            return ErrorCode.OGG_OPUS_ENCODER_DRAINED;
        }
        byte[] bytes = nativeWrite(mPtr, data);
        // Any accepted write counts, even one still buffered short of a page, which is what lets
        // drain run later.
        mWrote = true;

        if (mListener != null && bytes != null) {
            mListener.onOggPageOut(bytes);
        }

        return 0;
    }

    /**
     * config is read only after the listener and already-initialized checks pass. Its frameSizeMs
     * is a FrameSizeConstants-style index, and indexes below 4 (under 20 ms) are rejected before
     * any native object is made.
     */
    public int init(OggOpusEncoderConfig config) {
        if (mListener == null) {
            Log.d(TAG,"listener is null");
            return ErrorCode.LISTENER_IS_NULL;
        }

        if (mPtr != 0) {
            Log.w(TAG, "initialized");
            return 0;
        }

        if (config.frameSizeMs < 4) {
            Log.e(TAG, "frame size must be greater than 20ms");
            return ErrorCode.SET_OGG_OPUS_ENCODER_PARAMS_FAIL;
        }

        mPtr = nativeCreate(config.rate, config.channels);
        if (mPtr != 0) {
            mWrote = false;
            mDrained = false;
            int vbrRet = nativeSetVbr(mPtr, config.isVbr);
            int bitrateRet = nativeSetBitrate(mPtr, 48);
            int complexityRet = nativeSetComplexity(mPtr, 2);
            int frameSizeRet = nativeFrameSize(mPtr, config.frameSizeMs);

            //预留设置OggOpusWriter的缓冲区长度
            int maxOggDelayMs = 960;
            // The multiplier is the frame duration over 20 ms. For example, index 6 (60 ms) gives
            // 960 * 3 = 2880, and index 9 (120 ms) gives 5760. Index 4, or any index above 9,
            // keeps 960.
            switch (config.frameSizeMs) {
                case 5:
                    maxOggDelayMs *= 2;
                    break;
                case 6:
                    maxOggDelayMs *= 3;
                    break;
                case 7:
                    maxOggDelayMs *= 4;
                    break;
                case 8:
                    maxOggDelayMs *= 5;
                    break;
                case 9:
                    maxOggDelayMs *= 6;
                    break;
            }
            // This setter's result is not checked, unlike the ones before it.
            nativeSetMaxOggDelay(mPtr, maxOggDelayMs);

            if (vbrRet != 0 || bitrateRet != 0 || complexityRet !=0 || frameSizeRet != 0) {
                //所有参数都要设置成功，否则返回失败，退出整个过程
                nativeDestroy(mPtr);
                mPtr = 0;
                return ErrorCode.SET_OGG_OPUS_ENCODER_PARAMS_FAIL;
            }

        } else {
            Log.d(TAG, "create ogg opus encoder fail");
            return ErrorCode.CREATE_OGG_OPUS_ENCODER_FAIL;
        }

        return 0;
    }

    /**
     * Same checks and listener handoff as the byte[] overload, for 16-bit samples.
     */
    public int write(short[] data) {
        if (mPtr == 0) {
            return ErrorCode.OGG_OPUS_ENCODER_NOT_INITIALIZED;
        }
        if (mDrained) {
            return ErrorCode.OGG_OPUS_ENCODER_DRAINED;
        }
        byte[] bytes = nativeWrite(mPtr, data);
        mWrote = true;

        if (mListener != null && bytes != null) {
            mListener.onOggPageOut(bytes);
        }

        return 0;
    }
}
