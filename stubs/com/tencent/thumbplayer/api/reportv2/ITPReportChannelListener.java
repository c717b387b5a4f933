// Stand-in for the ThumbPlayer video SDK: hears a player's report events.
package com.tencent.thumbplayer.api.reportv2;

import java.util.Map;

public interface ITPReportChannelListener {
    void reportEvent(String reportEvent, Map<String, String> reportData);
}
