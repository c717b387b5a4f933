// Stand-in for the privacy monitor's AudioMonitor: hands each call on to the system API it watches.
package com.tencent.qmethod.pandoraex.monitor;

import android.media.AudioRecord;

public class AudioMonitor {
    public static void startRecording(AudioRecord record) {
        record.startRecording();
    }
}
