/*
 * Wraps a native voice-activity-detection engine behind one handle that init returns. Call init
 * first: every other method checks the handle, and when it is zero it does nothing or returns a
 * default (null, 0, an empty string, or "handle==0"). Native failures are caught and printed
 * rather than thrown, so callers must check the returned values.
 */
package com.evrovan.speech.lstmvad;

public class LstmVad {
    /**
     * Zero means there is no native instance. init sets it and release clears it.
     */
    private long handle = 0;

    public LstmVad() {
    }

    public String sendAudioData(short[] wav, int wavlength, int samplerate, int bits) {
        String v = "handle==0";
        if (handle != 0) {
            try {
                // The native result string is returned unchanged. On any Throwable, the fixed
                // string below is returned instead.
                v = addWavData(handle, wav, wavlength, samplerate, bits);
            } catch (Throwable e) {
                v = "addWavData,UnsatisfiedLinkError";
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * The handle is cleared here, so later calls are skipped until init sets a new handle.
     */
    public void release() {
        if (handle != 0) {
            try {
                release(handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The handle is cleared even when the native release threw.
            handle = 0;
        }
    }

    public void restart() {
        if (handle != 0) {
            try {
                // Unlike release, restart keeps the handle, so the instance stays usable.
                restart(handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void setSilenceNumForEos(int silenceframenumber) {
        if (handle != 0) {
            try {
                // The native call takes the frame count first and the handle second, the reverse
                // of the other native calls.
                resetFnum(silenceframenumber, handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public long init(String modelpath, String confpath) {
        try {
            // If nativeInit throws, the assignment never happens and the handle keeps its previous
            // value. The method then returns that older handle, or 0 on a first call.
            handle = nativeInit(modelpath, confpath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return handle;
    }

    public int getVadFrameNum() {
        int vframe = 0;
        if (handle != 0) {
            try {
                vframe = getVadFrameNum(handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return vframe;
    }


    public short[] getWavData()
    {
        if (handle != 0) {
            try {
                return getWavData(handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getWavLength() {
        if (handle != 0) {
            try {
                return getWavLength(handle);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return 0;
    }


    public String getFrameType(int frameN) {
        if (handle != 0) {
            try {
                String s = getFrameType(handle, frameN);
                return s;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // An empty string covers both a zero handle and a failed native call.
        return "";
    }

    private static native String addWavData(long handle, short[] wav, int wavlength, int samplerate, int bits);

    private static native long nativeInit(String modelpath, String confpath);

    private static native int getVadFrameNum(long handle);

    private static native void release(long handle);

    private static native void restart(long handle);

    private static native void resetFnum(int silenceframenumber, long handle);

    private static native short[] getWavData(long handle);

    private static native int getWavLength(long handle);

    private static native String getFrameType(long handle, int frameN);

    static {
        try {
            // A load failure is only printed. Later native calls then throw UnsatisfiedLinkError,
            // which each wrapper catches.
            System.loadLibrary("vadwrapper");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
