package com.tencent.docs.app.jsplugins

import activity.FlutterEngineManager
import android.os.SystemClock
import android.util.Base64
import bridge.callback.JsBridgeCall
import com.tencent.mars.xlog.Log
import app.common.FileNameUtil
import app.panel.config.ReportRecord
import image.ImageUrlFetcher
import app.print.PrintDelegate
import app.dorratix.WebPermission
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import org.json.JSONObject

class DocxApiExtension {

    /**
     * 直接通用权限申请方法
     */
    class PermissionRequestFunction(
        private val receiver: DocxApiExtension,
    ) : (WebPermission) -> Boolean {
        override fun invoke(permission: WebPermission): Boolean = receiver.permissionRequest(permission)
    }

    /**
     * 构造接收打印结果回调对象，重写invoke(成功、失败均通过回调函数返回)。
     *
     * @param callback Docx前端提供的打印结果回调。
     * @property  startTime 记录打印任务的开始时间。
     */
    class PrintResultCallback(
        private val caller: JsBridgeCall,
        private val callback: String,
        private val startTime: Long,
        private val docId: String,
        private val options: JSONObject?,
    ) : (Boolean) -> Unit {

        override fun invoke(success: Boolean) {
            onPrintResult(success)
        }

        private fun onPrintResult(success: Boolean) {
            if (success) {
                // Code 0 tells the front end that printing succeeded, and code 2 that it failed.
                val jsonObject = JSONObject().apply {
                    put("code", 0)
                }
                caller.sendCallbackArgs(callback, jsonObject.toString())
                // On success the elapsed time since startTime is reported. The failure branch
                // reports without a duration.
                FlutterEngineManager.pluginR?.reportWebViewToPdfDuration(System.currentTimeMillis() - startTime)
                (FlutterEngineManager.pluginR?.delegate as PrintDelegate?)?.printDocs(
                    docId,
                    mapOf(
                        "orientation" to options?.optString("orientation")
                    )
                )
            } else {
                val jsonObject = JSONObject().apply {
                    put("code", 2)
                    put("msg", "打印流程失败")
                }
                caller.sendCallbackArgs(callback, jsonObject.toString())
                FlutterEngineManager.pluginR?.reportWebViewToPdfDuration()
            }
        }
    }

    // 按缓冲区大小分片读取图片文件，以Base64逐片发送
    private fun imageTransformFlow(
        filePaths: List<String>,
        docxApi: DocxApiExtension,
    ): Flow<ReportRecord> = channelFlow {
        // File reads and Base64 encoding run on the IO dispatcher.
        withContext(Dispatchers.IO) {
            for (index in 0 until filePaths.size) {
                // Every patch of one file carries the same sendTime, taken before the file is
                // opened, so the patches can be grouped by time as well as by fileId.
                val sendTime = SystemClock.elapsedRealtime()
                val filePath = filePaths[index]
                try {
                    BufferedInputStream(FileInputStream(filePaths[index])).use { inputStream ->
                        val data = ByteArray(docxApi.bufferSize)
                        var mTmpLen = 0
                        var patchId = 0
                        var completd = false
                        val extension = FileNameUtil.getExtensionWithoutPoint(filePath).toLowerCase()
                        while (inputStream.read(data).also { mTmpLen = it } != -1) {
                            // A chunk counts as the file's last when the stream reports no more
                            // bytes available after this read, so "completed" is true on the final
                            // patch of each file.
                            completd = inputStream.available() <= 0
                            val sendData = if (completd) {
                                // On the last chunk the buffer is trimmed to the bytes actually
                                // read.
                                data.copyOfRange(0, mTmpLen)
                            } else {
                                data
                            }
                            // Only the first mTmpLen bytes are encoded, so stale bytes left in the
                            // reused buffer from an earlier read never reach the output. For
                            // example, a final read of 100 bytes into a 4096-byte buffer encodes
                            // just those 100.
                            val encodeData = Base64.encodeToString(sendData, 0, mTmpLen, Base64.DEFAULT)
                            // True only for the last chunk of the last path, which tells the
                            // receiver that the whole batch is done.
                            val isAllCompleted = completd && index == filePaths.size - 1
                            val imageData = JSONObject().apply {
                                put("retcode", docxApi.lastResultCode)
                                put("fileId", filePath)
                                put("patchId", patchId)
                                put("data", encodeData)
                                put("extension", extension)
                                put("completed", completd)
                                put("sendTime", sendTime)
                                put("isAllCompleted", isAllCompleted)
                            }
                            val transformData = ReportRecord(
                                fileId = filePath,
                                retCode = docxApi.lastResultCode,
                                reportData = imageData.toString(),
                                reportTime = sendTime,
                                isLastPatch = completd,
                            )
                            send(transformData)
                            Log.d(
                                docxApi.TAG,
                                "transformImageFile fileId:${filePath}, patchId:$patchId, extension:$extension, completed:$completd, isAllCompleted:$isAllCompleted",
                            )
                            // Patch ids restart at 0 for each file and count up by one per chunk
                            // in read order.
                            patchId++
                        }
                    }
                } catch (e: FileNotFoundException) {
                    // A missing file still emits one record marked as its last patch, with no data
                    // and the default result code, so the collector is not left waiting on that
                    // file.
                    Log.e(docxApi.TAG, "file isn't found: $filePath, exception: $e")
                    send(
                        ReportRecord(
                            filePath,
                            docxApi.defaultResultCode,
                            null,
                            sendTime,
                            true,
                        ),
                    )
                } catch (e: IOException) {
                    // Read errors are reported the same way as a missing file, and the loop moves
                    // on to the next path.
                    Log.e(docxApi.TAG, "io exception: $filePath, exception: $e")
                    send(
                        ReportRecord(
                            filePath,
                            docxApi.defaultResultCode,
                            null,
                            sendTime,
                            true,
                        ),
                    )
                }
            }
            // The flow closes once every path has been handled.
            close()
        }
    }

    /**
     * Sends the fetched url to the callback name held in urlRef.
     */
    private class ImageUrlCallback(
        private val urlRef: Ref.ObjectRef<String>,
        private val caller: JsBridgeCall,
    ) : ImageUrlFetcher.UrlCallback {
        override fun onResult(url: String?) {
            // Nothing is sent when either the callback name or the url is null or empty.
            if (urlRef.element.isNullOrEmpty() || url.isNullOrEmpty()) {
                return
            }
            val jsonObject = JSONObject().apply {
                put("url", url)
            }
            caller.sendCallbackArgs(urlRef.element, jsonObject.toString())
        }
    }
}
