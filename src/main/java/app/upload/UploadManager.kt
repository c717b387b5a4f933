/*
 * Runs diagnostic log uploads from request to completion. Tasks are registered and persisted on a
 * single-thread record executor. Each then passes the fuse and quota checks before a single-thread
 * part executor packs the logs, asks the server for upload credentials, and sends the zip. Small
 * zips go in one put, and larger ones are sent in 5 MB parts that can resume from a saved
 * uploadId. Every outcome ends in onUploadSuccess, onUploadFailed or onUploadLimited. These remove
 * or keep the persisted task, update the fuse, post listener callbacks to the main thread and
 * report events.
 */
package app.upload

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.diag.DiagConfig
import com.tencent.tddiag.core.TDosDiagnoseBroadcastReceiver
import com.tencent.tddiag.protocol.LoggerAdapter
import com.tencent.tddiag.protocol.UploadLogFailReasonType
import com.tencent.tddiag.upload.UploadTask
import app.diag2.NetworkMonitor2
import app.diag2.QuotaLimiter
import util.TddiagLogger as CylazaLogger
import app.diag2.UploadFuse
import app.diag2.UploadReporter
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.util.HashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

internal class UploadManager(context: Context, config: DiagConfig) {

    private val contextField: Context = context // 应用上下文
    private val appId: String = config.appId // 应用 ID
    private val appSecret: String = config.appKey // 应用 Secret
    private val logger: LoggerAdapter = config.loggerAdapter // 日志适配器
    private val tags: Set<String> = config.labels ?: emptySet() // label 列表

    /**
     * Single thread, so tasksByKey and the fuse are only read or written from this executor in the
     * shown code, and no locking is needed for them.
     */
    private val uploadExecutor: ThreadPoolExecutor // 执行任务加载、移除和保险丝更新等记录操作
    /**
     * Also a single thread: both the whole startUpload body and the individual part uploads queue
     * here, so parts of one file run one after another.
     */
    private val partExecutor: ThreadPoolExecutor // 执行文件读取、分片上传等耗时操作
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    private val fuse: UploadFuse by lazy {
        UploadFuse(contextField, "upload_fuse", 10, 6, TimeUnit.HOURS)
    }
    /**
     * Null when the config gives no rateLimit, in which case count checks are skipped entirely;
     * the pair's first and second values are passed with a millisecond unit.
     */
    private val countLimiter: QuotaLimiter? by lazy {
        config.rateLimit?.let {
            QuotaLimiter(contextField, "upload_count",
                it.first, it.second, TimeUnit.MILLISECONDS)
        }
    }
    /**
     * Daily byte quota taken from the first value of fallbackRateLimit; the metered limiter below
     * uses the second value of the same pair.
     */
    private val trafficLimiter: QuotaLimiter? by lazy {
        config.fallbackRateLimit?.let {
            QuotaLimiter(contextField, "upload_traffic",
                it.first, 1, TimeUnit.DAYS)
        }
    }
    private val meteredTrafficLimiter: QuotaLimiter? by lazy {
        config.fallbackRateLimit?.let {
            QuotaLimiter(contextField, "upload_metered_traffic",
                it.second, 1, TimeUnit.DAYS)
        }
    }
    /**
     * Keyed by taskKey and used to reject a second upload of the same task while one is queued or
     * running.
     */
    private val tasksByKey = HashMap<String, UploadTask>() // 持有上传队列中的任务

    init {
        // 用于加载、移除任务和更新保险丝的线程
        uploadExecutor = ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue())
        uploadExecutor.allowCoreThreadTimeOut(true)

