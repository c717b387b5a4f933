/*
 * Defines the base of a chain of update steps that pass one shared UpdateContext from handler to
 * handler, and the bookkeeping that times each step. Each handler does its work in process and
 * then calls processNext, which hands the context to the linked next handler or, at the end of the
 * chain, reports the collected step costs. Steps are recorded through updateStatus, which stamps
 * the status with the current uptime and keeps any error code, so the final report can pair each
 * START with its END. Handlers must be linked with setNext before the first process call.
 */
package app.upgrade.handler;

import android.os.SystemClock;

import com.tencent.upgrade.bean.ApkBasicInfo;

import app.util3.AppLog;
import report.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsApkInfoHandler {

    /**
     * Next handler in the chain; null marks the last one, whose processNext triggers the cost
     * report.
     */
    public AbsApkInfoHandler next;

    public void setNext(AbsApkInfoHandler next) {
        this.next = next;
    }

    public abstract void process(UpdateContext context);

    /**
     * Call this once per pass through a handler: a second call runs the rest of the chain again
     * and, at the end, reports costs a second time.
     */
    public void processNext(UpdateContext context) {
        if (next != null) {
            next.process(context);
        } else {
            context.reportCost();
        }
    }

    public interface UpdateObserver {

    }

    /**
     * 更新状态
     */
    public enum UpdateStatus {

        /**
         * Codes run from 1 to 11 in declaration order; the START and END pairs bound the timed
         * phases that reportCosts reads.
         */
        PREPARE_BASE_FILE_START(1),

        PREPARE_BASE_FILE_END(2),

        DOWNLOAD_DIFF_FILE_START(3),

        DOWNLOAD_DIFF_FILE_IN_PROGRESS(4),

        DOWNLOAD_DIFF_FILE_END(5),

        PATCH_START(6),

        PATCH_END(7),

        DOWNLOAD_FULL_FILE_START(8),

        DOWNLOAD_FULL_FILE_IN_PROGRESS(9),

        DOWNLOAD_FULL_FILE_END(10),

        /**
         * 上一步（全包下载完成或增量合包完成）完成后立即安装
         */
        INSTALL_APK(11);

        public int code;

        UpdateStatus(int code) {
            this.code = code;
        }
    }

    /**
     * Logs the step, then records it in the context's cost recorder; passing null info records
     * only the time.
     */
    public void updateStatus(UpdateContext context, UpdateStatus status, StatusInfo info) {
        AppLog.debug("AbsApkInfoHandler", "updateStatus " + status + ",info = " + info);
        context.release();
        context.recordStep(status, info);
    }

    /**
     * Holds either an outcome (success plus error code) or a progress percent, depending on the
     * constructor; unset fields keep Java defaults, so a progress info has success false and
     * errCode 0.
     */
    public static class StatusInfo {
        public boolean success;
        public int errCode;
        public String errString;
        public float percent;

        public StatusInfo(boolean success, int errCode) {
            this.success = success;
            this.errCode = errCode;
        }

        public StatusInfo(float percent) {
            this.percent = percent;
        }

        @Override
        public String toString() {
            return "StatusInfo{" +
                    "isSuccess=" + success +
                    ", errCode=" + errCode +
                    ", errString='" + errString +
                    ", percent=" + percent +
                    '}';
        }
    }

    /**
     * Mutable state shared by every handler during one update pass; mergedFilePath is set by
     * whichever step produced the installable APK and is read by the steps after it.
     */
    public static class UpdateContext {

        public ApkBasicInfo apkInfo;
        public boolean useFullPackage;
        public PatchInfo patchInfo;
        public String mergedFilePath;
        /**
         * Created per context, so timings from one update pass never mix with those of another.
         */
        public StepCostRecorder costRecorder;

        public UpdateContext(ApkBasicInfo apkInfo, boolean useFullPackage, UpdateObserver observer, PatchInfo patchInfo) {
            costRecorder = new StepCostRecorder();
            this.apkInfo = apkInfo;
            this.useFullPackage = useFullPackage;
            this.patchInfo = patchInfo;
        }

        public ApkBasicInfo getApkInfo() {
            return apkInfo;
        }

        public PatchInfo getPatchInfo() {
            return patchInfo;
        }

        public String getMergedFilePath() {
            return mergedFilePath;
        }

        public void setMergedFilePath(String mergedFilePath) {
            this.mergedFilePath = mergedFilePath;
        }

        public UpdateObserver release() {
            return null;
        }

        public boolean isUseFullPackage() {
            return useFullPackage;
        }

        public void reportCost() {
            costRecorder.reportCosts();
        }

        public void recordStep(UpdateStatus status, StatusInfo info) {
            costRecorder.recordStep(status, info);
        }

        public void setPatchInfo(PatchInfo patchInfo) {
            this.patchInfo = patchInfo;
        }

        /**
         * Keeps one timestamp and at most one error code per status; recording a status again
         * overwrites its earlier entry.
         */
        public static class StepCostRecorder {

            public Map<UpdateStatus, Long> stepTimes = new HashMap<>();
            public Map<UpdateStatus, Integer> stepResults = new HashMap<>();

            /**
             * Returns end minus start in uptime milliseconds, or -1 when either step was never
             * recorded; for example a START at 1000 and an END at 4500 give 3500.
             */
            public final long getCost(UpdateStatus start, UpdateStatus end) {
                Long startTime = stepTimes.get(start);
                if (startTime != null) {
                    Long endTime = stepTimes.get(end);
                    if (endTime != null) {
                        return endTime - startTime;
                    }
                }
                return -1;
            }

            /**
             * Adds cost and result entries only for phases whose START was recorded, so a
             * full-package-only pass produces no diff or patch keys; an END missing after a START
             * yields cost -1 and result 0.
             */
            public void reportCosts() {
                Map<String, String> statisticsMap = new HashMap<>();
                if (stepTimes.get(UpdateStatus.PREPARE_BASE_FILE_START) != null) {
                    long time = getCost(UpdateStatus.PREPARE_BASE_FILE_START, UpdateStatus.PREPARE_BASE_FILE_END);
                    int result = getResult(UpdateStatus.PREPARE_BASE_FILE_END);
                    statisticsMap.put("p_base_f_cost", String.valueOf(time));
                    statisticsMap.put("p_base_f_result", String.valueOf(result));
                }
                if (stepTimes.get(UpdateStatus.DOWNLOAD_DIFF_FILE_START) != null) {
                    long time = getCost(UpdateStatus.DOWNLOAD_DIFF_FILE_START, UpdateStatus.DOWNLOAD_DIFF_FILE_END);
                    int result = getResult(UpdateStatus.DOWNLOAD_DIFF_FILE_END);
                    statisticsMap.put("d_diff_f_cost", String.valueOf(time));
                    statisticsMap.put("d_diff_f_result", String.valueOf(result));
                }
                if (stepTimes.get(UpdateStatus.PATCH_START) != null) {
                    long time = getCost(UpdateStatus.PATCH_START, UpdateStatus.PATCH_END);
                    int result = getResult(UpdateStatus.PATCH_END);
                    statisticsMap.put("do_patch_cost", String.valueOf(time));
                    statisticsMap.put("do_patch_result", String.valueOf(result));
                }
                if (stepTimes.get(UpdateStatus.DOWNLOAD_FULL_FILE_START) != null) {
                    long time = getCost(UpdateStatus.DOWNLOAD_FULL_FILE_START, UpdateStatus.DOWNLOAD_FULL_FILE_END);
                    int result = getResult(UpdateStatus.DOWNLOAD_FULL_FILE_END);
                    statisticsMap.put("d_full_f_cost", String.valueOf(time));
                    statisticsMap.put("d_full_f_result", String.valueOf(result));
                }
                // Install gets only a flag, since it has no matching end status to time against.
                if (stepTimes.get(UpdateStatus.INSTALL_APK) != null) {
                    statisticsMap.put("c_install", String.valueOf(1));
                }
                StatisticsReporter.report(statisticsMap);
            }

            /**
             * 0 means no failure was stored: the step succeeded, never reached its END, or failed
             * with errCode 0.
             */
            public final int getResult(UpdateStatus status) {
                Integer result = stepResults.get(status);
                return result != null ? result : 0;
            }

            public void recordStep(UpdateStatus status, StatusInfo info) {
                // Uptime is monotonic and excludes deep sleep, so differences between steps are
                // not affected by wall-clock changes.
                long stepTime = SystemClock.uptimeMillis();
                stepTimes.put(status, stepTime);
                // Only failures with a nonzero code are kept; a failure with errCode 0 shows up as
                // result 0, the same as success.
                if (info != null && !info.success && info.errCode != 0) {
                    stepResults.put(status, info.errCode);
                }
            }
        }
    }
}
