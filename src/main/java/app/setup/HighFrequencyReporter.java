/*
 * Detects privacy-sensitive calls repeated too often from one call site and reports them.
 * recordAndCheck keys each call by the hash of its truncated stack text. Under lock, it finds or
 * creates a record in highFreqStore, appends the current time, drops timestamps older than the
 * limit's period and then checks the count. When the count reaches maxCount, checkThreshold
 * removes the record and posts reportHighFrequency to the main thread, which sends the report and
 * repeats the conditional removal.
 */
package app.setup;

import privacy.FrequencyLimit;
import report.PrivacyCallRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class HighFrequencyReporter {
    public static final ConcurrentMap<Integer, PrivacyCallRecord> highFreqStore = new ConcurrentHashMap<>();
    public static final Object lock = new Object();

    public static void recordAndCheck(FrequencyLimit limit, String module, String api,
                                       HashMap<String, String> reflectInfo, Throwable throwable) {
        String stackString = AppUtils.stackTraceOf(throwable, 2, 6);
        // Records are keyed by this hash alone, so calls whose stack texts hash equal share one
        // record, even when their apis differ.
        Integer stackHashCode = stackString.hashCode();
        MonitorLogger.logInfo("MonitorReporterHighFrequency", "==> api:" + api + ", stackHashCode=" + stackHashCode + ", stackString :" + stackString);
        // The lock makes find-or-create, append, prune and check one step, so concurrent calls
        // from the same site cannot create two records or interleave updates of callTimes.
        synchronized (lock) {
            PrivacyCallRecord record = highFreqStore.get(stackHashCode);
            if (record == null) {
                record = new PrivacyCallRecord();
                record.module = module;
                record.api = api;
                record.throwable = throwable;
                record.stackString = stackString;
                record.extraInfo = reflectInfo;
                highFreqStore.put(stackHashCode, record);
            }
            final PrivacyCallRecord call = record;
            long timestamp = System.currentTimeMillis();
            call.callTimes.add(timestamp);
            // Pruning runs after the append, so the current call is counted: with maxCount 10 and
            // periodSeconds 10, the tenth call within ten seconds triggers the report.
            pruneOldTimestamps(limit, call);
            checkThreshold(limit, stackHashCode, call);
        }
    }

    public static void checkThreshold(FrequencyLimit limit, final Integer stackHashCode, final PrivacyCallRecord call) {
        int count = call.callTimes.size();
        // Once the threshold is reached, the record is detached so further calls start a new one.
        if (count >= limit.maxCount) {
            // The two-argument remove drops the entry only while it still maps to this record,
            // leaving a newer record for the same hash alone.
            highFreqStore.remove(stackHashCode, call);
            Runnable reportTask = new Runnable() {
                @Override
                public void run() {
                    reportHighFrequency(call, call, stackHashCode);
                }
            };
            final long delayTime = 0;
            AppUtils.postToMainThread(reportTask, delayTime);
        } else {
            MonitorLogger.logInfo("MonitorReporterHighFrequency", "not find high frequency api:" + call.api + ", count :" + count);
        }
    }

    public static void pruneOldTimestamps(FrequencyLimit limit, PrivacyCallRecord call) {
        Iterator<Long> sortedSet = call.callTimes.iterator();
        while (sortedSet.hasNext()) {
            long timestamp = sortedSet.next();
            long currentTime = System.currentTimeMillis();
            long interval = currentTime - timestamp;
            // A timestamp is kept while its age is at most the period: with periodSeconds 10, an
            // entry 10000 ms old stays and one 10001 ms old is removed.
            if (interval > limit.periodSeconds  * 1000) {
                sortedSet.remove();
            }
        }
    }

    public static void reportHighFrequency(PrivacyCallRecord call, final PrivacyCallRecord reportCall,
                                             Integer stackHashCode) {
        MonitorLogger.logInfo("MonitorReporterHighFrequency", "do report high frequency api:" + call.api + ", module :" + call.module);
        PrivacyReporter.sendReport(reportCall);
        synchronized (lock) {
            // checkThreshold has already removed this record, so this only acts if it is still
            // mapped; a newer record under the same hash is left in place.
            highFreqStore.remove(stackHashCode, call);
        }
    }
}
