// Stand-in for the ThumbPlayer video SDK: the extra fields of a playback report.
package com.tencent.thumbplayer.api.report;

public class TPDefaultReportInfo {
}
