// Stand-in for the speech SDK's native recorder settings.
package com.evrovan.speech.internal.recorder;

public class SDK {
    static int channelNum;
    static int interval;

    public static void setHardwareRecordChannelNum(int num) {
        channelNum = num;
    }

    public static void setRecorderInterval(int value) {
        interval = value;
    }
}
