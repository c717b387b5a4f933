/*
 * Uploads a local file to a COS-style object store over OkHttp, either as one signed PUT or as a
 * multipart sequence. Each request method builds its URL from cosPath plus a query string and
 * collects the signed headers and query parameters, lowercased and URL-encoded, in TreeMaps so
 * they come out sorted. buildAuthorization turns those maps, NetworkMonitor2.serverTime and the
 * ticket's secret into the Authorization value. A multipart upload runs createMultipartUpload for
 * an upload id, then uploadPart per part for its ETag, optionally listMultipartUpload to recover
 * ETags, then completeMultipartUpload with the ETags in part order. Failures surface as
 * IOException.
 */
package app.upload

import android.net.Uri
import android.os.SystemClock
import android.util.Xml
import com.tencent.qmethod.pandoraex.monitor.NetOkHttpMonitor
import com.tencent.cylaza.protocol.TmpCosSecretInfo
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import app.diag2.CosCrypto
import app.diag2.NetworkMonitor2
import app.diag2.RetryInterceptor
import util.TddiagLogger
import java.io.File
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds no per-upload state, so every call is independent; the only shared field is dateFormat,
 * used by createZipFileName.
 */
object CosUploader {
    // Sets the header on the request (if any) and records it, lowercased and encoded, for signing.
    fun addHeader(
        key: String,
        value: String,
        toReq: Request.Builder?,
        toMap: TreeMap<String, String>?
    ) {
        toReq?.header(key, value)
        toMap?.put(key.lowercase(), URLEncoder.encode(value, "UTF-8"))
    }

    /**
     * Records a query parameter for signing only; the caller must also append the same key to the
     * URL itself. An empty value is kept, so "uploads" signs as "uploads=".
     */
    fun addEncodedParam(key: String, value: String, toMap: TreeMap<String, String>) {
        toMap.put(key.lowercase(), URLEncoder.encode(value, "UTF-8"))
    }

