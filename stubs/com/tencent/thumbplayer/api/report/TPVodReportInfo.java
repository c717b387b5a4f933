// Stand-in for the ThumbPlayer video SDK: report fields of a video on demand.
package com.tencent.thumbplayer.api.report;

public class TPVodReportInfo extends TPDefaultReportInfo {
}
