/*
 * Uploads one recording session to object storage in up to three stages: the audio file, a JSON
 * transcript built from stored sentences, and a waveform file. The stage reached is stored in the
 * upload task table, so a later call to upload resumes where the last one stopped. upload loads
 * the task and fetches an upload key from serviceRecord. It then builds a CosXmlService for that
 * key and runs the stages the stored state still needs. Each stage publishes to the shared
 * uploadProgress flow, and any failure ends with FAIL at 0f.
 */
package com.evrovan.iot.voice.doc.repo.upload

import android.app.Application
import androidx.annotation.Keep
import app.upload2.BucketConfigurer
import app.upload2.BucketConfigurer2
import app.upload2.BucketConfigurer3
import app.upload2.LifecycleCredentialProvider
import app.upload2.ServiceConfigurer
import app.business.mark.UploadState as UploadTaskState
import app.upload2.UploadState
import com.google.gson.Gson
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.ChannelsSentence
import com.evrovan.iot.voice.doc.api.GetUploadKeyRequest
import com.evrovan.iot.voice.doc.api.GetUploadKeyResponse
import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.RecordContentSentence
import com.evrovan.iot.voice.doc.api.ServiceRecord
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.UploadTaskDao
import com.evrovan.iot.voice.doc.log.Logger
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.ktx.cosBucket
import com.tencent.cos.xml.ktx.cosObject
import com.tencent.cos.xml.ktx.cosService
import com.tencent.cos.xml.ktx.transferManager
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.cos.xml.transfer.TransferStateListener
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Runs one session's upload per upload call. uploadProgress is owned by the caller and gets every
 * progress or failure update. uploadDao is internal, and this instance is passed to
 * LifecycleCredentialProvider along with the key and session id.
 */
