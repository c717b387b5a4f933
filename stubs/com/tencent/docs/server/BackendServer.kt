// Stand-in for the app's report, remote-config and experiment servers, on 127.0.0.1: it keeps every
// request it is sent and answers from what it holds.
//   GET  /kv?...                 event reports (AttaReporter, the diagnosis UploadReporter) -> "ok"
//   POST /weblog                 VipReporter's failed-event log -> {"retcode":0,"result":true}
//   POST /config                 RemoteConfigClient's PullConfigReq -> the config item stored for pullItem.group
//                                ({"ret_code":0,"config":{"items":[item]}}), 702 when the client has its version
//   GET  /experiments?appId&guid the A/B-test SDK's refresh -> the experiments stored for the guid
//   GET  /configs?appId&userId&env the remote-config SDK's fetch (-Ddelivery.server) -> remoteConfigs
// The same routes are served over HTTPS too (HttpUtil2, which AttaReporter reports through, opens HTTPS
// connections only), with a certificate for 127.0.0.1 that start() makes this machine trust.
package com.tencent.docs.server

import com.evrovan.speech.server.SpeechServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class BackendServer private constructor(private val http: HttpServer, private val https: HttpsServer) {
    val baseUrl = "http://127.0.0.1:${http.address.port}/"
    val httpsUrl = "https://127.0.0.1:${https.address.port}/"

    class Request(@JvmField val method: String, @JvmField val path: String, @JvmField val query: Map<String, String>, @JvmField val body: String)

    /** Every request received, in order (refused ones too). */
    @JvmField val requests = CopyOnWriteArrayList<Request>()

    /** The config item answered for a group: {rows: [...] or key_values: [{key, value}], version, version_name, version_id}. */
    @JvmField val configs = ConcurrentHashMap<String, JsonObject>()

    /** The experiments answered for a guid: {"<experiment>": {"<param>": "<value>"}}. */
    @JvmField val experiments = ConcurrentHashMap<String, JsonObject>()

    /** The remote configs answered to every fetch: {"<key>": {"value": "...", "switchValue": true, "hitSubTaskId": 1}}. */
    @JvmField val remoteConfigs = JsonObject()

    /** Further routes by path (AdServer adds the ad servers'): the request -> the answer's body. */
    @JvmField val routes = ConcurrentHashMap<String, (Request) -> String>()

    /** The next so many requests are refused with 503. */
    @Volatile @JvmField
    var refuse = 0

    fun requests(path: String) = requests.filter { it.path == path }

    fun stop() {
        http.stop(0)
        https.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val body = String(exchange.requestBody.readBytes())
        val query = (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        val request = Request(exchange.requestMethod, exchange.requestURI.path, query, body)
        requests.add(request)
        synchronized(this) {
            if (refuse > 0) {
                refuse--
                return reply(exchange, 503, "refused")
            }
        }
        try {
            when (request.path) {
                "/kv" -> reply(exchange, 200, "ok")
                "/weblog" -> reply(exchange, 200, "{\"retcode\":0,\"result\":true}")
                "/config" -> reply(exchange, 200, config(JsonParser.parseString(body).asJsonObject).toString())
                "/experiments" -> reply(exchange, 200, (experiments[query["guid"]] ?: JsonObject()).toString())
                "/configs" -> reply(exchange, 200, synchronized(remoteConfigs) { remoteConfigs.toString() })
                else -> routes[request.path]?.let { reply(exchange, 200, it(request)) } ?: reply(exchange, 404, "")
            }
        } catch (e: Exception) {
            reply(exchange, 400, "${e.message}")
        }
    }

    private fun config(request: JsonObject): JsonObject = JsonObject().apply {
        val item = request.getAsJsonObject("pullItem")
        val stored = configs[item.get("group").asString]
        when {
            stored == null -> {
                addProperty("ret_code", 404)
                addProperty("ret_msg", "no config for group ${item.get("group").asString}")
            }
            item.get("version") != null && item.get("version").asString == stored.get("version")?.asString -> {
                addProperty("ret_code", 702)
                addProperty("ret_msg", "version not changed")
            }
            else -> {
                addProperty("ret_code", 0)
                add("config", JsonObject().apply { add("items", JsonArray().apply { add(stored) }) })
            }
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray()
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) } else exchange.close()
    }

    companion object {
        private const val CERT = "MIIBmjCCAUGgAwIBAgIUNQcY01jkneeBCrucE3dzdTwufwQwCgYIKoZIzj0EAwIwFDESMBAGA1UEAwwJbG9jYWxob3N0MCAXDTI2MTIxMzIzNDkwOVoYDzIxMjYxMTE5" +
            "MjM0OTA5WjAUMRIwEAYDVQQDDAlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAT7KCc+doZg5f2pv3vEJFP+j9gtXNFg4cPmEyG/IxJnkP1l4eJgnA2i" +
            "dp5AUY7TbGqVJL3rf+rYSnbnxYoQY9Glo28wbTAdBgNVHQ4EFgQUYNnNZESqw6rbhsCj0fKVOB7GbZkwHwYDVR0jBBgwFoAUYNnNZESqw6rbhsCj0fKVOB7GbZkwDwYD" +
            "VR0TAQH/BAUwAwEB/zAaBgNVHREEEzARgglsb2NhbGhvc3SHBH8AAAEwCgYIKoZIzj0EAwIDRwAwRAIgElhNQ59fIYGe5ab9kfIQC2x0K0oHdzR7wn/+3VgmWvkCIFKi" +
            "pnPhdWCyD8gOoFz1+MfTWrpWQizKD6/EzZvNAssC"
        private const val KEY = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQggTc5l2drRC4VDJfZDoXpZrhFdf2zcTGLEc2qIJ3FrcShRANCAAT7KCc+doZg5f2pv3vEJFP+j9gtXNFg" +
            "4cPmEyG/IxJnkP1l4eJgnA2idp5AUY7TbGqVJL3rf+rYSnbnxYoQY9Gl"
        private val PASSWORD = "changeit".toCharArray()

        /** The stand-ins' certificate (the JDK's own provider reads it; a test runtime may put another first). */
        private fun cert() = CertificateFactory.getInstance("X.509", "SUN").generateCertificate(Base64.getDecoder().decode(CERT).inputStream())

        /**
         * Makes this JVM trust the stand-ins' certificates (for 127.0.0.1 and localhost; the speech server's too), as a device trusts the
         * real servers': the trust store is written next to the temp files, one file per run (JVM). A TLS runtime reads it once, at its
         * first use, so the test run does this first (start.Trust).
         */
        @JvmStatic
        fun trust() {
            val trust = File.createTempFile("backend-server-trust", ".p12")
            KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("server", cert()); setCertificateEntry("speech", SpeechServer.certificate()) }
                .let { store -> FileOutputStream(trust).use { store.store(it, PASSWORD) } }
            trust.deleteOnExit()
            System.setProperty("javax.net.ssl.trustStore", trust.path)
            System.setProperty("javax.net.ssl.trustStorePassword", String(PASSWORD))
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }

        /** The servers' TLS with that certificate and its key (the runtime's first TLS provider; UploadServer's too). */
        @JvmStatic
        fun tls(): SSLContext {
            val key = KeyFactory.getInstance("EC", "SunEC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY)))
            val keys = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("server", key, PASSWORD, arrayOf(cert())) }
            return SSLContext.getInstance("TLS").apply {
                init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, PASSWORD) }.keyManagers, null, null)
            }
        }

        /** Starts the server on 127.0.0.1 (port 0: a free one), its certificate trusted (trust()). */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, httpsPort: Int = 0): BackendServer {
            if (System.getProperty("javax.net.ssl.trustStore") == null) trust()
            val tls = tls()
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val https = HttpsServer.create(InetSocketAddress("127.0.0.1", httpsPort), 0)
            https.httpsConfigurator = HttpsConfigurator(tls)
            val server = BackendServer(http, https)
            http.createContext("/") { server.handle(it) }
            https.createContext("/") { server.handle(it) }
            http.start()
            https.start()
            return server
        }

        /** Runs the server on its own for the start command: BackendServer [port] [httpsPort]; prints the settings to start with. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 0, args.getOrNull(1)?.toInt() ?: 0)
            println("-Ddocs.report.url=${server.httpsUrl}kv -Ddocs.weblog.url=${server.baseUrl}weblog -Ddocs.config.url=${server.baseUrl}config " +
                "-Dabtest.server=${server.baseUrl.removeSuffix("/")} -Ddelivery.server=${server.baseUrl.removeSuffix("/")} -Djavax.net.ssl.trustStore=${System.getProperty("javax.net.ssl.trustStore")} " +
                "-Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12")
        }
    }
}
