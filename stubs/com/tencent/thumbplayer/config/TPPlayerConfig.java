// Stand-in for the ThumbPlayer video SDK: global player settings.
package com.tencent.thumbplayer.config;

public class TPPlayerConfig {
    private static int platform;
    private static boolean newReportEnable;

    public static void setPlatform(int value) {
        platform = value;
    }

    public static void setNewReportEnable(boolean value) {
        newReportEnable = value;
    }

    public static boolean getNewReportEnable() {
        return newReportEnable;
    }
}
