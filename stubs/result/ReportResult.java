// Stand-in for the crash SDK's report answer (result.ReportResult) that app.report.callback.ReportListener receives; no member is called.
package result;

public class ReportResult {
}