    /**
     * Sends the whole file in a single PUT and throws IOException with status code and body text
     * on any non-2xx reply.
     */
    fun putObject(ticket: TmpCosSecretInfo, cosPath: String, src: File) {
        TddiagLogger.info("cylaza.cos", "start upload")
        val start = SystemClock.elapsedRealtime()

        val headerMap = TreeMap<String, String>()

        // The path taken here is what gets signed, so it must match the path OkHttp sends; a
        // string with no host or path, such as one without a scheme, fails before any network
        // work.
        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val pathStr = uri.path ?: throw IOException("Invalid url $cosPath")

        val fileSize = src.length()

        val req = Request.Builder().url(cosPath)
        // Host goes only into the signing map because OkHttp sets the Host header from the URL
        // itself; it still has to be signed so it appears in q-header-list.
        addHeader("Host", host, null, headerMap)
        addHeader("Content-Type", "application/zip", req, headerMap)
        addHeader("Content-Length", fileSize.toString(), req, headerMap)
        // Hashing reads the whole file once before the body streams it again, so the file must not
        // change between the two reads.
        addHeader("Content-MD5", CosCrypto.encode(CosCrypto.md5OfFile(src)), req, headerMap)

        // Must come after every signed header is added, since the signature and header list
        // reflect the map's contents at this moment; the security token header added below is sent
        // but not signed.
        req.header("Authorization", buildAuthorization("put", pathStr, null, headerMap, ticket))
        if (!ticket.securityToken.isNullOrEmpty()) {
            req.header("x-cos-security-token", ticket.securityToken!!)
        }

        // No media type is passed here; Content-Type is already set explicitly on the builder.
        val body = RequestBody.create(null, src)
        req.put(body)

        // A new client is built for each call, with the timeouts and RetryInterceptor applying
        // only to this request.
        val client = NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(RetryInterceptor(3)))
        // use closes the response whether the branch logs or throws.
        client.newCall(req.build()).execute().use {
            if (it.isSuccessful) {
                TddiagLogger.info("cylaza.cos", "upload simple finish cost ${SystemClock.elapsedRealtime() - start}ms")
            } else {
                throw IOException("simple upload error code=${it.code} rsp=${it.body?.use { body -> body.string() }}")
            }
        }
    }

    /**
     * Starts a multipart upload with a signed POST to "?uploads" and returns the upload id parsed
     * from the XML reply.
     */
    fun createMultipartUpload(ticket: TmpCosSecretInfo, cosPath: String): String {
        TddiagLogger.info("cylaza.cos", "create multipart upload")

        val paramMap = TreeMap<String, String>()
        val headerMap = TreeMap<String, String>()

        val sb = StringBuilder()
            .append(cosPath)
            .append("?")
            .append("uploads")
        addEncodedParam("uploads", "", paramMap)

        val req = Request.Builder().url(sb.toString())

        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val pathStr = uri.path ?: throw IOException("Invalid url $cosPath")

        addHeader("Host", host, null, headerMap)
        addHeader("Content-Type", "application/zip", req, headerMap)
        addHeader("Content-Length", "0", req, headerMap)
        req.header("Authorization", buildAuthorization("post", pathStr, paramMap, headerMap, ticket))
        if (!ticket.securityToken.isNullOrEmpty()) {
            req.header("x-cos-security-token", ticket.securityToken!!)
        }

        val body = RequestBody.create(null, "")
        req.post(body)

        val client = NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(3)))
        client.newCall(req.build()).execute()
            .use {
                val rsp = it.body?.use { body -> body.string() }
                // Success needs both a 2xx status and a non-empty body, since the id is read from
                // that body.
                if (it.isSuccessful && !rsp.isNullOrEmpty()) {
                    return parseUploadId(rsp).also { id ->
                        TddiagLogger.info("cylaza.cos", "created id=$id")
                    }
                }
                throw IOException("create multipart error code=${it.code} rsp=$rsp")
            }
    }

    /**
     * Uploads one part and returns the ETag the server assigns; partId is the number later matched
     * against positions in buildCompleteXml and parsePartList.
     */
    fun uploadPart(
        ticket: TmpCosSecretInfo,
        cosPath: String,
        uploadId: String,
        partId: String,
        part: ByteArray
    ): String {
        TddiagLogger.info("cylaza.cos", "upload part $partId of $cosPath")
        val start = SystemClock.elapsedRealtime()

        val paramMap = TreeMap<String, String>()
        val headerMap = TreeMap<String, String>()

        val sb = StringBuilder()
            .append(cosPath)
            .append("?")
            .append("partNumber=")
            .append(partId)
            .append("&")
            .append("uploadId=")
            .append(uploadId)
        // Both query keys are signed, so q-url-param-list becomes "partnumber;uploadid" in sorted
        // order.
        addEncodedParam("partNumber", partId, paramMap)
        addEncodedParam("uploadId", uploadId, paramMap)

        val req = Request.Builder().url(sb.toString())

        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val pathStr = uri.path ?: throw IOException("Invalid url $cosPath")

        addHeader("Host", host, null, headerMap)
        addHeader("Content-Type", "application/zip", req, headerMap)
        addHeader("Content-Length", part.size.toString(), req, headerMap)
        // The MD5 here covers only this part's bytes, not the whole file.
        addHeader("Content-MD5", CosCrypto.encode(CosCrypto.md5OfBytes(part)), req, headerMap)

        req.header("Authorization", buildAuthorization("put", pathStr, paramMap, headerMap, ticket))
        if (!ticket.securityToken.isNullOrEmpty()) {
            req.header("x-cos-security-token", ticket.securityToken!!)
        }

        req.put(RequestBody.create(null, part))

        val client = NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(RetryInterceptor(3)))
        client.newCall(req.build()).execute()
            .use {
                // A 2xx reply without an ETag header still counts as failure, since completion
                // needs that ETag.
                val etag = it.header("ETag")
                if (it.isSuccessful && !etag.isNullOrEmpty()) {
                    TddiagLogger.info("cylaza.cos", "upload part finish $partId cost ${SystemClock.elapsedRealtime() - start}ms")
                    return etag
                }
                throw IOException("upload part error code=${it.code} rsp=${it.body?.use { body -> body.string() }}")
            }
    }

    /**
     * Lists the parts the server holds for an upload and returns an array of partCount slots
     * indexed by part number minus one, with null for any part not reported.
     */
    fun listMultipartUpload(
        ticket: TmpCosSecretInfo,
        cosPath: String,
        uploadId: String,
        partCount: Int
    ): Array<String?> {
        TddiagLogger.info("cylaza.cos", "list multipart upload")

        val paramMap = TreeMap<String, String>()
        val headerMap = TreeMap<String, String>()

        val sb = StringBuilder()
            .append(cosPath)
            .append("?")
            .append("uploadId=")
            .append(uploadId)
        addEncodedParam("uploadId", uploadId, paramMap)

        val req = Request.Builder().url(sb.toString())

        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val pathStr = uri.path ?: throw IOException("Invalid url $cosPath")

        addHeader("Host", host, null, headerMap)
        // Content-Type is signed and sent even though this GET has no body, so it appears in the
        // signed header list.
        addHeader("Content-Type", "application/zip", req, headerMap)
        req.header("Authorization", buildAuthorization("get", pathStr, paramMap, headerMap, ticket))
        if (!ticket.securityToken.isNullOrEmpty()) {
            req.header("x-cos-security-token", ticket.securityToken!!)
        }

        req.get()

        val client = NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(3)))
        client.newCall(req.build()).execute()
            .use {
                val rsp = it.body?.use { body -> body.string() }
                if (it.isSuccessful && !rsp.isNullOrEmpty()) {
                    return parsePartList(rsp, partCount)
                }
                throw IOException("list multipart error code=${it.code} rsp=$rsp")
            }
    }

    /**
     * Finishes a multipart upload by POSTing XML that pairs each ETag with its part number; array
     * order decides the numbering.
     */
    fun completeMultipartUpload(
        ticket: TmpCosSecretInfo,
        cosPath: String,
        uploadId: String,
        etagList: Array<String>
    ) {
        TddiagLogger.info("cylaza.cos", "complete multipart upload of $cosPath")

        val paramMap = TreeMap<String, String>()
        val headerMap = TreeMap<String, String>()

        val sb = StringBuilder()
            .append(cosPath)
            .append("?")
            .append("uploadId=")
            .append(uploadId)
        addEncodedParam("uploadId", uploadId, paramMap)

        val req = Request.Builder().url(sb.toString())

        val uri = Uri.parse(cosPath)
        val host = uri.host ?: throw IOException("Invalid url $cosPath")
        val pathStr = uri.path ?: throw IOException("Invalid url $cosPath")

        addHeader("Host", host, null, headerMap)
        addHeader("Content-Type", "application/xml", req, headerMap)

        // The XML string is built once so the same text feeds Content-Length, Content-MD5 and the
        // body.
        val rspXml = buildCompleteXml(etagList)
        addHeader("Content-Length", "${rspXml.length}", req, headerMap)
        addHeader("Content-MD5", CosCrypto.encode(CosCrypto.md5OfString(rspXml)), req, headerMap)

        req.header("Authorization", buildAuthorization("post", pathStr, paramMap, headerMap, ticket))
        if (!ticket.securityToken.isNullOrEmpty()) {
            req.header("x-cos-security-token", ticket.securityToken!!)
        }

        req.post(RequestBody.create(null, rspXml))

        val client = NetOkHttpMonitor.inspectOkHttp(OkHttpClient.Builder()
            .addInterceptor(RetryInterceptor(3)))
        client.newCall(req.build()).execute()
            .use {
                if (it.isSuccessful) {
                    TddiagLogger.info("cylaza.cos", "upload multipart finish")
                } else {
                    throw IOException("complete multipart error code=${it.code} rsp=${it.body?.use { body -> body.string() }}")
                }
            }
    }

    /**
     * Numbers parts by array position starting at 1, e.g. ["a","b"] gives Part 1 with ETag a and
     * Part 2 with ETag b; an empty array gives a root element with no Part children.
     */
    fun buildCompleteXml(etagList: Array<String>): String {
        StringWriter().use {
            val serializer = Xml.newSerializer()
            serializer.setOutput(it)
            serializer.startDocument("utf-8", null)
            serializer.startTag(null, "CompleteMultipartUpload")
            var idx = 1
            for (etag in etagList) {
                serializer.startTag(null, "Part")
                    .startTag(null, "PartNumber").text("$idx").endTag(null, "PartNumber")
                    .startTag(null, "ETag").text(etag).endTag(null, "ETag")
                    .endTag(null, "Part")
                idx++
            }
            serializer.endTag(null, "CompleteMultipartUpload")
                .endDocument()
            // Flushes the serializer's output into the StringWriter before its text is read.
            it.flush()

            return it.toString()
        }
    }

    // Builds the COS Authorization value: HMAC-SHA1 signature over method, path, params and headers.
    fun buildAuthorization(
        method: String,
        path: String,
        paramMap: TreeMap<String, String>?,
        headerMap: TreeMap<String, String>,
        ticket: TmpCosSecretInfo
    ): String {
        // The same "start;end" pair serves as both sign time and key time, e.g. serverTime 100 and
        // expiredTime 400 give "100;400".
        val keyTime = "${NetworkMonitor2.serverTime};${ticket.expiredTime}"
        TddiagLogger.debug("cylaza.cos", "keyTIme=$keyTime")

        // Each of method, path, params and headers ends with a newline, e.g. a PUT of /a.zip
        // without params gives
        // "put\n/a.zip\n\ncontent-length=5&content-md5=...&content-type=application%2Fzip&host=...\n";
        // TreeMap order keeps keys ascending, matching the key lists built below.
        val formatString = StringBuilder()
        formatString.append(method)
            .append("\n")
            .append(path)
            .append("\n")
            .append(paramMap?.map { p -> "${p.key}=${p.value}" }?.joinToString("&") ?: "")
            .append("\n")
            .append(headerMap.map { h -> "${h.key}=${h.value}" }.joinToString("&"))
            .append("\n")
        TddiagLogger.debug("cylaza.cos", "formatString=$formatString")

        // Only the hex SHA-1 of the format string enters the string to sign, not the format string
        // itself.
        val formatSha1 = CosCrypto.toHex(CosCrypto.sha1(formatString.toString()))
        TddiagLogger.debug("cylaza.cos", "formatSha1=$formatSha1")

        val src = "sha1\n$keyTime\n$formatSha1\n"
        TddiagLogger.debug("cylaza.cos", "src=$src")

        // Two-step HMAC: signKey comes from keyTime and the ticket's secret key, and the signature
        // from src and the hex signKey; a null secretKey throws here.
        val signKey = CosCrypto.toHex(CosCrypto.hmacSha1(keyTime, ticket.secretKey!!))

        val signature = CosCrypto.toHex(CosCrypto.hmacSha1(src, signKey))
        TddiagLogger.debug("cylaza.cos", "signature=$signature")

        // Keys are joined with ";" in the same sorted order used in the format string; with a null
        // param map, as in putObject, the list is empty.
        val paramKeys = paramMap?.keys?.joinToString(";") ?: ""
        TddiagLogger.debug("cylaza.cos", "paramKeys=$paramKeys")
        val headerKeys = headerMap.keys.joinToString(";")
        TddiagLogger.debug("cylaza.cos", "headerKeys=$headerKeys")

        return "q-sign-algorithm=sha1&q-ak=${ticket.secretId}&q-sign-time=$keyTime&q-key-time=$keyTime&q-header-list=$headerKeys&q-url-param-list=$paramKeys&q-signature=$signature"
    }

    /**
     * Takes the text of the first UploadId element; it stops at that element even when its text is
     * empty, and any parse or read error leaves the id null, which becomes an IOException carrying
     * the response.
     */
    fun parseUploadId(rsp: String): String {
        var uploadId: String? = null
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(rsp))
            var type = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.name == "UploadId") {
                    type = parser.next()
                    if (type == XmlPullParser.TEXT) {
                        val id = parser.text
                        if (!id.isNullOrEmpty()) {
                            uploadId = id
                        }
                    }
                    break
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
        } catch (e: IOException) {
        }
        return uploadId ?: throw IOException("parse uploadId error $rsp")
    }

    /**
     * Fills slots from each Part's number and ETag; a number outside 1..partCount or an empty ETag
     * fails the whole parse, and a repeated number overwrites the earlier slot. With partCount 3
     * and parts 1 and 3 listed, the result is [e1, null, e3].
     */
    fun parsePartList(rsp: String, partCount: Int): Array<String?> {
        val partList = Array<String?>(partCount) { null }
        try {
            val parser = Xml.newPullParser()
            parser.setInput(StringReader(rsp))
            var type = parser.eventType
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && parser.name == "Part") {
                    val kv = parsePartEntry(parser)
                    if (kv.first in 1..partCount && kv.second.isNotEmpty()) {
                        partList[kv.first - 1] = kv.second
                    } else {
                        throw IOException("parse upload list error")
                    }
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            throw IOException("parse upload list error")
        }
        return partList
    }

    // Reads one <Part> element up to its end tag; returns (part number, ETag).
    fun parsePartEntry(parser: XmlPullParser): Pair<Int, String> {
        // Parsing starts at the event after the opening Part tag; on a parse, read or
        // number-format error the defaults 0 and "" are returned, which parsePartList's range
        // check rejects.
        var partNum = 0
        var etag = ""
        try {
            var type = parser.next()
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.END_TAG && parser.name == "Part") {
                    break
                } else if (type == XmlPullParser.START_TAG && parser.name == "PartNumber") {
                    // After the text is read, the loop's next call moves past it to the closing
                    // tag.
                    type = parser.next()
                    if (type == XmlPullParser.TEXT) {
                        partNum = parser.text.toInt()
                    }
                } else if (type == XmlPullParser.START_TAG && parser.name == "ETag") {
                    type = parser.next()
                    if (type == XmlPullParser.TEXT) {
                        etag = parser.text
                    }
                }
                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
        } catch (e: IOException) {
        } catch (e: NumberFormatException) {
        }

        return Pair(partNum, etag)
    }

    /**
     * One formatter instance is shared by every call to createZipFileName.
     */
    @JvmField
    val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.ENGLISH)
    /**
     * Builds a timestamped zip name from at most the first five characters of guid and a random
     * number from 0 to 99999, e.g. guid "abcdefg" gives "TDOSLog_<time>_abcde_<n>.zip", "abc" is
     * used whole, and null becomes "null".
     */
    fun createZipFileName(guid: String?): String {
        val date = Calendar.getInstance().time
        val random = (Math.random() * 100000).toInt()
        val index = if (guid != null && guid.length > 5) guid.substring(0, 5) else (guid ?: "null")
        return "TDOSLog_${dateFormat.format(date)}_${index}_$random.zip"
    }
}
