/*
 * Keeps a session's recognized text consistent between the local database and the remote transfer
 * service, and pulls record metadata from the server into a local Session row. saveEditResult
 * turns the spans of an edited paragraph into per-sentence text. It writes that text remotely
 * first when the session's transferState is non-zero, otherwise only locally. Remote saves
 * answered with a "SystemBusy" status are parked in pendingContents, and saveErrorEdit clears that
 * map after a successful save. syncRecord fetches record info from the server and then inserts or
 * updates the local session.
 */
package app.session

import android.app.Application
import android.widget.EditText
import app.doc.transfer.IdSpan
import app.sentence.Sentence2
import app.user.UserIdAwaiter
import app.user.UserStore
import com.evrovan.iot.arch.api.ApiSuccessResponse
import com.evrovan.iot.voice.doc.api.ChannelsSentence
import com.evrovan.iot.voice.doc.api.ContentVersionInfo
import com.evrovan.iot.voice.doc.api.RecordContent
import com.evrovan.iot.voice.doc.api.RecordContentSentence
import com.evrovan.iot.voice.doc.api.RecordInfo
import com.evrovan.iot.voice.doc.api.ServiceTransfer
import com.evrovan.iot.voice.doc.api.StartTransferRequest
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import com.evrovan.iot.voice.doc.db.MarkDao
import com.evrovan.iot.voice.doc.db.SentenceDao
import com.evrovan.iot.voice.doc.db.Session
import com.evrovan.iot.voice.doc.db.SessionDao
import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.BaseFailResult
import com.evrovan.iot.voice.doc.provider.BaseResult
import com.evrovan.iot.voice.doc.provider.BaseSuccessResult
import com.evrovan.iot.voice.doc.repo.file.SessionFile
import kotlinx.coroutines.runBlocking
import java.util.ArrayList
import java.util.Comparator
import java.util.HashMap

/**
 * Several collaborators overlap: remoteSource serves syncRecord, while sessionRemoteSource serves
 * both save paths.
 */
