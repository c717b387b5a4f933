// Stand-in for the ThumbPlayer video SDK: a player's playback report (the stand-in sends no report).
package com.tencent.thumbplayer.api.report;

public interface ITPReportManager {
    void setReportInfoGetter(TPDefaultReportInfo info);
}