@Keep
class RenvaRex(
    private val application: Application,
    val serviceRecord: ServiceRecord,
    internal val uploadDao: UploadTaskDao,
    private val sentenceDao: SentenceDao,
    private val uploadProgress: MutableStateFlow<UploadProgress>
) {

    /**
     * Returns the key data only for an ApiSuccessResponse with non-null data. Every other path
     * publishes FAIL and returns null, so upload stops before building a storage service.
     */
    private suspend fun getUploadKey(sessionId: String): GetUploadKeyResponse? {
        val respResult = serviceRecord.getUploadKey(GetUploadKeyRequest(sessionId))
        return if (respResult is ApiSuccessResponse) {
            val data = respResult.data
            if (data == null) {
                Logger.d("data is null $data")
                uploadProgress.value = UploadProgress(
                    sessionId,
                    UploadState.FAIL,
                    0f
                )
            }
            data
        } else {
            // Only this error code changes the stored task, moving it to FILE_IN_TRASH_ERROR;
            // upload's when block has no branch for that state. Other errors leave the task state
            // unchanged.
            if(respResult.code == "FileInTrash"){
                Logger.d("updateState: FILE_IN_TRASH")
                uploadDao.updateState(sessionId, UploadTaskState.FILE_IN_TRASH_ERROR )
            }
            Logger.d(respResult.toString())
            uploadProgress.value = UploadProgress(
                sessionId,
                UploadState.FAIL,
                0f
            )
            null
        }
    }

    /**
     * Uploads the audio file through the transfer manager and reports its result as a Boolean. A
     * non-null uploadId comes from the stored task and is handed to the transfer manager, which
     * then works with that existing upload.
     */
    private suspend fun uploadAudio(
        upload: CosXmlService,
        uploadKey: GetUploadKeyResponse,
        audioFilePath: String,
        sessionId: String,
        uploadId: String?,
    ): Boolean {

        // 创建存储桶配置器
        val bucketConfigurer = BucketConfigurer(upload, uploadKey)

        // 创建存储对象
        val cosObject = cosObject {
            bucket = cosBucket(bucketConfigurer)
            key = uploadKey.audioObjectKey
        }

        try {
            // Turns the callback-based upload task into a suspend call: the coroutine waits until
            // onFail or onSuccess resumes it. An exception resumed here is handled by the catch
            // blocks below.
            val result = suspendCancellableCoroutine<CosXmlResult> { continuation ->
                // 创建传输管理器
                val transferManager = upload.transferManager
                // 创建上传任务
                val uploadTask = transferManager.upload(cosObject.bucket.name, cosObject.key, audioFilePath, uploadId)

                // 设置结果监听
                uploadTask.setCosXmlResultListener(object : CosXmlResultListener {
                    /**
                     * 上传失败
                     * @param request 上传请求
                     * @param clientException CosXmlClientException
                     * @param serviceException CosXmlServiceException
                     */
                    override fun onFail(
                        request: CosXmlRequest?,
                        clientException: CosXmlClientException?,
                        serviceException: CosXmlServiceException?
                    ) {
                        // The client exception wins when both are present. A service exception
                        // reaches the CosXmlServiceException branch, and a client exception
                        // reaches the generic one.
                        continuation.resumeWithException(clientException ?: serviceException!!)
                    }

                    /**
                     * 上传成功
                     * @param request 上传请求
                     * @param result 上传结果
                     */
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                        // The non-null result is later printed with printResult and then
                        // discarded; only the Boolean leaves this method.
                        continuation.resume(result as CosXmlResult)
                    }
                })

                // 设置进度监听
                var _uploadId = false
                // Each callback can publish a progress fraction and, at most once per attempt,
                // store the upload id.
                uploadTask.setCosXmlProgressListener(object : CosXmlProgressListener {
                    /**
                     * 上传进度回调
                     * @param complete 已上传大小
                     * @param target 总大小
                     */
                    override fun onProgress(complete: Long, target: Long) {
                        Logger.d("audio upload onProgress: $complete / $target")
                        // When complete equals target, nothing is published, so this listener
                        // never reports 1.0. For example, 512 of 2048 bytes publishes 0.25.
                        if(target != complete){
                            uploadProgress.value = UploadProgress(
                                sessionId,
                                UploadState.UPLOADING,
                                (complete.toFloat()/target.toFloat())
                            )
                        }

                        // The id is stored as soon as the task exposes a non-blank one, so an
                        // interrupted attempt can later pass it back in through
                        // uploadTask.uploadId. The _uploadId flag keeps this to one database write
                        // per attempt.
                        val uploadId = uploadTask.uploadId
                        if (_uploadId.not() && uploadId.isNullOrBlank().not()){
                            Logger.d("audio upload uploadId: $uploadId")
                            // The listener is not a suspend function, so the DAO call blocks the
                            // callback thread until the write finishes.
                            runBlocking {
                                uploadDao.updateUploadId(sessionId, uploadId)
                            }
                            _uploadId = true
                        }
                    }
                })

                // 设置状态监听
                uploadTask.setTransferStateListener(LoggingTransferStateListener)
            }
            Logger.d("audio upload: ${result.printResult()}")
            // The state advances before returning true, so a later call starts at the text stage
            // and skips the audio stage.
            uploadDao.updateState(sessionId, UploadTaskState.UPLOAD_TEXT_FILE)
            return true
        } catch (ex: CosXmlServiceException) {
            // On a 404 the stored upload id is cleared, so the next attempt passes an empty id
            // instead of the one the service rejected.
            if(ex.statusCode == 404){
                uploadDao.updateUploadId(sessionId, "")
            }
            Logger.e("audio upload fail", ex)
            uploadDao.updateState(sessionId, UploadTaskState.FAIL_ON_UPLOAD_AUDIO)
        } catch (ex: Exception) {
            Logger.e("audio upload fail", ex)
            uploadDao.updateState(sessionId, UploadTaskState.FAIL_ON_UPLOAD_AUDIO)
        }
        // Reached only after one of the catch blocks has stored FAIL_ON_UPLOAD_AUDIO.
        uploadProgress.value = UploadProgress(
            sessionId,
            UploadState.FAIL,
            0f
        )
        return false
    }

    /**
     * Builds the transcript from the current sentences and writes it to a local file. It then
     * uploads that file under asrObjectKey.
     */
    private suspend fun uploadText(
        upload: CosXmlService,
        uploadKey: GetUploadKeyResponse,
        sessionId: String
    ): Boolean {

        // first() takes a single snapshot of the sentence flow. If there are no sentences, the
        // upload still goes ahead with one channel holding an empty list.
        val sentences = sentenceDao.getSentence(sessionId).first()
        val resultSentences = sentences.map { result ->
            RecordContentSentence(
                start = result.startAt,
                end = result.endAt,
                text = result.content,
                id = result.id.toString(),
                stop = result.isStop
            )
        }
        // All sentences go into a single channel with index 0.
        val result = RecordContent(versionInfo = null, channels = listOf(ChannelsSentence(index = 0, sentences = resultSentences)))
        // Gson serializes the RecordContent with its null versionInfo. The resulting JSON string
        // is the whole content of the uploaded file.
        val text = Gson().toJson(result, RecordContent::class.java)

        // 创建本地文件
        val localFile = File(application.getExternalFilesDir("text"), "$sessionId.txt")
        // The file is named after the session in the app's "text" external files directory. Any
        // earlier transcript for the session is overwritten, so a retry uploads fresh content.
        localFile.writeText(text)

        // 创建存储桶配置器
        val bucketConfigurer = BucketConfigurer2(upload, uploadKey)

        // 创建存储对象
        val cosObject = cosObject {
            bucket = cosBucket(bucketConfigurer)
            key = uploadKey.asrObjectKey
        }

        try {
            // The suspend upload throws on failure, and the catch below turns that into
            // FAIL_ON_UPLOAD_OTHER.
            val result = cosObject
                .upload(File(localFile.path),onProgress = TextProgressLogger, onState = TextStateLogger)
            Logger.d("text upload: ${result.printResult()}")
            // 0.99 marks progress short of completion, because the wave stage still follows.
            uploadProgress.value = UploadProgress(
                sessionId,
                UploadState.UPLOADING,
                0.99f
            )
            // The next call resumes at the wave stage, so the text upload is not repeated.
            uploadDao.updateState(sessionId, UploadTaskState.UPLOAD_WAVE_FILE)
            return true
        } catch (ex: Exception) {
            Logger.e("audio upload fail", ex)
            uploadDao.updateState(sessionId, UploadTaskState.FAIL_ON_UPLOAD_OTHER)
        }
        uploadProgress.value = UploadProgress(
            sessionId,
            UploadState.FAIL,
            0f
        )
        return false
    }

    /**
     * Uploads the waveform file under waveformKey. Success sets the task to CREATE_SESSION.
     */
    private suspend fun uploadWave(
        upload: CosXmlService,
        uploadKey: GetUploadKeyResponse,
        sessionId: String,
        wavePath: String
    ): Boolean {

        // 创建本地文件
        val localFile = File(wavePath)
        // A missing wave file counts as success. The task state and progress are left unchanged,
        // so upload returns true while the stored state is still whatever the earlier stage wrote.
        if(!localFile.exists()){
            return true
        }

        // 创建存储桶配置器
        val bucketConfigurer = BucketConfigurer3(upload, uploadKey)

        // 创建存储对象
        val cosObject = cosObject {
            bucket = cosBucket(bucketConfigurer)
            key = uploadKey.waveformKey
        }

        try {
            val result =cosObject
                .upload(localFile,onProgress = WaveProgressLogger, onState = WaveStateLogger)
            Logger.d("wave upload: ${result.printResult()}")
            uploadProgress.value = UploadProgress(
                sessionId,
                UploadState.UPLOADING,
                0.99f
            )
            // CREATE_SESSION has no branch in upload's when block, so calling upload again for
            // this session returns false.
            uploadDao.updateState(sessionId, UploadTaskState.CREATE_SESSION)
            return true
        } catch (ex: Exception) {
            Logger.e("audio upload fail", ex)
            uploadDao.updateState(sessionId, UploadTaskState.FAIL_ON_UPLOAD_OTHER)
        }
        uploadProgress.value = UploadProgress(
            sessionId,
            UploadState.FAIL,
            0f
        )
        return false
    }

    /**
     * Returns true only if every stage it runs succeeds. A false result always comes with a FAIL
     * progress update, except in the when block's else branch.
     */
    suspend fun upload(sessionId: String, audioFilePath: String, wavePath: String): Boolean {
        val uploadTask = uploadDao.getUploadTask(sessionId)
        Logger.d("renvaRex: $uploadTask")
        // A session with no stored task fails at once, without requesting an upload key.
        if(uploadTask == null){
            uploadProgress.value = UploadProgress(
                sessionId,
                UploadState.FAIL,
                0f
            )
            return false
        }
        // A fresh key is requested on every call, including resumed ones. Stages that are skipped
        // still cost this request.
        val uploadKey = getUploadKey(sessionId)
        if (uploadKey == null){
            uploadProgress.value = UploadProgress(
                sessionId,
                UploadState.FAIL,
                0f
            )
            return false
        }
        // The service is rebuilt for each call from the key just fetched. The credential provider
        // gets the builder, the key, this instance and the session id.
        val cosXmlService = cosService(application.applicationContext) {
            configuration(ServiceConfigurer(uploadKey))
            credentialProvider(
                LifecycleCredentialProvider(
                    this,
                    uploadKey,
                    this@RenvaRex,
                    sessionId
                )
            )
        }

        // Resumes from the persisted state, so each stage runs only if every earlier stage already
        // succeeded. CREATE (a new task) and UPLOAD_AUDIO_FILE run audio, text and wave; UPLOAD_TEXT_FILE skips
        // audio; UPLOAD_WAVE_FILE runs only the wave stage. Any other state returns false without
        // touching progress.
        when (uploadTask.state) {

            UploadTaskState.UPLOAD_AUDIO_FILE, UploadTaskState.CREATE -> {
                // The state is written before the upload starts, so an interrupted first attempt
                // resumes at the audio stage rather than CREATE.
                uploadDao.updateState(sessionId, UploadTaskState.UPLOAD_AUDIO_FILE)
                // The .also blocks use non-local returns. A false stage result returns from upload
                // at once; otherwise the last block returns the wave result. For example, audio
                // true and then text false returns false, with the state left at
                // FAIL_ON_UPLOAD_OTHER.
                return uploadAudio(
                    upload = cosXmlService,
                    uploadKey = uploadKey,
                    audioFilePath = audioFilePath,
                    sessionId = sessionId,
                    uploadId = uploadTask.uploadId
                ).also {
                    Logger.d("renvaRex: uploadAudio $it")
                    if (it.not()){
                        return it
                    }
                }.also {
                    uploadText(upload = cosXmlService, uploadKey = uploadKey, sessionId = sessionId).also {
                        Logger.d("renvaRex: uploadText $it")
                        if(it.not()){
                            return it
                        }
                    }
                }.also {
                    return uploadWave(upload = cosXmlService,
                        uploadKey = uploadKey,
                        sessionId = sessionId,
                        wavePath = wavePath).also {
                        Logger.d("renvaRex: uploadWave $it")
                    }
                }
            }

            UploadTaskState.UPLOAD_TEXT_FILE -> {
                // Same chaining as above, but starting at the text stage; the stored uploadId is
                // not needed here.
                return uploadText(upload = cosXmlService, uploadKey = uploadKey, sessionId = sessionId).also {
                    Logger.d("renvaRex: uploadText $it")
                    if(it.not()){
                        return it
                    }
                }.also {
                    return uploadWave(upload = cosXmlService,
                        uploadKey = uploadKey,
                        sessionId = sessionId,
                        wavePath = wavePath).also {
                        Logger.d("renvaRex: uploadWave $it")
                    }
                }
            }

            UploadTaskState.UPLOAD_WAVE_FILE -> {
                return uploadWave(upload = cosXmlService,
                    uploadKey = uploadKey,
                    sessionId = sessionId,
                    wavePath = wavePath).also {
                    Logger.d("renvaRex: uploadWave $it")
                }
            }
            else -> {
                // This includes the failure states written by the stages, FILE_IN_TRASH_ERROR and
                // CREATE_SESSION. upload never retries a task in any of these states.
                return false
            }
        }
    }

    /**
     * Stateless singletons used as listeners; they only log and never change progress or stored
     * state.
     */
    private object LoggingTransferStateListener : TransferStateListener {
        override fun onStateChanged(state: TransferState) {
            Logger.d("audio upload state is : $state")
        }
    }

    /**
     * Passed as onProgress to the text upload. Progress for that stage is only logged, never
     * published.
     */
    private object TextProgressLogger : (Long, Long) -> Unit {
        override fun invoke(complete: Long, target: Long) {
            Logger.d("text upload onProgress: $complete / $target")
        }
    }

    /**
     * Passed as onState to the text upload, so that stage's transfer state changes show up only in
     * the log.
     */
    private object TextStateLogger : (TransferState) -> Unit {
        override fun invoke(state: TransferState) {
            Logger.d("text upload state is : $state")
        }
    }

    /**
     * Passed as onProgress to the wave upload. As with text, only the fixed 0.99 after success
     * reaches uploadProgress.
     */
    private object WaveProgressLogger : (Long, Long) -> Unit {
        override fun invoke(complete: Long, target: Long) {
            Logger.d("wave upload onProgress: $complete / $target")
        }
    }

    /**
     * Passed as onState to the wave upload and only logs each transfer state change.
     */
    private object WaveStateLogger : (TransferState) -> Unit {
        override fun invoke(state: TransferState) {
            Logger.d("wave upload state is : $state")
        }
    }
}
