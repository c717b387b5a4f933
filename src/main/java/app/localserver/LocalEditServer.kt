/*
 * Serves HTTP/1.1 on a socket bound to the given host, at a port the system picks, and answers
 * each connection once. One pool task loops on accept and hands each socket to another pool task.
 * That task parses the request into a Request, asks the router for a handler and writes its
 * payload back before closing the socket. Listeners get the address or the error through
 * LocalServerManager's notify calls. restartServer closes the socket, which ends the accept loop,
 * and then binds again.
 */
package app.localserver

import android.content.Context
import com.tencent.tdocsdk.web.DomainManager.Companion.isInternalUrl
import http.HttpMethod
import http.HttpRequest
import http.HttpResponse
import http.ResponseBody
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * The local HTTP server of local editing: listens on the loopback address (port 0 = any free one)
 * and answers each request through LocalEditRouter's routes; unknown routes get 404.
 */
class LocalEditServer : LocalServerManager() {
    private var server: ServerSocket? = null
    private val pool = Executors.newCachedThreadPool()
    private val router by lazy { LocalEditRouter() }

    override fun startServer(context: Context, host: String, listener: ServerListener?) {
        addListener(listener)
        // An already bound server keeps its stored host and port, and the new listener is still
        // told that address.
        if (server != null) return notifyServerStarted("http://${this.host}:$port")
        try {
            val socket = ServerSocket(0, 50, InetAddress.getByName(host))
            this.host = host
            port = socket.localPort
            server = socket
            // A failing accept, including the one that close() causes, yields null; the loop then
            // sees isClosed and stops.
            pool.execute { while (!socket.isClosed) runCatching { socket.accept() }.getOrNull()?.let { s -> pool.execute { serve(context, s) } } }
            notifyServerStarted("http://$host:$port")
        } catch (e: Exception) {
            notifyServerError(e.message)
        }
    }

    override fun restartServer(context: Context, listener: ServerListener?) {
        server?.close()
        server = null
        notifyServerStopped()
        startServer(context, host, listener)
    }

    private class Request(private val attrs: Map<String, Any>, private val path: String, private val method: HttpMethod?,
                          private val query: Map<String, String>, private val headers: Map<String, String>, private val body: ByteArray) : HttpRequest {
        override fun getAttribute(name: String): Any? = attrs[name]
        override fun getPath() = path
        override fun getMethod() = method
        override fun getParameter(name: String) = query[name]
        override fun getHeader(name: String) = headers[name.lowercase()]
        override fun getBody() = body
    }

    private class Response : HttpResponse {
        var status = 200
            private set
        val headers = mutableMapOf<String, String>()
        override fun setStatus(code: Int) { status = code }
        override fun setHeader(name: String, value: String) { headers[name] = value }
    }

    /**
     * Reads up to LF or the end of the stream and drops every CR, so a CRLF line loses its ending;
     * a closed stream gives an empty string.
     */
    private fun readLine(input: InputStream): String {
        val out = ByteArrayOutputStream()
        while (true) {
            val c = input.read()
            if (c == -1 || c == '\n'.code) break
            if (c != '\r'.code) out.write(c)
        }
        return out.toString("UTF-8")
    }

    private fun serve(context: Context, socket: Socket) = socket.use { s ->
        val input = s.getInputStream().buffered()
        val parts = readLine(input).split(" ")
        // A line of fewer than two words, such as the empty one of a closed connection, gets no
        // answer; use still closes the socket.
        if (parts.size < 2) return
        // Headers end at the first empty line. A line without a colon after the name is dropped,
        // and a repeated name keeps its last value.
        val headers = generateSequence { readLine(input).takeIf { it.isNotEmpty() } }
            .mapNotNull { l -> l.indexOf(':').takeIf { it > 0 }?.let { l.substring(0, it).trim().lowercase() to l.substring(it + 1).trim() } }.toMap()
        // Reads in a loop until Content-Length bytes arrive or the stream ends; a missing or
        // non-numeric length gives an empty body.
        val body = ByteArray(headers["content-length"]?.toIntOrNull() ?: 0).also { b -> var n = 0; while (n < b.size) { val r = input.read(b, n, b.size - n); if (r < 0) break; n += r } }
        val target = parts[1].substringBefore('#')
        // Empty pieces are skipped, a later duplicate wins and a key without '=' gets an empty
        // value: "a=1&&a=2&b" gives a=2 and b="".
        val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val request = Request(mapOf("android.context" to context), target.substringBefore('?'), HttpMethod.reverse(parts[0]), query, headers, body)
        val response = Response()
        val handler = router.findHandler(request)
        // A handler that throws gets a 500 answer whose JSON msg has its double quotes turned into
        // single ones.
        val payload = try {
            handler?.handle(request, response)?.payload
        } catch (e: Throwable) {
            response.setStatus(500)
            "{\"code\":-1,\"msg\":\"${e.message?.replace("\"", "'")}\"}"
        }
        if (handler == null) response.setStatus(404)
        val out = s.getOutputStream().buffered()
        // A String is sent with a length, while a ResponseBody is streamed without one and read up
        // to the close. A null payload, as after a 404, gives an empty body.
        val bytes = (payload as? String)?.toByteArray() ?: if (payload is ResponseBody) null else ByteArray(0)
        val type = (payload as? ResponseBody)?.contentType() ?: "application/json;charset=UTF-8"
        // Only the app's own pages (the main domain and its subdomains) may read the answers.
        val origin = headers["origin"]?.takeIf { it.isInternalUrl() }?.let { "Access-Control-Allow-Origin: $it\r\n" } ?: ""
        out.write("HTTP/1.1 ${response.status} ${if (response.status < 400) "OK" else "Error"}\r\nContent-Type: $type\r\n${origin}Connection: close\r\n".toByteArray())
        response.headers.forEach { (k, v) -> out.write("$k: $v\r\n".toByteArray()) }
        if (bytes != null) out.write("Content-Length: ${bytes.size}\r\n\r\n".toByteArray()).also { out.write(bytes) }
        else { out.write("\r\n".toByteArray()); (payload as ResponseBody).writeTo(out) }
        out.flush()
    }
}
