/*
 * Decides whether and how a privacy call gets reported. reportPrivacyCall looks up a rule,
 * samples, builds a Throwable for the caller's stack and routes the call. Rules with a frequency
 * limit go to HighFrequencyReporter, and rules marked for each call get a single report posted
 * five minutes later. All other calls are counted per module and stack in statsByKey. cleanupTask,
 * run on the main thread under lock, flushes those counters and re-posts itself every five
 * minutes.
 */
package app.setup;

import privacy.AppVisibility;
import privacy.PrivacyRule;
import report.PrivacyCallGroup;
import report.PrivacyCallRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

public class PrivacyReporter {
    public static final HashMap<String, PrivacyCallGroup> statsByKey = new HashMap<String, PrivacyCallGroup>();
    public static final Object lock = new Object();

    public static void queueReport(String module, String api, HashMap<String, String> reflectInfo, Throwable throwable) {
        String stackString = AppUtils.stackTraceOf(throwable, 2, 6);
        final PrivacyCallRecord record = new PrivacyCallRecord();
        record.module = module;
        record.api = api;
        record.throwable = throwable;
        record.stackString = stackString;
        record.extraInfo = reflectInfo;

        Runnable reportTask = new Runnable() {
            @Override
            public void run() {
                reportSingle(record);
            }
        };
        // 300000 ms is five minutes; each queued call is reported on its own and never merged with
        // others.
        AppUtils.postToMainThread(reportTask, 300000L);
    }

    public static void aggregateReport(String module, String api, HashMap<String, String> reflectInfo, Throwable throwable) {
        // lock guards statsByKey and every group's records; cleanupTask takes the same lock
        // through getLock.
        synchronized (lock) {
            PrivacyCallGroup group = statsByKey.get(module);
            if (group == null) {
                group = new PrivacyCallGroup();
                group.module = module;
                statsByKey.put(module, group);
            }
            String stackString = AppUtils.stackTraceOf(throwable, 2, 6);
            // Within a module, records are keyed by the stack text's hash, so repeated calls from
            // one site only raise count on the first record, which keeps its api and extra info.
            Integer stackHash = stackString.hashCode();
            PrivacyCallRecord entry = group.records.get(stackHash);
            if (entry == null) {
                entry = new PrivacyCallRecord();
                entry.module = module;
                entry.api = api;
                entry.throwable = throwable;
                entry.stackString = stackString;
                entry.extraInfo = reflectInfo;
                ++entry.count;
                group.records.put(stackHash, entry);
            } else {
                ++entry.count;
            }
            // Every aggregated call posts cleanupTask five minutes out, in addition to the posting
            // cleanupTask does for itself.
            AppUtils.postToMainThread(cleanupTask, 300000L);
        }
    }

    public static boolean shouldSample(PrivacyRule rule, String module, String api) {
        // A null rule or a rate below one means the call is never reported.
        if (rule == null || rule.sampleRate < 1) {
            return false;
        }
        // 采样率控制 (平均取值)
        int value = new Random().nextInt(rule.sampleRate);
        // nextInt(n) yields 0 to n-1 uniformly and only 0 passes: rate 1 always samples, rate 1000
        // samples about one call in a thousand.
        return value < 1;
    }

    public static void sendReport(PrivacyCallRecord record) {
        AppVisibility.report();
    }

    /**
     * Sends every record of the group and removes each through the iterator, leaving the group
     * empty but still in statsByKey.
     */
    private static void reportAllEntries(PrivacyCallGroup group) {
        for (Iterator<Map.Entry<Integer, PrivacyCallRecord>> it = group.records.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, PrivacyCallRecord> entry = it.next();
            sendReport(entry.getValue());
            it.remove();
        }
    }

    /**
     * Sends and removes only records counted more than once; the others stay and keep counting.
     */
    private static void reportMultiEntries(PrivacyCallGroup group) {
        for (Iterator<Map.Entry<Integer, PrivacyCallRecord>> it = group.records.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, PrivacyCallRecord> entry = it.next();
            PrivacyCallRecord record = entry.getValue();
            if (record.count > 1) {
                sendReport(record);
                it.remove();
            }
        }
    }

    public static void reportSingle(PrivacyCallRecord record) {
        sendReport(record);
    }

    public static final Runnable cleanupTask = new Runnable() {

        @Override
        public void run() {
            synchronized (PrivacyReporter.getLock()) {
                Iterator<Map.Entry<String, PrivacyCallGroup>> it = PrivacyReporter.getStatsByKey().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, PrivacyCallGroup> entry = it.next();
                    PrivacyCallGroup group = entry.getValue();
                    // A group holding several records is flushed whole, a group holding one is
                    // flushed only if that record repeated, and empty groups stay in the map
                    // untouched.
                    int entrySize = group.records.size();
                    if (entrySize > 1) {
                        reportAllEntries(group);
                    } else if (entrySize == 1) {
                        reportMultiEntries(group);
                    }
                }
            }
            // always re-schedule the cleanup task, so that reports get flushed on a regular basis.
            AppUtils.postToMainThread(PrivacyReporter.getCleanupTask(), 300000L);
        }
    };

    /**
     * 上报隐私调用：
     * 1. 根据module和api找规则，找不到则用默认规则；
     * 2. 采样率控制，未命中则丢弃；
     * 3. 规则带频率限制时按高频逻辑处理，否则按规则单条或聚合上报。
     */
    public static void reportPrivacyCall(String module, String api, HashMap<String, String> reflectInfo) {
        // rule can be null when neither the module nor the default is registered; shouldSample
        // returns false for null, so the dereferences below only run with a rule.
        PrivacyRule rule = findRuleOrDefault(module, api);
        if (!shouldSample(rule, module, api)) {
            return;
        }
        String key = module + ":" + api;
        // Created here so its stack trace shows the caller's path; the same Throwable is passed to
        // every route and hashed to identify the call site.
        Throwable throwable = new Throwable(key);
        MonitorLogger.logInfoWithThrowable("MonitorReporter", "Find privacy call" + key, throwable);
        // A frequency limit wins over reportEachCall when a rule sets both.
        if (rule.frequencyLimit != null) {
            HighFrequencyReporter.recordAndCheck(rule.frequencyLimit, module, api, reflectInfo, throwable);
        } else if (rule.reportEachCall) {
            queueReport(module, api, reflectInfo, throwable);
        } else {
            aggregateReport(module, api, reflectInfo, throwable);
        }
    }

    /**
     * Falls back to the rule for module default_module with a null api when nothing matches the
     * given module and api.
     */
    public static PrivacyRule findRuleOrDefault(String module, String api) {
        PrivacyRule rule = PrivacyRules.findRule(module, api);
        if (rule == null) {
            rule = PrivacyRules.findRule("default_module", null);
        }
        return rule;
    }

    public static Object getLock() {
        return lock;
    }

    public static HashMap getStatsByKey() {
        return statsByKey;
    }

    public static Runnable getCleanupTask() {
        return cleanupTask;
    }
}
