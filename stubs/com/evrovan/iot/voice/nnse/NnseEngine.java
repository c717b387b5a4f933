// Stand-in for the native AI noise suppression engine (NNSE): with no model here it hands the audio on unchanged.
package com.evrovan.iot.voice.nnse;

public class NnseEngine {
    public int init(String path) {
        return 0;
    }

    public void reset() {
    }

    public byte[] transform(byte[] input) {
        return input;
    }

    public void release() {
    }
}
