// Stand-in for the speech SDK's native angle smoother result.
package com.evrovan.speech.webrtc.vad;

public class SmoothAngleResponse {
    public float showAngle;
    public float validVoiceRate;
}
