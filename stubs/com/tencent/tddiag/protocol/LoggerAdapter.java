// Stand-in for the log-diagnosis SDK's logger adapter: the host app's log, which the SDK prints to, colours, flushes and uploads.
package com.tencent.tddiag.protocol;

import java.io.File;
import java.util.List;

public interface LoggerAdapter {
    void printDiagnoseLog(String tag, String message, Throwable throwable);

    void setColorLevel(int level);

    void flushLog();

    List<File> getLogFiles(long startTime, long endTime);

    String getPubKey();
}
