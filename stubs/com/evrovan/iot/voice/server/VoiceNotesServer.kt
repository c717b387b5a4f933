// Stand-in for the voice-notes REST server (the /parrot-lite/record/* endpoints of ApiService): a
// small HTTP server on this machine's loopback that keeps the records it is sent and answers from them.
// The audio_url/waveform_url it gives serve the objects stored by the storage stand-in (byte ranges too).
package com.evrovan.iot.voice.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class VoiceNotesServer private constructor(private val server: HttpServer) {

    /** One record: what start_record, finish_record, rename, save_marks and save_transfer_result sent. */
    class Record(val recordId: String, val deviceId: String) {
        var title = ""
        var duration = "0s"
        var audioCreateTime = ""
        var language = ""
        var field = ""
        var state = 1
        var marks = JsonArray()
        var content: JsonObject? = null
        var createTime = ""
        var lastEditTime = ""
    }

    val records = ConcurrentHashMap<String, Record>()

    /** The requests received, newest last, as "METHOD path". */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(ArrayList())

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    /** The bucket folder that audio_url/waveform_url serve from; else the storage stand-in's -Dcos.stub.root bucket. */
    var storage: File? = null

    fun stop() = server.stop(0)

    /** An object the storage stand-in holds (in [storage], else the -Dcos.stub.root bucket), or null. */
    private fun stored(key: String): File? {
        val root = storage ?: System.getProperty("cos.stub.root")?.let { File(it, "voice-notes-local") }
        return root?.let { File(it, key) }?.takeIf { it.isFile }
    }

    /** GET of a stored object; "Range: bytes=N-" answers the rest from byte N (206). */
    private fun download(exchange: HttpExchange) {
        val file = stored(exchange.requestURI.path.removePrefix("/"))
        if (file == null) {
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
            return
        }
        val range = exchange.requestHeaders.getFirst("Range")
        requests.add("GET ${exchange.requestURI.path} ${range ?: ""}".trim())
        println("[voice server] GET ${exchange.requestURI.path} ${range ?: ""}")
        val all = file.readBytes()
        val from = range?.substringAfter("bytes=")?.substringBefore("-")?.toIntOrNull() ?: 0
        val bytes = all.copyOfRange(from.coerceAtMost(all.size), all.size)
        if (from > 0) exchange.responseHeaders.add("Content-Range", "bytes $from-${all.size - 1}/${all.size}")
        exchange.sendResponseHeaders(if (from > 0) 206 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/parrot-lite/record/")
        val query = parseQuery(exchange.requestURI.rawQuery)
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        requests.add("${exchange.requestMethod} ${exchange.requestURI.path}")
        val json = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val answer = if (query["token"].isNullOrEmpty()) {
            status("InvalidToken", "token is empty")
        } else {
            answer(path, query, json)
        }
        val bytes = gson.toJson(answer).toByteArray()
        println("[voice server] ${exchange.requestMethod} ${exchange.requestURI.path} ${body.take(300)} -> ${answer["status"]}")
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(path: String, query: Map<String, String>, json: JsonObject): JsonObject {
        val recordId = query["record_id"] ?: json.text("record_id")
        val record = records[recordId]
        return when (path) {
            "support_lang" -> ok().apply { add("language_support", LANGUAGES) }
            "get_asr_token" ->
                if (query["device_id"].isNullOrEmpty()) status("DeviceIdEmpty", "device_id is empty") else asrToken()
            "start_record" -> when {
                json.text("device_id").isEmpty() -> status("DeviceIdEmpty", "device_id is empty")
                record != null -> status("RecordAlreadyExist", "record $recordId exists")
                else -> {
                    records[recordId] = Record(recordId, json.text("device_id"))
                    asrToken().apply { addProperty("record_time_left", "18000s") }
                }
            }
            "get_record_status" -> recordStatus(json)
            else -> if (record == null) status("RecordNotExist", "record $recordId does not exist") else answer(path, json, record)
        }
    }

    private fun answer(path: String, json: JsonObject, record: Record): JsonObject = when (path) {
        "finish_record" -> {
            // the client sends the title as Base64 of its UTF-8 bytes; record_info answers it as text
            record.title = String(java.util.Base64.getMimeDecoder().decode(json.text("title")), Charsets.UTF_8)
            record.duration = json.text("duration")
            record.audioCreateTime = json.text("audio_create_time")
            record.language = json.text("trans_language")
            record.marks = json.getAsJsonArray("marks") ?: JsonArray()
            // the transcript is the one the client uploaded to the storage under the asr key
            val asr = stored("asr/${record.recordId}.json")
            if (record.content == null && asr != null) record.content = JsonParser.parseString(asr.readText()).asJsonObject
            ok()
        }
        "rename" -> ok().also { record.title = json.text("title") }
        "save_marks" -> ok().also { record.marks = json.getAsJsonArray("marks") ?: JsonArray() }
        "get_marks" -> ok().apply { add("marks", record.marks) }
        "start_transfer" -> ok().also {
            record.language = json.text("language")
            record.field = json.text("field")
            record.state = if (record.content == null) 2 else 3
        }
        "save_transfer_result" -> {
            record.content = json.getAsJsonObject("content")
            record.lastEditTime = now()
            if (record.createTime.isEmpty()) record.createTime = record.lastEditTime
            record.state = 3
            ok().apply { add("version_info", versionInfo(record)) }
        }
        "get_record_detail" -> ok().apply {
            record.content?.deepCopy()?.let { content ->
                content.add("version_info", versionInfo(record))
                add("content", content)
            }
        }
        "get_record_info" -> ok().apply { add("record_info", recordInfo(record)) }
        "get_upload_key" -> ok().apply {
            addProperty("upload_url", baseUrl)
            addProperty("bucket", "voice-notes")
            addProperty("app_id", "local")
            addProperty("region", "local")
            addProperty("audio_object_key", "audio/${record.recordId}.wav")
            addProperty("asr_object_key", "asr/${record.recordId}.json")
            addProperty("waveform_key", "waveform/${record.recordId}.wf")
            add("credential", JsonObject().apply {
                addProperty("token", UUID.randomUUID().toString())
                addProperty("secret_id", record.deviceId)
                addProperty("secret_key", UUID.randomUUID().toString())
                addProperty("expire_time", later())
            })
        }
        "get_upload_url" -> ok().apply {
            addProperty("http_method", "PUT")
            addProperty("audio_upload_url", "$baseUrl/audio/${record.recordId}.wav")
            addProperty("audio_upload_url_expired_time", later())
            addProperty("asr_upload_url", "$baseUrl/asr/${record.recordId}.json")
            addProperty("asr_upload_url_expired_time", later())
        }
        else -> status("ParametersFormatError", "unknown path $path")
    }

    /** The transfer state of each record whose id get_record_status names. */
    private fun recordStatus(json: JsonObject): JsonObject = ok().apply {
        add("status_list", JsonArray().apply {
            json.getAsJsonArray("record_ids")?.forEach { id ->
                records[id.asString]?.let { r ->
                    add(JsonObject().apply {
                        addProperty("record_id", r.recordId)
                        addProperty("record_state", r.state)
                        addProperty("progress", if (r.state == 3) 1f else 0f)
                    })
                }
            }
        })
    }

    private fun recordInfo(r: Record) = JsonObject().apply {
        addProperty("record_id", r.recordId)
        addProperty("duration", r.duration)
        addProperty("title", r.title)
        addProperty("location", "")
        addProperty("record_type", 0)
        addProperty("record_state", r.state)
        addProperty("audio_size", 0)
        addProperty("trans_language", r.language)
        addProperty("trans_field", r.field)
        addProperty("trans_error_info", "")
        addProperty("audio_create_time", r.audioCreateTime.ifEmpty { now() })
        addProperty("audio_url", "$baseUrl/audio/${r.recordId}.wav")
        addProperty("waveform_url", "$baseUrl/waveform/${r.recordId}.wf")
        addProperty("waveform_url_expire", later())
        addProperty("transfer_last_edit_time", r.lastEditTime.ifEmpty { now() })
        addProperty("transfer_content_etag", r.lastEditTime)
    }

    private fun versionInfo(r: Record) = JsonObject().apply {
        addProperty("create_time", r.createTime.ifEmpty { now() })
        addProperty("last_edit_time", r.lastEditTime.ifEmpty { now() })
        addProperty("main_format_ver", "1")
        addProperty("sub_format_ver", "0")
    }

    private fun asrToken() = ok().apply {
        addProperty("asr_token", UUID.randomUUID().toString())
        addProperty("expire_time", later())
        add("extra_configs", JsonArray())
    }

    companion object {
        private val gson = Gson()

        /** The languages and fields this server recognizes, as support_lang reports them. */
        private val LANGUAGES: JsonElement = JsonParser.parseString(
            """{"version":"1","languages":[
              {"code":"zh-cmn-Hans-CN","name":"普通话","short_name":"中","fields":["default"]},
              {"code":"en-US","name":"英语","short_name":"英","fields":["default"]}],
              "fields":[{"code":"default","name":"通用","short_name":"通用"}]}"""
        )

        /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
        @JvmStatic
        fun start(port: Int = 0): VoiceNotesServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val server = VoiceNotesServer(http)
            http.createContext("/parrot-lite/record/") { exchange ->
                try {
                    server.handle(exchange)
                } catch (e: Exception) {
                    val bytes = gson.toJson(status("InternalError", e.toString())).toByteArray()
                    exchange.sendResponseHeaders(500, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                }
            }
            for (folder in listOf("/audio/", "/waveform/")) http.createContext(folder) { server.download(it) }
            http.start()
            return server
        }

        private fun status(code: String, message: String) = JsonObject().apply {
            add("status", JsonObject().apply {
                addProperty("code", code)
                addProperty("message", message)
            })
        }

        private fun ok() = status("Success", "")

        private fun JsonObject.text(key: String): String =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

        private fun parseQuery(raw: String?): Map<String, String> =
            raw.orEmpty().split("&").filter { it.contains("=") }.associate {
                URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            }

        private fun format(time: Long) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC+8") }.format(Date(time))

        private fun now() = format(System.currentTimeMillis())

        private fun later() = format(System.currentTimeMillis() + 8 * 3600_000L)
    }
}
