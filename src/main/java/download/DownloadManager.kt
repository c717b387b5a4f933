/*
 * Queues file downloads, runs them on five worker coroutines and publishes the last progress for
 * each tag. addTask marks a new tag START in progressMap and sends the task to an unbounded
 * channel. Each worker takes one task at a time, asks the server for the size and compares it with
 * the local file to fail, report success, delete the file, or download, resuming with a range
 * header. Download updates travel from an OkHttp callback through a channelFlow into progressMap
 * and progressFlow, and on success the file path is saved through sessionDao for the task's type.
 */
package download

import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.log.Tracker
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

@ExperimentalCoroutinesApi
class DownloadManager(val sessionDao: SessionDao) {
    /**
     * Replay 1 with DROP_OLDEST means emit never suspends and a new collector gets the latest
     * emission; each emission passes the shared progressMap itself, not a copy.
     */
    private val progressFlow = MutableSharedFlow<Map<String, DownloadProgress>>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Being unlimited, addTask's trySend does not fail for lack of room; the five workers compete
     * for tasks, and each task is received by one worker.
     */
    private val taskChannel = Channel<DownloadTaskInfo>(Channel.UNLIMITED)

    private val httpClient = OkHttpClient()
    /**
     * Holds the last DownloadProgress per tag, written by addTask and by the workers; addTask
     * reads it to decide whether a tag may be queued.
     */
    private val progressMap = ConcurrentHashMap<String, DownloadProgress>()

    /**
     * Null when the tag was never added or was removed after a sizeless probe.
     */
    fun getState(tag: String) = progressMap[tag]?.state

    /**
     * Five threads for the five workers launched in init, since each worker blocks its thread in
     * execute() during the size probe.
     */
    private val executors = Executors.newFixedThreadPool(5)

