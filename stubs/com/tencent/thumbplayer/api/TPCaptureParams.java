// Stand-in for the ThumbPlayer video SDK: what a frame capture asks for (0 x 0: the video's size).
package com.tencent.thumbplayer.api;

public class TPCaptureParams {
    public int width;
    public int height;
    public int format;
    public long requestedTimeMsToleranceAfter;
    public long requestedTimeMsToleranceBefore;
}
