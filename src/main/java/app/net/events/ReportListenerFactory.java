/*
 * Gives OkHttp one shared CallReporter as the event listener for every call, but only while the
 * started flag is set; otherwise create returns null. start and stop flip the flag and start or
 * stop a reporter that already exists. onCallEnd sends a finished call to callEnd on success, or
 * to callFailed with its exception.
 */
package app.net.events;

import com.tencent.bugly.network.HttpReportMetaCollector;

import okhttp3.Call;
import okhttp3.EventListener;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReportListenerFactory implements EventListener.Factory, CallEndCallback {

    public CallReporter reporter = null;
    public final AtomicBoolean started = new AtomicBoolean(false);

    public final HttpReportMetaCollector metaCollector;

    public ReportListenerFactory(HttpReportMetaCollector metaCollector) {
        this.metaCollector = metaCollector;
    }
    public void start() {
        started.compareAndSet(false, true);
        if (reporter != null) {
            reporter.startReport();
        }
    }

    public void stop() {
        started.compareAndSet(true, false);
        if (reporter != null) {
            reporter.stopReport();
        }
    }

    @Override
    public EventListener create(Call call) {
        if (!started.get()) {
            return null;
        }
        if (reporter == null) {
            synchronized (ReportListenerFactory.class) {
                if (reporter == null) {
                    reporter = new CallReporter(metaCollector);
                }
                // This runs only when create found no reporter, so a reporter built here begins
                // reporting even if start ran before it existed.
                reporter.startReport();
            }
        }
        return reporter;
    }

    @Override
    public void onCallEnd(Call call, boolean success, IOException e) {
        if (reporter != null) {
            if (!success) {
                reporter.callFailed(call, e);
            } else {
                reporter.callEnd(call);
            }
        }
    }
}
