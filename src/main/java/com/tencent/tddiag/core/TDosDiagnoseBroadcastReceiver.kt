/*
 * Receives three diagnostic broadcasts (flush log, set colour level, upload log) and provides the
 * helpers that send them. registerLogReceiver registers a single receiver per process: flush is
 * always accepted, and taskMode picks either upload or colour level as the other action. Every
 * sender goes through sendBroadcast, which keeps the broadcast inside the app's package and
 * requires the same package-derived permission that registration demands. Upload tasks travel as
 * JSON in the "task" extra, written by NetworkMonitor2.toJson and read back by fromJson.
 */
package com.tencent.tddiag.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.google.gson.JsonSyntaxException
import com.tencent.qmethod.pandoraex.monitor.RelationBootMonitor
import com.tencent.tddiag.protocol.LogLevel
import com.tencent.tddiag.upload.UploadTask
import app.diag2.NetworkMonitor2
import support.DeviceChecker
import util.TddiagLogger
import cylaza.core.DiagCore
import java.util.concurrent.atomic.AtomicBoolean

// 接收日志诊断模块相关广播
class TDosDiagnoseBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ACTION_FLUSH_LOG -> {
                // 立刻执行日志 flush
                DiagCore.flushLog()
            }
            ACTION_SET_COLOR_LEVEL -> {
                // Colour level is only applied outside the host process; values outside
                // 1..7, including the default 0 for a missing extra, are ignored.
                if (!DeviceChecker.isHost()) {
                    val level = intent.getIntExtra("level", 0)
                    TddiagLogger.info(TAG, "onReceive setColorLevel $level")
                    if (level in 1..7) {
                        DiagCore.setColorLevel(level, false)
                    }
                }
            }
            ACTION_UPLOAD_LOG -> {
                // Upload requests are only honoured in the host process.
                if (DeviceChecker.isHost()) {
                    // A missing "task" extra is skipped silently. Malformed JSON is logged, and a
                    // null parse result is skipped.
                    val taskString = intent.getStringExtra("task")
                    val saveSync = intent.getBooleanExtra("saveSync", false)
                    TddiagLogger.info(TAG, "onReceive uploadLog $taskString")
                    taskString?.let {
                        try {
                            NetworkMonitor2.fromJson(it, UploadTask::class.java)?.let { task ->
                                DiagCore.uploadLogInternal(task, saveSync)
                            }
                        } catch (e: JsonSyntaxException) {
                            TddiagLogger.error(TAG, "parse task error", e)
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    companion object {
        private const val TAG = "cylaza.receiver"

        private const val ACTION_FLUSH_LOG = "com.tencent.tddiag.ACTION_FLUSH_LOG"
        private const val ACTION_SET_COLOR_LEVEL = "com.tencent.tddiag.ACTION_SET_COLOR_LEVEL"
        private const val ACTION_UPLOAD_LOG = "com.tencent.tddiag.ACTION_UPLOAD_LOG"
        private const val PERMISSION = ".permission.TDOS_DIAGNOSE_BROADCAST"

        /**
         * Shared by all callers in the process. It is never reset here, so only one registration
         * can happen.
         */
        private val registered = AtomicBoolean(false)

        fun registerLogReceiver(context: Context, taskMode: Boolean) {
            // Only the first call registers. Later calls are ignored even with a different
            // taskMode, so the first call fixes which actions this process receives.
            if (registered.compareAndSet(false, true)) {
                val filter = IntentFilter()
                filter.addAction(ACTION_FLUSH_LOG)
                if (taskMode) {
                    filter.addAction(ACTION_UPLOAD_LOG)
                } else {
                    filter.addAction(ACTION_SET_COLOR_LEVEL)
                }
                // For example, package "com.example.app" gives
                // "com.example.app.permission.TDOS_DIAGNOSE_BROADCAST". Senders must hold this
                // permission for the broadcast to be delivered.
                val permission = context.packageName + PERMISSION
                context.registerReceiver(TDosDiagnoseBroadcastReceiver(), filter, permission, null)
            }
        }

        fun sendFlushLogBroadcast(context: Context) {
            val intent = Intent(ACTION_FLUSH_LOG)
            sendBroadcast(context, intent)
        }

        /**
         * The level is sent without checks; the receiver drops anything outside 1..7.
         */
        fun sendColorLevelBroadcast(context: Context, @LogLevel level: Int) {
            val intent = Intent(ACTION_SET_COLOR_LEVEL)
                    .putExtra("level", level)
            sendBroadcast(context, intent)
        }

        /**
         * saveSync is passed through unchanged to DiagCore.uploadLogInternal on the receiving
         * side.
         */
        fun sendUploadLogBroadcast(context: Context, task: UploadTask, saveSync: Boolean) {
            val intent = Intent(ACTION_UPLOAD_LOG)
                    .putExtra("task", NetworkMonitor2.toJson(task))
                    .putExtra("saveSync", saveSync)
            sendBroadcast(context, intent)
        }

        /**
         * Every sender helper routes through here, so the permission and package restriction
         * always match what registerLogReceiver expects.
         */
        fun sendBroadcast(context: Context, intent: Intent) {
            val packageName = context.packageName
            // 限制广播的接收者应用
            intent.setPackage(packageName)
            // 限制广播发送权限
            RelationBootMonitor.sendBroadcast(context, intent, "$packageName$PERMISSION")
        }
    }
}
