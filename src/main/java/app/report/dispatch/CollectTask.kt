/*
 * Periodically pulls stored report records and sends them in order through a serial queue,
 * rescheduling itself on the given Handler. Each run picks a phase from the reports field. In the
 * collect phase it queries storage into reports and comes back in 500 ms if anything was found. In
 * the send phase it hands reports to ReportQueue, and after the queue finishes storage is cleared,
 * the list is emptied and the next run comes two hours later. Every run also submits a
 * subscription when the configured appId passes Checks.isValid.
 */
package app.report.dispatch

import android.os.Handler
import com.tencent.qmethod.monitor.network.NetworkWatcher
import storage.Storage
import record.Record
import record.Subscription
import shared.Globals
import core.PMonitor
import reporting.Reporter
import model.ReportData
import env.Environment
import logging.ShiplyLogger
import util.Checks

/**
 * 数据定时采集任务
 * 收集数据 -> 分批分次有序上报
 *
 * @param handler 定时 Handler
 * @param reporter 上报器
 */
class CollectTask(
    private val handler: Handler?,
    private val reporter: Reporter
) : Runnable {

    /**
     * 待发送的上报数据集合
     * 采集前为 null, 采集后可能为空
     */
    private var reports: ArrayList<ReportData>? = null

    private val queueLazy = lazy {
        ReportQueue(reporter)
    }

    override fun run() {
        ShiplyLogger.log(TAG, "run")

        // When NetworkWatcher.h.m() is false nothing is collected or sent, and the task only
        // retries in two hours. With a null handler no run is ever rescheduled.
        if (!NetworkWatcher.h.m()) {
            handler?.postDelayed(this, 2 * 60 * 60 * 1000L)
        } else {
            // Null or empty reports falls through the elvis to collectRecords. A non-empty list
            // goes to reportBatch, whose Unit result keeps the elvis from firing.
            reports?.let {
                if (it.isNotEmpty()) reportBatch(it) else null
            } ?: collectRecords()
        }

        // Runs on every pass, including the offline branch.
        checkAndSubscribe()
    }


    /**
     * appId 有效时提交订阅
     */
    private fun checkAndSubscribe() {
        with(PMonitor) {
            val appId = config().appId
            if (!Checks.isValid(appId)) {
                return@with
            }
            Storage.get(appId).store().subscribe(Subscription()) {}
        }
    }

    /**
     * 查询数据库中的批量数据发送列表
     * 如果没有待发送数据, 则两小时后再次执行
     * 否则, 链式上报
     */
    private fun collectRecords() {
        with(Globals.info) {
            val record = Record(appId, Environment.resolve(Environment.current()), appKey)
            // A fresh list replaces the old one before the query, so a null or non-ArrayList
            // result leaves it empty.
            this@CollectTask.reports = ArrayList()
            Globals.storage?.store()?.query(record) { true }?.let {
                if (it is ArrayList<*>) {
                    @Suppress("UNCHECKED_CAST")
                    reports?.addAll(it as ArrayList<ReportData>)
                }
            }

            if (reports.isNullOrEmpty()) {
                handler?.postDelayed(this@CollectTask, 2 * 60 * 60 * 1000L)
            } else {
                // The short delay makes the next run take the send branch with these records.
                handler?.postDelayed(this@CollectTask, 500)
            }
        }
    }

    /**
     * 分批上报数据
     * 全部上报完成之后更新存储并清空列表, 两小时后再次执行
     */
    private fun reportBatch(list: MutableList<ReportData>) {
        queue.submit(list) {
            Globals.storage?.store()?.update(Record.clearAll(), true)
            // list is the same object as reports, so emptying it sends the next run back to
            // collecting.
            list.clear()
            handler?.postDelayed(this@CollectTask, 2 * 60 * 60 * 1000L)
        }
    }

    /**
     * Backed by queueLazy, so the ReportQueue is built on the first batch.
     */
    private val queue: ReportQueue by queueLazy

    companion object {
        private const val TAG = "CollectRecordDataRunnable"
    }
}