class RecordSyncRepository(
    private val application: Application,
    val localSource: SessionLocalStore,
    private val userDataStore: UserStore,
    val remoteSource: RecordTransferRepository,
    private val serviceTransfer: ServiceTransfer,
    val sentenceDao: SentenceDao,
    private val sessionDao: SessionDao,
    val markDao: MarkDao,
    private val sessionRemoteSource: RecordTransferRepository,
) {

    /**
     * Keyed as "sessionId_paragraphStartAt", so a later busy save of the same paragraph replaces
     * the earlier request.
     */
    var pendingContents = HashMap<String, RecordContent>()

    /**
     * Returns false when the session is missing or the remote save returns null; in both cases
     * nothing is written locally.
     */
    suspend fun saveEditResult(
        paragraph: Paragraph,
        editText: EditText,
        sessionId: String
    ): Boolean {
        val editContent = editText.text.toString()
        val ids = editText.text.getSpans(0, editText.length(), IdSpan::class.java)
        val idContents = HashMap<String, String>()
        var lastIndex = -1

        Logger.d("saveEditResult[]--editTextContent = ${editText.text}")
        // Each span's text runs from the previous span's end to its own end. The first span is
        // widened to start at 0, and the last is widened to the end of the text. For text of
        // length 20 with spans [2,8) and [8,15), the contents become 0..8 and 8..20.
        for ((index, span) in ids.withIndex()) {
            var start = editText.text.getSpanStart(span)
            var end = editText.text.getSpanEnd(span)

            val content =
                if (lastIndex == -1) {
                    if (start > 0)
                        start = 0
                    // A lone span is both first and last, so it covers the whole text.
                    if (ids.size == 1 && editContent.length > end)
                        end = editContent.length
                    val ss = editText.text.subSequence(start, end).toString()
                    ss
                } else {
                    val ss = if (index == ids.size - 1 && editContent.length > end) {
                        editText.text.subSequence(lastIndex, editContent.length).toString()
                    } else {
                        editText.text.subSequence(lastIndex, end).toString()
                    }
                    ss
                }

            Logger.d("saveEditResult[]--spanId = ${span.id}, start = $start, end = $end, editText.length = ${editContent.length}, lastIndex = $lastIndex, content = $content")
            // The part of the span id before "_" is the sentence id, so two spans sharing that
            // prefix leave only the later text.
            idContents[span.id.substringBefore("_")] = content

            // The end of the unwidened span, not the widened one, becomes the next span's starting
            // point.
            lastIndex = end
        }

        val fetchSession = sessionDao.getSessionById(sessionId) ?: return false

        //region 本地保存数据库
        val modifyTime = System.currentTimeMillis()
        val editingIds = ids.mapTo(ArrayList(ids.size)) { "${it.id.substringBefore("_")}" }
        // Text with no spans goes entirely to the paragraph's first sentence, so the paragraph
        // must have at least one sentence here.
        if (editContent.isNotEmpty() && ids.isEmpty()) {
            idContents[paragraph.sentences[0].sentence.sentenceId] = editContent
            editingIds.add(paragraph.sentences[0].sentence.sentenceId)
        }
        // Sentences whose ids were not among the edited spans are written with empty text.
        var sentences =
            paragraph.sentences.map {
                 if (editingIds.contains(it.sentence.sentenceId))
                     RecordContentSentence(
                         it.sentence.sentenceId,
                         it.sentence.startAt,
                         it.sentence.endAt,
                         idContents[it.sentence.sentenceId] ?: "",
                         it.sentence.isStop
                     )
                else
                     RecordContentSentence(
                         it.sentence.sentenceId,
                         it.sentence.startAt,
                         it.sentence.endAt,
                         "",
                         it.sentence.isStop
                     )
        }
        // Sorting by start keeps the sentence order independent of span order.
        val contentSentences= sentences.sortedWith(StartTimeComparator<RecordContentSentence>())

        //endregion

        if (fetchSession.transferState != 0) {
            //本地保存远程备份
            val apiRequest = RecordContent(
                null,
                listOf(ChannelsSentence(0, contentSentences))
            )
            Logger.d("saveEditResult[]--contentSentences = $contentSentences, sentence.size = ${contentSentences.size}")
            // When transfer is enabled the remote save comes first, so a null response leaves the
            // local database unchanged.
            val apiResponse = sessionRemoteSource.saveTransferResult(fetchSession.sessionId, apiRequest)
            Logger.d("saveEditResult, apiResponse:$apiResponse")
            if (apiResponse == null) {
                return false
            }
            sentenceDao.updateContents(contentSentences)
            // The server's lastEditTime, not the local clock, becomes the modify time so both
            // sides report the same version.
            sessionDao.updateModifyTime(sessionId, apiResponse.versionInfo.lastEditTime)
            Logger.d("saveEditResult[]--code = ${apiResponse.status}")
            // A busy status still counts as success; the request is kept for a later retry.
            if (apiResponse.status?.code.equals("SystemBusy")) {
                pendingContents["${fetchSession.sessionId}_${paragraph.startAt}"] = apiRequest
            }

        } else {
            sentenceDao.updateContents(contentSentences)
            // Without a transfer, the local clock taken before the edit was parsed is used.
            sessionDao.updateModifyTime(sessionId, modifyTime)
        }
        return true
    }

    /**
     * A null info skips the version update, but the sentences are still written.
     */
    suspend fun updateInfo(sessionId: String, info: ContentVersionInfo?, sentences: List<Sentence2>) {
        Logger.d("updateInfo $sessionId $info")
        info?.apply {
            localSource.updateVersionInfo(sessionId, mainFormatVer, subFormatVer, lastEditTime)
        }
        if (sentences.isNotEmpty()) {
            sentences.forEach {
                // Sentences whose start comes after their end are only logged, and they are saved
                // unchanged.
                if (it.startAt > it.endAt) {
                    Logger.d("updateSentenceInfo[]--id = ${it.sentenceId}, start = ${it.startAt}, end = ${it.endAt}")
                }
            }
        }
        sentenceDao.updateSentences(sessionId, sentences)
    }

    suspend fun startTransfer(userId: String, sessionId: String, fileUrl: String): Boolean {
        val response = serviceTransfer.startTransfer(
            StartTransferRequest(
                userId,
                sessionId,
                fileUrl
            )
        )
        // Any response other than ApiSuccessResponse yields false.
        return response is ApiSuccessResponse
    }

    /**
     * Unlike saveEditResult, this save ignores transferState and sends the given sentences to the
     * server unconditionally.
     */
    suspend fun saveErrorEdit(sessionId: String, contentSentences: ArrayList<RecordContentSentence>): Boolean {
        val apiRequest = RecordContent(
            null,
            listOf(ChannelsSentence(0, contentSentences))
        )
        val apiResponse = sessionRemoteSource.saveTransferResult(sessionId, apiRequest)
        if (apiResponse == null) {
            return false
        }
        // All pending contents are cleared once the save succeeded; a failed save keeps them.
        pendingContents.clear()
        Logger.d("saveErrorEdit, apiResponse:$apiResponse")
        sentenceDao.updateContents(contentSentences)
        sessionDao.updateModifyTime(sessionId, apiResponse.versionInfo.lastEditTime)
        return true
    }

    suspend fun syncRecord(sessionId: String): BaseResult {
        // The user id is awaited in a blocking call inside this suspend function.
        val userId = runBlocking { UserIdAwaiter(userDataStore)() }
        if (userId.isBlank()) {
            // A blank user id stops the sync before any network call.
            return BaseFailResult("")
        }
        val result = remoteSource.fetchRecordInfo(sessionId)
        // Failures, null results and records whose recordState is 0 are returned as they are,
        // without touching the local database.
        if (result !is BaseSuccessResult<*>) {
            return result
        }
        if (result.result == null) return result
        val recordInfo = result.result as RecordInfo
        if (recordInfo.recordState == 0) {
            return result
        }
        val localSession = sessionDao.getSessionSync(sessionId)
        // Local file paths are set only when the server provides the matching URL; otherwise they
        // stay empty.
        val pcmPath = if (recordInfo.audioUrl.isNotBlank()) SessionFile.getRecognizeFile(application, sessionId, recordInfo.audioUrl).path else ""
        val wavePath = if (recordInfo.waveformUrl.isNotBlank()) SessionFile.getWaveFile(application, sessionId).path else ""
        // The row is rebuilt from server data with fixed defaults, including a play speed of 1.0f,
        // so an update overwrites local values such as a speed set through updateSpeed.
        val localRecord = Session(
            userId,
            sessionId,
            recordInfo.title,
            "",
            recordInfo.audioCreateTime,
            recordInfo.transLanguage,
            "",
            0L,
            recordInfo.duration,
            recordInfo.location,
            pcmPath,
            "",
            wavePath,
            recordInfo.recordState,
            1.0f,
            "1",
            "0",
            0L
        )
        if (localSession == null) {
            localSource.insertSession(localRecord)
        } else {
            localSource.updateSession(localRecord)
        }
        return result
    }

    suspend fun updateSpeed(sessionId: String, speed: Float) {
        localSource.updatePlaySpeed(sessionId, speed)
    }

    suspend fun updateDuration(sessionId: String, duration: Long) {
        sessionDao.updateDuration(sessionId, duration)
    }

    suspend fun updateTitle(sessionId: String, title: String) {
        localSource.updateTitle(sessionId, title)
    }

    /**
     * Orders RecordContentSentence items by start; T is not used, and any other element type fails
     * the cast with ClassCastException.
     */
    class StartTimeComparator<T> : Comparator<Any> {//时间排序
        override fun compare(p0: Any?, p1: Any?): Int {
            return compareValues((p0 as RecordContentSentence).start, (p1 as RecordContentSentence).start)
        }
    }
}
