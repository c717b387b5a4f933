// Stand-in for the ThumbPlayer video SDK: report fields of a live stream.
package com.tencent.thumbplayer.api.report;

public class TPLiveReportInfo extends TPDefaultReportInfo {
}
