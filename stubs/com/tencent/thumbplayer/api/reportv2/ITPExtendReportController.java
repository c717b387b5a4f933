// Stand-in for the ThumbPlayer video SDK: a player's report channel (the MediaPlayer stand-in has none).
package com.tencent.thumbplayer.api.reportv2;

public interface ITPExtendReportController {
    void addReportChannelListener(ITPReportChannelListener listener);
}
