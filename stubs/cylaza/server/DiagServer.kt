// Stand-in for the diagnosis (log) servers, on 127.0.0.1: the log-config and log-upload-status services
// (POST log_config/... and log_status/..., JSON) and, behind the upload URL it hands out, an object store
// (PUT /cos/<key>, with the multipart calls ?uploads, ?partNumber&uploadId, ?uploadId) that keeps the objects,
// and writes them under <cos.stub.root>/diag when that setting is given.
package cylaza.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID

class DiagServer private constructor(private val server: HttpServer) {
    val baseUrl = "http://127.0.0.1:${server.address.port}/"

    /** Every status and config request received, in order (read while the server adds). */
    val statusRequests: MutableList<JsonObject> = java.util.concurrent.CopyOnWriteArrayList()

    /** Stored objects by key. */
    val objects: MutableMap<String, ByteArray> = java.util.concurrent.ConcurrentHashMap()

    /** Labels the server refuses (code 1000). */
    val blockedLabels: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

    /** The log config answered to a guid (RspGetLogConfig fields: version, colorInfo, pullLogInfo...). */
    val configs: MutableMap<String, JsonObject> = java.util.concurrent.ConcurrentHashMap()

    private val uploads = mutableMapOf<String, MutableMap<Int, ByteArray>>()

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = exchange.requestURI.rawQuery ?: ""
        val body = exchange.requestBody.readBytes()
        try {
            when {
                path.startsWith("/cos/") -> storage(exchange, path.removePrefix("/cos/"), query, body)
                exchange.getRequestHeaders().getFirst("AppId").isNullOrEmpty() -> reply(exchange, 401, "{}")
                else -> {
                    val request = JsonParser.parseString(String(body)).asJsonObject
                    statusRequests.add(request)
                    reply(exchange, 200, answer(path, request).toString())
                }
            }
        } catch (e: Exception) {
            reply(exchange, 500, "{\"code\":500,\"msg\":\"${e.message}\"}")
        }
    }

    private fun answer(path: String, request: JsonObject): JsonObject = JsonObject().apply {
        addProperty("code", 0)
        addProperty("msg", "")
        addProperty("serverTime", System.currentTimeMillis() / 1000)
        when {
            path.endsWith("/UpdateLogUploadStatus") -> {
                val label = request.getAsJsonObject("autoLogInfo")?.get("label")?.asString
                if (label != null && label in blockedLabels) {
                    addProperty("code", 1000)
                    addProperty("msg", "label $label is not allowed")
                } else if (request.get("uploadStatus")?.asInt == 1) {
                    add("cosSecretInfo", JsonObject().apply {
                        addProperty("secretId", UUID.randomUUID().toString())
                        addProperty("secretKey", UUID.randomUUID().toString())
                        addProperty("securityToken", UUID.randomUUID().toString())
                        addProperty("expiredTime", System.currentTimeMillis() / 1000 + 3600)
                    })
                    addProperty("uploadUrl", "${baseUrl}cos/")
                }
            }
            path.endsWith("/GetLogConfig") -> {
                val guid = request.getAsJsonObject("clientInfo")?.get("guid")?.asString
                configs[guid]?.entrySet()?.forEach { (k, v) -> add(k, v) }
            }
        }
    }

    private fun storage(exchange: HttpExchange, key: String, query: String, body: ByteArray) {
        val params = query.split("&").filter { it.isNotEmpty() }.associate { it.substringBefore("=") to it.substringAfter("=", "") }
        val uploadId = params["uploadId"]
        when {
            exchange.requestMethod == "PUT" && uploadId != null -> {
                val parts = uploads[uploadId] ?: return reply(exchange, 404, "NoSuchUpload")
                parts[params.getValue("partNumber").toInt()] = body
                reply(exchange, 200, "", etag(body))
            }
            exchange.requestMethod == "PUT" -> {
                store(key, body)
                reply(exchange, 200, "", etag(body))
            }
            exchange.requestMethod == "POST" && params.containsKey("uploads") -> {
                val id = UUID.randomUUID().toString()
                uploads[id] = sortedMapOf()
                reply(exchange, 200, "<InitiateMultipartUploadResult><UploadId>$id</UploadId></InitiateMultipartUploadResult>")
            }
            exchange.requestMethod == "GET" && uploadId != null -> {
                val parts = uploads[uploadId] ?: return reply(exchange, 404, "NoSuchUpload")
                reply(exchange, 200, "<ListPartsResult>" + parts.entries.joinToString("") {
                    "<Part><PartNumber>${it.key}</PartNumber><ETag>${etag(it.value)}</ETag></Part>"
                } + "</ListPartsResult>")
            }
            exchange.requestMethod == "POST" && uploadId != null -> {
                val parts = uploads.remove(uploadId) ?: return reply(exchange, 404, "NoSuchUpload")
                val out = ByteArrayOutputStream()
                // The part list in the complete request's body is not read: every uploaded part is
                // joined in part-number order. An S3-style store such as COS builds the object
                // only from the parts and ETags listed there, and rejects the request when they
                // don't match.
                parts.toSortedMap().values.forEach { out.write(it) }
                store(key, out.toByteArray())
                reply(exchange, 200, "<CompleteMultipartUploadResult/>")
            }
            else -> reply(exchange, 405, "")
        }
    }

    private fun store(key: String, bytes: ByteArray) {
        objects[key] = bytes
        System.getProperty("cos.stub.root")?.let { File(it, "diag/$key").apply { parentFile.mkdirs() }.writeBytes(bytes) }
    }

    private fun etag(bytes: ByteArray) = "\"" + MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) } + "\""

    private fun reply(exchange: HttpExchange, status: Int, text: String, etag: String? = null) {
        val bytes = text.toByteArray()
        etag?.let { exchange.responseHeaders.add("ETag", it) }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    companion object {
        /** Starts the server on 127.0.0.1 (port 0 picks a free one). */
        @JvmStatic
        fun start(port: Int = 0): DiagServer {
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val server = DiagServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }
    }
}
