// Stand-in for the speech SDK's native angle smoother (webrtc VAD): passes the angle through and rates the voiced share of the frame.
package com.evrovan.speech.webrtc.vad;

public class SmoothAngleEngine {
    private final float threshold;

    SmoothAngleEngine(float threshold) {
        this.threshold = threshold;
    }

    public int init() {
        return 0;
    }

    public void reset() {
    }

    public void release() {
    }

    /** 16-bit little-endian PCM; validVoiceRate is the share of samples louder than the threshold of full scale. */
    public int process(byte[] input, int len, float originAngle, SmoothAngleResponse response) {
        int loud = 0;
        int n = len / 2;
        for (int i = 0; i < n; i++) {
            short s = (short) ((input[2 * i] & 0xff) | (input[2 * i + 1] << 8));
            if (Math.abs(s) > threshold * Short.MAX_VALUE) loud++;
        }
        response.showAngle = originAngle;
        response.validVoiceRate = n == 0 ? 0f : (float) loud / n;
        return 0;
    }

    public static class SmoothAngleEngineBuilder {
        private float threshold;

        public SmoothAngleEngineBuilder setValidVoiceThreshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public SmoothAngleEngine build() {
            return new SmoothAngleEngine(threshold);
        }
    }
}