    init {
        for (i in 1..5) {
            GlobalScope.launch(executors.asCoroutineDispatcher()) {
                while (true) {
                    val task = taskChannel.receive()
                    val file = File(task.filePath)
                    var fileLength = file.length()
                    Logger.d("${task.tag} start")
                    val request = Request.Builder().url(task.url).build()
                    // The probe is a full request whose body is closed once its length is read; -1
                    // stands for no usable size, whether from an error, a non-success reply, an
                    // unknown length or a zero length.
                    val contentLength = try {
                        val response = httpClient.newCall(request).execute()
                        if (response != null && response.isSuccessful) {
                            val contentLength: Long = response.body!!.contentLength()
                            response.body!!.close()
                            if (contentLength == 0L) -1L else contentLength
                        } else {
                            -1L
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        -1L
                    }
                    Logger.d("${task.tag} fileLength: $fileLength contentLength: $contentLength")
                    // 1. 文件无效
                    if (contentLength == -1L) {
                        // With no size, an existing partial file is left alone and no state is
                        // emitted; a START set by addTask is cleared so the tag can be queued again.
                        if (fileLength == 0L) {
                            // An empty or missing file with no size is a failure, reported with
                            // progress 100.
                            progressMap[task.tag] =
                                DownloadProgress(task.tag, DownloadState.FAIL, 100f)
                            progressFlow.emit(progressMap)
                        } else if (progressMap[task.tag]?.state == DownloadState.START) {
                            progressMap.remove(task.tag)
                        }
                        continue
                    }

                    // 2. 文件下载完成
                    if (fileLength == contentLength) {
                        progressMap[task.tag] =
                            DownloadProgress(task.tag, DownloadState.SUCCESS, 100f)
                        progressFlow.emit(progressMap)
                        continue
                    }

                    // 3. 删除脏文件，重新下载
                    if (fileLength > contentLength) {
                        file.delete()
                        fileLength = 0L
                    }

                    // collect suspends until the callback closes the channel, so a worker finishes
                    // one download before it receives the next task.
                    channelFlow {
                        val file = File(task.filePath)
                        val url = task.url
                        val tag = task.tag
                        val contentLen = contentLength
                        val requestBuilder = Request.Builder().url(url)
                        // The range start is fileLength (0 after a delete), so this header
                        // is sent only when the file survived; e.g. 4096 local bytes gives
                        // "bytes=4096-".
                        if (file.length() != 0L) {
                            Logger.d("${task.tag} RANGE bytes=" + fileLength + " " + url)
                            requestBuilder.header("RANGE", "bytes=$fileLength-")
                        }
                        val request = requestBuilder.build()
                        // The callback runs outside this flow, so results are pushed with
                        // trySendBlocking and the flow ends only when the channel is closed.
                        httpClient.newCall(request).enqueue(object : Callback {
                            override fun onFailure(call: Call, e: IOException) {
                                trySendBlocking(DownloadProgress(tag, DownloadState.FAIL, 0f))
                                channel.close()
                            }

                            // A non-success status is reported as FAIL with progress 1, and the
                            // body is closed before ending the flow.
                            override fun onResponse(call: Call, response: Response) {
                                val totalLength = response.header("Content-Length")
                                Logger.d("code: " + response.code + " totalLength: " + totalLength)
                                if (!response.isSuccessful) {
                                    trySendBlocking(DownloadProgress(tag, DownloadState.FAIL, 1f))
                                    response.body?.close()
                                    channel.close()
                                    return
                                }
                                var `is`: InputStream? = null
                                var fos: FileOutputStream? = null
                                val buf = ByteArray(32 * 1024)
                                var len = 0
                                var sum: Long = 0
                                try {
                                    `is` = response.body!!.byteStream()
                                    // Appending on a 206 reply keeps the bytes already on disk, so
                                    // the resumed body continues the partial file; a full body
                                    // replaces it.
                                    val resumed = response.code == 206
                                    fos = FileOutputStream(file, resumed)
                                    while (`is`!!.read(buf).also { len = it } != -1) {
                                        fos.write(buf, 0, len)
                                        sum += len.toLong()
                                        // 下载进度百分比
                                        val progress = ((if (resumed) fileLength else 0L) + sum).toFloat() / contentLen * 100
                                        trySendBlocking(DownloadProgress(tag, DownloadState.DOWNLOADING, progress))
                                    }
                                    fos.flush()
                                    // SUCCESS is sent only after the stream reaches its end and
                                    // the bytes are flushed.
                                    trySendBlocking(DownloadProgress(tag, DownloadState.SUCCESS, 100f))
                                } catch (e: Exception) {
                                    Logger.d(e.toString())
                                    trySendBlocking(DownloadProgress(tag, DownloadState.FAIL, 1f))
                                } finally {
                                    try {
                                        `is`?.close()
                                    } catch (ignored: IOException) {
                                    }
                                    try {
                                        fos?.close()
                                    } catch (ignored: IOException) {
                                    }
                                    // Closing here, after both streams, ends awaitClose and lets
                                    // the worker's collect return.
                                    channel.close()
                                }
                            }
                        })

                        awaitClose { }
                    }
                        .collect {
                            // Every update replaces the tag's entry before it is emitted, so
                            // getState sees DOWNLOADING, SUCCESS or FAIL as it arrives.
                            progressMap[it.tag] = it
                            progressFlow.emit(progressMap)
                            when (it.state) {
                                // On success the saved path depends on the task type; only audio
                                // tasks send tracker events, on both success and failure.
                                DownloadState.SUCCESS ->
                                    when (task.type) {
                                        TaskType.TYPE_AUDIO -> {
                                            sessionDao.updateMp3Path(task.sessionId, task.filePath)
                                            Tracker.send("rec", "audio", "download_suc", null)
                                        }
                                        TaskType.TYPE_WAVE -> {
                                            sessionDao.updateWavePath(task.sessionId, task.filePath)
                                        }
                                    }

                                DownloadState.FAIL ->
                                    when (task.type) {
                                        TaskType.TYPE_AUDIO -> {
                                            Tracker.send("rec", "audio", "download_f", null)
                                        }
                                        else -> {}
                                    }
                                else -> {}
                            }
                        }
                    Logger.d("${task.tag} finish")
                }
            }
        }
    }

    /**
     * Only a tag with no state or a FAIL state is queued; tags in START, DOWNLOADING or SUCCESS
     * are ignored, which keeps a tag from running twice at once.
     */
    fun addTask(task: DownloadTaskInfo) {
        val state = progressMap[task.tag]
        Logger.d("addDownloadTask tag: ${task.tag} state: ${state?.state}")
        if (state == null || state.state == DownloadState.FAIL) {
            val file = File(task.filePath)
            // An existing file for a failed tag is queued without resetting state, so it stays FAIL
            // until a worker reports again.
            if (!file.exists() || state == null) {
                runBlocking {
                    progressMap[task.tag] =
                        DownloadProgress(task.tag, DownloadState.START, 0f)
                }
            }
            taskChannel.trySend(task)
        }
    }
}
