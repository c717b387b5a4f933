// Stand-in for the crash SDK's report record (ReportData) that app.report.callback.ReportListener is told of; no member is called.
package com.tencent.bugly.common.reporter.data;

public class ReportData {
}
