/*
 * Manages the device's server-driven log settings: color logging (a short-term command with an
 * expiry, plus a long-term switch) and pull-log upload tasks, kept in the "cylaza_config_record"
 * preferences so they survive restarts. The constructor queues loadColorInfo to restore stored
 * color state. updateConfig throttles itself with a stored per-guid next-check time, then on the
 * executor fetches the config, applies color and pull-log parts, acknowledges handled task ids to
 * the server and reports an event. Version, next-check time and handled task ids are stored per
 * guid.
 */
package cylaza.core

import android.content.Context
import android.os.SystemClock
import com.google.gson.JsonSyntaxException
import com.tencent.tddiag.protocol.ClientInfo
import com.tencent.tddiag.protocol.ColorCmdDetail
import com.tencent.tddiag.protocol.ColorInfo
import com.tencent.tddiag.protocol.ColorLogCmdInfo
import com.tencent.tddiag.protocol.ColorStateLongTerm
import com.tencent.tddiag.protocol.LogLevel
import com.tencent.tddiag.protocol.PullLogCmdInfo
import com.tencent.tddiag.protocol.PullLogInfo
import com.tencent.tddiag.protocol.RspGetLogConfig
import com.tencent.tddiag.upload.UploadTask
import java.io.IOException
import java.util.concurrent.Executor
import kotlin.math.min
import app.diag2.NetworkMonitor2
import app.diag2.UploadReporter
import support.DeviceChecker
import util.TddiagLogger

