// Stand-in for the speech SDK's native voice quality detector: with no model here it reports no event.
package com.evrovan.speech.voice.quality.detection;

public class Decoder {
    public int init(String dir) {
        return 0;
    }

    public void reset() {
    }

    public void release() {
    }

    public int process(byte[] input, int len, ProcessResponse response) {
        response.event = ProcessResponse.Event.NONE;
        return 0;
    }
}