        // 用于上传文件的线程
        partExecutor = ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            // 优先级的比较器，Future 优先执行
            PriorityBlockingQueue(11, CompanionObject::compare),
            // 通过工厂方法获取要设置的线程名
            CompanionObject::newThread)
        partExecutor.allowCoreThreadTimeOut(true)

        // 加载上次退出时未完成的上传任务
        uploadExecutor.execute(safeRunnable {
            // Splits persisted tasks into those to resume and keys of those dropped; dropped ones
            // are only reported, never restarted.
            val (resume, dropKeys) = loadTasks(context, tags)

            CylazaLogger.info("cylaza.upMgr", "loaded task loaded=${resume.size} dropped=${dropKeys.size}")
            // 上报被放弃的上传
            if (dropKeys.isNotEmpty()) {
                UploadReporter.reportEvent(529, mapOf(
                    "task_id" to dropKeys,
                    "extra1" to 1))
            }

            if (resume.size + dropKeys.size > 0) {
                UploadReporter.reportEvent(528, mapOf("extra1" to (resume.size + dropKeys.size)))
            }

            if (resume.isEmpty()) {
                return@safeRunnable // 无上传需要继续
            }

            // 恢复记录的上传
            for (item in resume) {
                // Resumed tasks are registered even when there is no network, so a later upload()
                // with the same key is rejected as a duplicate.
                tasksByKey[item.taskKey!!] = item
            }

            // 没有网络时不恢复上传
            if (!NetworkMonitor2.isNetworkAvailable(context)) {
                CylazaLogger.info("cylaza.upMgr", "skip resume due to no network")
                return@safeRunnable
            }

            // 有网络，开始继续上传
            for (item in resume) {
                // The incremented count is saved before starting, so a crash mid-upload still
                // counts this attempt on the next load.
                item.retryCount++ // 网络重试计数
                item.save(context)
                startUpload(item)
            }
        })
    }

    /**
     * 请求上传资源，尝试发起上传
     * @param task 与上传任务相关联的数据，其中设置了上传完成后调用的listener
     */
    fun upload(task: UploadTask) {
        // All bookkeeping runs on uploadExecutor, so the caller returns at once and the duplicate
        // check cannot race with removal.
        uploadExecutor.execute(safeRunnable {
            // 获取用于和已保存的任务比较的值
            task.obtainTaskKey()

            // A duplicate gets onFailure(-1) and leaves the existing task untouched.
            if (tasksByKey.containsKey(task.taskKey)) {
                CylazaLogger.info("cylaza.upMgr", "skip exist upload task id=${task.taskKey}")
                // 如果在已有任务列表中发现相同的任务，回调上传错误
                task.listener?.let {
                    mainHandler.post { it.onFailure(-1) }
                }
                return@safeRunnable
            }

            tasksByKey[task.taskKey!!] = task

            if (NetworkMonitor2.isNetworkAvailable(contextField)) {
                task.retryCount = 1
                // 记录上传的任务
                task.save(contextField)
                // 有网络才开始上传
                startUpload(task)
            } else {
                CylazaLogger.info("cylaza.upMgr", "can not upload due to no network")
                // Without network the task is not kept in memory, but it is persisted when
                // canRetry(1) allows so that the next construction of this manager can resume it.
                tasksByKey.remove(task.taskKey)
                task.listener?.let {
                    mainHandler.post { it.onFailure(1) }
                }

                // 记录，等待有网时上传
                if (task.canRetry(1)) {
                    CylazaLogger.info("cylaza.upMgr", "save for retry")
                    task.save(contextField)
                }
            }
        })
    }

    /**
     * 放弃重试上传任务
     */
    fun discardTask(task: UploadTask) {
        task.obtainTaskKey()
        // Computes the key first so that the save below targets the same persisted record the task
        // was stored under.
        task.save(contextField, true)
    }

    /**
     *  更新上传状态
     */
    private fun onUploadStart(task: UploadTask): Boolean {
        CylazaLogger.info("cylaza.upMgr", "onStart id=${task.taskKey}")
        // Called on the part executor after packing; any false return has already gone through
        // onUploadFailed, so callers only need to stop.
        val rsp = try {
            UploadStatusRequests.run {
                buildStartedStatus(task).send(appId, appSecret, task.clientInfo!!) }
        } catch (e: IOException) {
            onUploadFailed(task, 1, "upload start failed $e")
            return false
        }

        // 重置服务器时间
        if (rsp.serverTime.toLong() > 0) {
            CylazaLogger.info("cylaza.upMgr", "setServerTime ${rsp.serverTime.toLong()}")
            NetworkMonitor2.syncTime(rsp.serverTime.toLong())
        }

        when (rsp.code) {
            // Code 1000 maps to reason -2, which onUploadFailed excludes from the fuse update.
            1000 -> {
                // label 校验不通过，独立错误分类
                onUploadFailed(task, -2, "label limited: '${task.label}'")
                return false
            }
            0 -> {
                /* 获取到上传资源 */
            }
            else -> {
                // 其他回包错误
                onUploadFailed(task,
                    1,
                    "upload start rsp: ${rsp.code} ${rsp.msg}")
                return false
            }
        }

        task.ticket = rsp.cosSecretInfo
        task.urlPrefix = rsp.uploadUrl

        // Both the ticket and a non-empty URL prefix are required because uploadFileData builds
        // the object path from urlPrefix and signs every request with the ticket.
        return if (task.ticket != null && !task.urlPrefix.isNullOrEmpty()) {
            true
        } else {
            onUploadFailed(task, 4, "get ticket failed")
            false
        }
    }

    /**
     * 检查上传限额后，在上传线程中打包并上传日志
     */
    private fun startUpload(task: UploadTask) {
        // The fuse and count checks run here on the record thread before any work is queued.
        // Exempt tasks still consume a forced count, so their uploads are counted without being
        // blocked.
        val checkLimit = task.shouldCheckLimit(tags)

        // 检查限额
        if (checkLimit) {
            // 获取保险丝额度
            if (fuse.isBlown()) {
                onUploadLimited(task, 2)
                return
            }

            // 获取上传次数限额
            if (countLimiter?.consume() == false) {
                onUploadLimited(task, 3)
                return
            }
        } else {
            // 增加计数
            countLimiter?.consume(force = true)
        }

        partExecutor.execute(safeRunnable {
            CylazaLogger.info("cylaza.upMgr", "startUpload id=${task.taskKey}")
            task.listener?.let {
                mainHandler.post { it.onStart() }
            }

            // 开始上传日志压缩包的文件
            if (!task.url.isNullOrEmpty()) {
                // url 已下发就成功了，不需要再传
                CylazaLogger.info("cylaza.upMgr", "url exist, already uploaded")
                onUploadSuccess(task)
                return@safeRunnable
            }

            // 打包日志
            task.packStartTime = SystemClock.elapsedRealtime()
            // Pack failures become distinct reasons: IOException gives 3, IllegalStateException
            // (thrown by error() in packLogs) gives 2, and a null file gives 5; onUploadFailed
            // reports all three as pack results.
            val file = try {
                packLogs(task)
            } catch (e: IOException) {
                onUploadFailed(task, 3, e.message.toString())
                return@safeRunnable
            } catch (e: IllegalStateException) {
                onUploadFailed(task, 2, e.message.toString())
                return@safeRunnable
            }

            if (file == null) {
                onUploadFailed(task, 5, "no log")
                return@safeRunnable
            }

            // 上报打包成功
            UploadReporter.reportPackResult(true, task)

            // 检查流量限额，超出后不再上传
            if (task.shouldCheckLimit(tags)) {
                // Traffic quotas can only be checked after packing, since zipSize is known only
                // then; a null limiter means no limit is configured.
                trafficLimiter?.also {
                    if (!it.consume(task.zipSize)) {
                        onUploadLimited(task, 4)
                        return@safeRunnable
                    }
                }

                if (NetworkMonitor2.isMeteredNetwork(contextField)) {
                    meteredTrafficLimiter?.also {
                        // 计量网络下还要检查计量流量限额
                        if (!it.consume(task.zipSize)) {
                            onUploadLimited(task, 5)
                            return@safeRunnable
                        }
                    }
                }
            } else {
                // 不受限额限制，只记录使用量
                trafficLimiter?.consume(task.zipSize, true)
                if (NetworkMonitor2.isMeteredNetwork(contextField)) {
                    meteredTrafficLimiter?.consume(task.zipSize, true)
                }
            }

            // 上传文件
            task.uploadStartTime = SystemClock.elapsedRealtime()

            // 通知服务器上传开始
            if (!onUploadStart(task)) {
                // 失败已在 onUploadStart 中处理
                return@safeRunnable
            }

            // Only IOException is turned into reason 4 here; failures inside individual parts are
            // handled by onPartsFinished instead.
            try {
                uploadFileData(task, file)
            } catch (e: IOException) {
                onUploadFailed(task, 4, e.toString())
            }
        })
    }

    /**
     * 打包日志文件，如果已有日志压缩包，则直接使用
     */
    private fun packLogs(task: UploadTask): File? {
        // 已有压缩包
        val fileZip = task.zipName
        // A zip kept from an earlier attempt is reused only while the file still exists. Otherwise
        // packing starts again, and a new object key and uploadId are produced.
        if (!fileZip.isNullOrEmpty()) {
            val f = File(fileZip)
            if (f.isFile) {
                task.zipSize = f.length()
                return f
            }
            // 文件不存在走打包流程
        }

        // An empty file list is turned into null, so "no log" is reported as reason 5 instead of
        // packing nothing.
        val logs = collectLogFiles(task).ifEmpty { null } ?: return null

        val limit = task.calculateSizeLimit(contextField)

        val zipped = PackingHelper.pack(contextField, logs, limit)
            ?: // 执行了打包，但是打包文件没有成功
            error("nothing packed, limit=$limit")

        // 记录保存下来的压缩日志文件
        task.zipName = zipped.absolutePath
        task.objectKey = CosUploader.createZipFileName(task.clientInfo!!.guid)
        // A stale uploadId would point at parts of the old zip, so it is cleared whenever a new
        // zip is produced.
        task.uploadId = null // 刷新了压缩包，清空 uploadId
        task.zipSize = zipped.length()
        // Saving here lets a later resume skip packing and reuse this zip and object key.
        task.save(contextField)

        return zipped
    }

    /**
     * 查找要打包到压缩包中的日志文件，包括扩展文件
     */
    private fun collectLogFiles(task: UploadTask): List<File> {
        val files = ArrayList<File>()

        // 对于结束时间在15分钟内的上传，先dump出日志，再读文件
        // 如果这次上传不包括现时日志，忽略此步骤
        if (task.endTimestamp - System.currentTimeMillis() / 1000 > -15 * 60) {
            TDosDiagnoseBroadcastReceiver.sendFlushLogBroadcast(contextField)

            // 等待 receiver dump 完毕
            Thread.sleep(500)
        }

        // 读取区间内的日志
        val selfFiles = logger.getLogFiles(task.startTimestamp, task.endTimestamp)
        // Log files from the adapter come first, followed by the caller's extra paths, which are
        // added without checking that they exist.
        if (!selfFiles.isNullOrEmpty()) {
            files.addAll(selfFiles)
        }

        // 包含扩展文件
        val extra = task.extraPathList
        if (!extra.isNullOrEmpty()) {
            files.addAll(extra.map { File(it) })
        }

        return files
    }

    /**
     * 上传压缩包，大文件分片上传
     */
    private fun uploadFileData(task: UploadTask, file: File) {
        // The final resource URL becomes urlPrefix plus objectKey; onUploadSuccess later copies
        // this into task.url.
        task.tmpPath = task.urlPrefix + task.objectKey
        val size = file.length()
        val partSize = 5 * 1024 * 1024 // 5 MB

        // Files up to 10 MB inclusive are sent in a single put with no resume state.
        if (size <= 10 * 1024 * 1024) {
            CosUploader.putObject(task.ticket!!, task.tmpPath!!, file)
            onUploadSuccess(task)
            return
        }

        // 大于 10 MB 时开始分片上传

        // 计算分片数量
        task.partCount = (size / partSize.toFloat()).roundToInt()

        // 已经开始过上传时，检查已上传分片进度
        if (!task.uploadId.isNullOrEmpty()) {
            // With a saved uploadId the already-uploaded parts are fetched as ETags. If listing
            // fails the result is null, and a fresh multipart upload is created below.
            task.etagList = try {
                CosUploader.listMultipartUpload(task.ticket!!, task.tmpPath!!, task.uploadId!!, task.partCount)
            } catch (e: IOException) {
                // 未获取检查结果，从头开始
                null
            }
        }

        // The new uploadId is saved before any part is sent, so an interrupted upload can be
        // resumed by listing parts next time.
        if (task.etagList == null) {
            // 初始化分片上传
            task.uploadId = (CosUploader.createMultipartUpload(task.ticket!!, task.tmpPath!!))

            // 此处保存中间数据
            task.save(contextField)

            // 清空 ETag
            task.etagList = Array<String?>(task.partCount) { null }
        }

        uploadParts(task, file, size)
    }

    /**
     * 分片上传逻辑
     */
    private fun uploadParts(task: UploadTask, file: File, fileSize: Long) {
        // 分片上传，等待全部文件均上传到云端后结束上传
        val futureList = ArrayList<Future<*>>()
        // Shared by all parts as a once-only guard: whichever of failure or completion flips it
        // first runs, and the other is then skipped.
        val failed = AtomicBoolean(false)
        val partSize = 5 * 1024 * 1024 // 5 MB

        // Holding the lock while submitting makes a failing part's cancel loop wait until every
        // future is in the list.
        synchronized(futureList) {
            for (i in 0 until task.partCount) {
                // Parts that already have an ETag, from the resume listing, are skipped.
                if (task.etagList!![i].isNullOrEmpty()) {
                    // 执行分片上传
                    val partNum = i + 1
                    val from = partSize.toLong() * i
                    // The last part always ends at fileSize, so it carries whatever rounding left
                    // over.
                    val to = if (partNum == task.partCount) {
                        fileSize
                    } else {
                        partSize.toLong() * partNum
                    }
                    val partNumStr = partNum.toString()

                    // submit wraps each part in a FutureTask, which the queue comparator puts
                    // ahead of plain runnables, so queued parts run before the next task's
                    // startUpload body.
                    futureList.add(partExecutor.submit(Runnable {
                        try {
                            val segment: ByteArray
                            RandomAccessFile(file, "r").use {
                                it.seek(from)
                                segment = ByteArray((to - from).toInt())
                                it.read(segment)
                            }

                            val eTag = CosUploader.uploadPart(
                                task.ticket!!,
                                task.tmpPath!!,
                                task.uploadId!!,
                                partNumStr,
                                segment)

                            // Each part writes only its own slot, and the completion check counts
                            // non-empty slots rather than finished futures.
                            task.etagList!![partNum - 1] = eTag
                            onPartsFinished(futureList, task, failed, null)
                        } catch (e: Throwable) {
                            onPartsFinished(futureList, task, failed, e)
                        }
                    }))
                }
            }
        }

        // 检查分片完成情况
        onPartsFinished(futureList, task, failed, null)
    }

    /**
     * 汇报分片结束状态给回调，包括进度，失败
     */
    private fun onPartsFinished(
        futureList: List<Future<*>>,
        task: UploadTask,
        failed: AtomicBoolean,
        error: Throwable?) {

        // 上传失败情况
        if (error != null) {
            // 通知失败于分片上传错误
            if (failed.compareAndSet(false, true)) {
                // 取消所有上传任务
                synchronized(futureList) { for (f in futureList) f.cancel(false) }

                // 回调上传失败
                onUploadFailed(task, 4, error.toString())
            }
            return
        }

        // 检查是否全部上传完成
        val count = task.etagList!!.count { !it.isNullOrEmpty() }
        val total = task.etagList!!.size
        if (count < total) {
            // 进度变化
            task.listener?.also {
                // Progress is the share of parts with an ETag: 2 of 3 gives 66.67, rounded to 67.
                mainHandler.post { it.onProgress((count / total.toFloat() * 100).roundToInt()) }
            }
            return
        }

        // 检查是否有重复回调
        if (failed.compareAndSet(false, true)) {
            // 全部上传，提交到云端
            try {
                CosUploader.completeMultipartUpload(task.ticket!!, task.tmpPath!!, task.uploadId!!, task.etagList!!.requireNoNulls())

                // 上传成功
                onUploadSuccess(task)
            } catch (e: IOException) {
                onUploadFailed(task, 4, e.toString())
            }
        }
    }

    /**
     * 回调通知上传成功
     * 1. 抛到主线程回调结论
     * 2. 通知服务器执行后续操作
     * 3. 删除各个工作文件夹内的相关文件
     */
    private fun onUploadSuccess(task: UploadTask) {
        val taskKey = task.taskKey!!
        CylazaLogger.info("cylaza.upMgr", "onSuccess id=$taskKey")

        // 分片上传请求成功后，替换最终的资源链接
        if (task.url.isNullOrEmpty()) {
            // 成功的结论汇报
            UploadReporter.reportUploadResult(true, task)
            // 记录下载 url
            task.url = task.tmpPath
            // 保存任务
            task.save(contextField)
            // 删去所有的中间文件
            task.zipName?.also { File(it).delete() }
        }

        // 记录上传统计数据
        task.finishStartTime = SystemClock.elapsedRealtime()

        // 上传完毕的任务通知云端
        val (success, msg) = try {
            val rsp = UploadStatusRequests.run {
                // Notifies the server of completion; the trailing 3 is passed through to send as
                // given.
                buildSuccessStatus(task, logger.pubKey).send(appId, appSecret, task.clientInfo!!, 3) }

            if (rsp.code == 0) {
                Pair(true, "")
            } else {
                Pair(false, "${rsp.code} ${rsp.msg}")
            }
        } catch (ioe: IOException) {
            Pair(false, ioe.toString())
        }

        uploadExecutor.execute(safeRunnable {
            // 移除已结束的任务
            if (success || task.listener != null) {
                tasksByKey.remove(taskKey)
                task.delete(contextField)
            }

            // 更新上传资源保险丝状态
            fuse.record(success)
        })

        // 回调上传结果给调用者
        task.listener?.also {
            if (success) {
                mainHandler.post { it.onSuccess() }
            } else {
                // The file is stored but the server was not told, reported to the listener as -3.
                mainHandler.post { it.onFailure(-3) }
            }
        }

        // 汇报上传报告
        UploadReporter.reportUploadFinished(success, task, msg)
    }

    /**
     * 处理上传失败的逻辑
     */
    private fun onUploadFailed(task: UploadTask, @UploadLogFailReasonType reason: Int, msg: String) {
        val taskKey = task.taskKey!!

        // A retryable task is neither removed from the map nor deleted. Only the fuse records the
        // failure, so the persisted record can be resumed later.
        if (task.canRetry(reason)) {
            CylazaLogger.info("cylaza.upMgr", "onFail save for retry id=$taskKey $msg")
            // 保留任务等待重试
            uploadExecutor.execute(safeRunnable {
                // 更新上传保险丝
                fuse.record(false)
            })
        } else {
            CylazaLogger.info("cylaza.upMgr", "onFail id=$taskKey $msg")

            // 处理上传失败
            if (task.uploadType != 3) {
                try {
                    // 通知服务器上传失败
                    UploadStatusRequests.run {
                        buildFailedStatus(task, reason, msg).send(appId, appSecret, task.clientInfo!!) }
                } catch (ioe: IOException) {
                    // 忽略
                }
            }

            // 移除放弃的任务
            uploadExecutor.execute(safeRunnable {
                tasksByKey.remove(taskKey)
                task.delete(contextField)
                // label 受限时不更新上传资源保险丝状态
                if (reason != -2) {
                    fuse.record(false)
                }
            })

            // 清除所有的中间文件
            task.zipName?.also { File(it).delete() }
        }

        // 上传失败回调给调用者
        task.listener?.also {
            mainHandler.post { it.onFailure(reason) }
        }

        // Reasons 2, 3 and 5 come from the packing stage in startUpload, so they are reported as
        // pack results; all others are reported as upload results.
        if (reason != 2 && reason != 3 && reason != 5) {
            UploadReporter.reportUploadResult(false, task, reason, msg)
        } else {
            // 打包阶段的失败
            UploadReporter.reportPackResult(false, task, reason, msg)
        }
    }

    /**
     * Limited tasks are always dropped, never kept for retry. The listener receives -4, and the
     * event carries the limiting reason: 2 fuse, 3 count, 4 traffic, 5 metered traffic.
     */
    private fun onUploadLimited(task: UploadTask, reason: Int) {
        CylazaLogger.info("cylaza.upMgr", "upload limit task=${task.taskKey} reason=$reason")

        // 移除被限制的上传
        uploadExecutor.execute(safeRunnable {
            tasksByKey.remove(task.taskKey)
            task.delete(contextField)
        })

        // 回调上传被限制
        task.listener?.also {
            mainHandler.post { it.onFailure(-4) }
        }

        // 汇报限频结果
        UploadReporter.reportEvent(
            529,
            mapOf(
                "task_id" to (task.taskKey ?: ""),
                "extra1" to reason,
                "extra2" to (task.label ?: "")))
    }

    companion object CompanionObject {

        val threadCounter = AtomicInteger(0)

        /**
         * Futures map to 0 and everything else to 1, so in the priority queue Futures (the
         * submitted parts) are taken first.
         */
        fun compare(r1: Runnable, r2: Runnable): Int {
            return (if (isFuture(r1)) 0 else 1).compareTo(if (isFuture(r2)) 0 else 1)
        }

        fun isFuture(r: Runnable): Boolean {
            return r is Future<*>
        }

        /**
         * Threads are named with an increasing counter shared across all managers, starting at
         * cylaza_upload_0.
         */
        fun newThread(r: Runnable): Thread {
            return Thread(r, "cylaza_upload_${threadCounter.getAndIncrement()}")
        }
    }
}