internal class LogConfigManager(
    private val context: Context,
    private val appId: String,
    private val appKey: String,
    private val executor: Executor,
) {
    /**
     * Uncolored states always use level 7, and the two states are merged with min(); a colored
     * level of 3 against an uncolored 7 gives 3, while a colored level of 9 would be cut to 7.
     */
    private class ColorState(
        val colored: Boolean,
        @LogLevel val level: Int,
    )

    private companion object ColorValidator {
        /**
         * A short-term command is active only while its endTimestamp is strictly later than the
         * current server time; null counts as inactive.
         */
        fun isColorCmdActive(data: ColorCmdDetail?): Boolean {
            return data != null && data.endTimestamp > NetworkMonitor2.serverTime
        }

        /**
         * Long-term coloring has no expiry; it depends only on the enabled flag.
         */
        fun isLongTermActive(data: ColorStateLongTerm?): Boolean {
            return data != null && data.enabled
        }
    }

    private val prefs = lazy { context.getSharedPreferences("cylaza_config_record", 0) }
    /**
     * Set by loadColorInfo or applyColorInfo; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var shortTermColorState: ColorState

    init {
        // Preference reads and JSON parsing happen on the executor, not on the thread that
        // constructs the manager.
        executor.execute {
            throwableCatch {
                loadColorInfo()
            }
        }
    }

    /**
     * Returns an acknowledgement only when a colorCmd is present, whether active or expired; a
     * reset or a missing command returns null.
     */
    private fun applyColorInfo(info: ColorInfo?): ColorLogCmdInfo? {
        var colorCmdInfo: ColorLogCmdInfo? = null
        // A reset takes precedence: any colorCmd in the same response is neither applied nor
        // acknowledged.
        if (info?.resetColorLevel == true) {
            TddiagLogger.i("cylaza.cfgMgr", "onUpdate reset color level")
            shortTermColorState = ColorState(false, 7)
            prefs.value.edit().remove("colorInfo").apply()
        } else if (info?.colorCmd != null) {
            val colorCmd = info.colorCmd!!
            if (isColorCmdActive(colorCmd)) {
                TddiagLogger.i("cylaza.cfgMgr", "onUpdate colorCmd level=${colorCmd.level}")
                shortTermColorState = ColorState(true, colorCmd.level)
                val dataStr = NetworkMonitor2.toJson(colorCmd)
                prefs.value.edit().putString("colorInfo", dataStr).apply()
            } else {
                TddiagLogger.i("cylaza.cfgMgr", "onUpdate colorCmd expired")
                shortTermColorState = ColorState(false, 7)
                prefs.value.edit().remove("colorInfo").apply()
            }
            colorCmdInfo = ColorLogCmdInfo(colorCmd.taskId)
        }

        // Evaluated even after a reset; a missing or disabled long-term entry removes the stored
        // one.
        val longTermColorState = if (isLongTermActive(info?.colorStateLongTerm)) {
            val level = info!!.colorStateLongTerm!!.level
            TddiagLogger.i("cylaza.cfgMgr", "onUpdate long term colored, level=$level")
            val dataStr = NetworkMonitor2.toJson(info.colorStateLongTerm!!)
            prefs.value.edit().putString("colorLong", dataStr).apply()
            ColorState(true, level)
        } else {
            TddiagLogger.i("cylaza.cfgMgr", "onUpdate not long term colored")
            prefs.value.edit().remove("colorLong").apply()
            ColorState(false, 7)
        }
        // If neither state is colored, setColorLevel is not called and the current level is left
        // unchanged. Example: short-term 3 and long-term 5 give level 3.
        if (shortTermColorState.colored or longTermColorState.colored) {
            val level = min(shortTermColorState.level, longTermColorState.level)
            TddiagLogger.i("cylaza.cfgMgr", "set color level=$level")
            DiagCore.setColorLevel(level, true)
        }
        return colorCmdInfo
    }

    private fun applyPullLogInfo(guid: String, info: PullLogInfo?): List<PullLogCmdInfo>? {
        // A null or empty command list returns null, so applyConfigResponse sends no pull-log
        // acknowledgement.
        val cmdInfos = info?.cmdInfos?.ifEmpty { null } ?: return null
        TddiagLogger.i("cylaza.cfgMgr", "onUpdate logCmd size=${cmdInfos.size}")

        val logInfo = loadLogInfos(guid)
        val newLogInfo = HashSet<String>()
        val logCmdInfo = ArrayList<PullLogCmdInfo>()

        // Only indices 0 to 4 can start uploads; later commands and already-handled ones are still
        // recorded and acknowledged.
        cmdInfos.forEachIndexed { index, logCmd ->
            val id = logCmd.taskId.toString()
            if (index >= 5) {
                TddiagLogger.i("cylaza.cfgMgr", "out of limit id=$id")
            } else if (logInfo.contains(id)) {
                TddiagLogger.i("cylaza.cfgMgr", "skip handled id=$id")
            } else {
                TddiagLogger.i("cylaza.cfgMgr", "upload by pull id=$id")
                // Adds 3600 to the server's end timestamp in place before the upload task copies
                // it.
                logCmd.endTimestamp += 3600
                DiagCore.uploadLogInternal(UploadTask().apply {
                    uploadType = 1
                    taskId = logCmd.taskId
                    startTimestamp = logCmd.startTimestamp
                    endTimestamp = logCmd.endTimestamp
                    extraPathList = logCmd.pathList
                    includeCache = true
                }, false)
            }
            // newLogInfo holds only this response's ids and replaces the stored set. Example:
            // stored {1,2}, response [2,3] uploads 3 and stores {2,3}, so id 1 would be uploaded
            // again if it returned later.
            newLogInfo.add(id)
            logCmdInfo.add(PullLogCmdInfo(logCmd.taskId))
        }
        prefs.value.edit().putStringSet("logInfo_$guid", newLogInfo).apply()
        return logCmdInfo
    }

    private fun loadColorInfo() {
        TddiagLogger.i("cylaza.cfgMgr", "load color info")

        // A wrongly typed or unparsable stored entry is logged and treated as absent.
        val colorCmdInfo = try {
            prefs.value.getString("colorInfo", null)?.let {
                NetworkMonitor2.fromJson(it, ColorCmdDetail::class.java)
            }
        } catch (e: ClassCastException) {
            TddiagLogger.e("cylaza.cfgMgr", "parse colorInfo error", e)
            null
        } catch (e: JsonSyntaxException) {
            TddiagLogger.e("cylaza.cfgMgr", "parse colorInfo error", e)
            null
        }
        // A stored command that has expired since it was saved restores as uncolored.
        shortTermColorState =
        if (isColorCmdActive(colorCmdInfo)) ColorState(true, colorCmdInfo!!.level) else ColorState(
            false,
            7
        )

        val longTermColorInfo = try {
            prefs.value.getString("colorLong", null)?.let {
                NetworkMonitor2.fromJson(it, ColorStateLongTerm::class.java)
            }
        } catch (e: ClassCastException) {
            TddiagLogger.e("cylaza.cfgMgr", "parse colorLong error", e)
            null
        } catch (e: JsonSyntaxException) {
            TddiagLogger.e("cylaza.cfgMgr", "parse colorLong error", e)
            null
        }
        val longTermColorState =
        if (isLongTermActive(longTermColorInfo)) ColorState(true, longTermColorInfo!!.level) else ColorState(
            false,
            7
        )
        // The second argument is false here but true after a server update. When neither state is
        // colored, both stored keys are removed.
        if (shortTermColorState.colored or longTermColorState.colored) {
            val level = min(shortTermColorState.level, longTermColorState.level)
            TddiagLogger.i("cylaza.cfgMgr", "set color level=$level")
            DiagCore.setColorLevel(level, false)

            // Event 544 is reported only when DeviceChecker.isHost() is true.
            if (DeviceChecker.isHost()) {
                UploadReporter.reportEvent(
                    544,
                    mapOf("status" to 1)
                )
            }
        } else {
            TddiagLogger.i("cylaza.cfgMgr", "no valid color info")
            prefs.value.edit().remove("colorInfo").remove("colorLong").apply()
        }
    }

    /**
     * Returns a copy of the stored set; if the key holds a different type, that key is removed and
     * an empty set is returned.
     */
    private fun loadLogInfos(guid: String): Set<String> {
        TddiagLogger.i("cylaza.cfgMgr", "load log infos")
        val logInfo = HashSet<String>()
        try {
            prefs.value.getStringSet("logInfo_$guid", null)?.let {
                logInfo.addAll(it)
            }
        } catch (e: ClassCastException) {
            TddiagLogger.e("cylaza.cfgMgr", "parse logInfo error", e)
            prefs.value.edit().remove("logInfo_$guid").apply()
        }
        return logInfo
    }

    private fun applyConfigResponse(
        config: RspGetLogConfig,
        info: ClientInfo,
        cost: Long,
        source: Int,
    ) {
        // Saved before the response is applied, so they remain even if applying fails. Example:
        // serverTime 1000 and reqInterval 600 store a next check of 1600.
        prefs.value.edit()
            .putString("version_${info.guid}", config.version)
            .putLong("next_check_${info.guid}", config.serverTime + config.reqInterval)
            .apply()

        val colorLogCmdInfo = applyColorInfo(config.colorInfo)
        // A null guid uses the key "logInfo_".
        val pullLogCmdInfos = applyPullLogInfo(info.guid ?: "", config.pullLogInfo)

        TddiagLogger.i(
            "cylaza.cfgMgr",
            "update success color=${colorLogCmdInfo != null} log=${pullLogCmdInfos != null}"
        )
        // Acknowledgement and the success event are sent only if a color or pull-log command was
        // handled; a response with neither reports nothing.
        if (colorLogCmdInfo != null || pullLogCmdInfos != null) {
            LogConfigApi.updateLogConfigStatus(
                appId, appKey, info, colorLogCmdInfo, pullLogCmdInfos
            )
            UploadReporter.reportEvent(
                512,
                mapOf(
                    "status" to 1,
                    "cost" to cost,
                    "source" to source,
                    "extra1" to 0,
                    "extra2" to if (colorLogCmdInfo == null) 0 else 1,
                    "extra3" to (pullLogCmdInfos?.size ?: 0),
                )
            )
        }

        // set server time
        config.serverTime.takeIf { it > 0 }?.let {
            // Only positive server times are applied, and only at the end, so this response's
            // expiry checks used the time from before the sync.
            TddiagLogger.i("cylaza.cfgMgr", "setServerTime $it")
            NetworkMonitor2.syncTime(it)
        }
    }

    /**
     * Returns false only when throttled; true means the fetch was queued, not that it succeeded.
     */
    fun updateConfig(
        clientInfo: ClientInfo,
        force: Boolean,
        source: Int,
    ): Boolean {
        // A non-forced call is skipped while nextCheck − 86400 ≤ now < nextCheck. Example:
        // nextCheck 100000 skips at now 99000 and proceeds at 100000; a stored value more than 24
        // hours ahead, or the default 0, never skips.
        if (!force) {
            val nextCheckTime = try {
                prefs.value.getLong("next_check_${clientInfo.guid}", 0)
            } catch (e: ClassCastException) {
                0L
            }
            if (NetworkMonitor2.serverTime.let {
                    nextCheckTime - 24 * 3600 <= it && nextCheckTime > it
                }) {
                TddiagLogger.i("cylaza.cfgMgr", "skip update due to interval too short")
                return false
            }
        }

        // Taken before queuing, so the reported cost includes time spent waiting on the executor.
        val startTime = SystemClock.elapsedRealtime()
        executor.execute {
            throwableCatch {
                if (!NetworkMonitor2.isNetworkAvailable(context)) {
                    TddiagLogger.i("cylaza.cfgMgr", "skip update due to no network")
                    return@throwableCatch
                }
                val version = try {
                    prefs.value.getString("version_${clientInfo.guid}", "0")!!
                } catch (e: ClassCastException) {
                    "0"
                }
                TddiagLogger.i("cylaza.cfgMgr", "update version=$version")

                try {
                    val config =
                        LogConfigApi.getLogConfig(
                            appId,
                            appKey,
                            clientInfo,
                            shortTermColorState.colored,
                            version
                        )
                    val cost = SystemClock.elapsedRealtime() - startTime
                    // The failure code in extra1 is 1 for network errors, 2 for a nonzero response
                    // code and 3 for unparsable JSON.
                    if (config.code == 0) {
                        applyConfigResponse(config, clientInfo, cost, source)
                    } else {
                        val failure = "${config.code} ${config.msg}"
                        reportUpdateFailure(2, clientInfo, cost, source, failure)
                    }
                } catch (e: IOException) {
                    TddiagLogger.e("cylaza.cfgMgr", "getLogConfig error", e)
                    val cost = SystemClock.elapsedRealtime() - startTime
                    reportUpdateFailure(1, clientInfo, cost, source, "$e")
                } catch (e: JsonSyntaxException) {
                    TddiagLogger.e("cylaza.cfgMgr", "getLogConfig error", e)
                    val cost = SystemClock.elapsedRealtime() - startTime
                    reportUpdateFailure(3, clientInfo, cost, source, "$e")
                }
            }
        }
        return true
    }

    private fun reportUpdateFailure(
        extra1: Int,
        info: ClientInfo,
        cost: Long,
        source: Int,
        msg: String,
    ) {
        TddiagLogger.i("cylaza.cfgMgr", "update fail")
        // Every failure sets the next check 360 ahead of server time, so non-forced calls are
        // throttled for that window.
        prefs.value.edit()
            .putLong("next_check_${info.guid}", NetworkMonitor2.serverTime + 360)
            .apply()
        UploadReporter.reportEvent(
            512,
            mapOf(
                "status" to 0,
                "cost" to cost,
                "source" to source,
                "extra1" to extra1,
                "extra2" to 0,
                "extra3" to 0,
                "extra4" to NetworkMonitor2.cutTo(msg, 500),
            )
        )
    }
}
