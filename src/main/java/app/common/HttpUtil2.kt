/*
 * Sends HTTPS GET and POST requests and returns the raw response body as bytes. sendGet and
 * sendPost both build a TLSv1.2 socket factory and open the connection through NetHttpMonitor.
 * They set fixed headers, then caller headers, then the Referer and Cookie headers produced by
 * addCookieHeaders, and read the body in 512-byte chunks. The cookie comes from the account extras
 * held by DocsApplication, or from the WebView CookieManager when those extras lack a key and id
 * pair. postJson and postJsonDefault send a JSONObject through sendPost with a JSON content type.
 */
package app.common

import android.os.Build
import android.webkit.CookieManager

import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.NetHttpMonitor

import device.util.DeviceBuildInfo

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URL
import java.nio.charset.Charset

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

import org.json.JSONObject

object HttpUtil2 {
    /**
     * Writes a Cookie entry into headers, leaving it unset when no source applies. With no account
     * extras, only extraCookie is used. Otherwise it builds "uid_key=<key>;uid=<id>" and appends
     * extraCookie after a semicolon, so key "k", id "7" and extra "x=1" give
     * "uid_key=k;uid=7;x=1". If either part is null or empty, the CookieManager cookie for
     * urlString is used instead and extraCookie is dropped.
     */
    @JvmStatic
    fun addCookieHeaders(headers: MutableMap<String, String>, urlString: String?, extraCookie: String?) {
        val app = DocsApplication.requireInstance()
        val accountExtras = app.extras
        if (accountExtras == null) {
            if (!extraCookie.isNullOrEmpty()) {
                headers["Cookie"] = extraCookie
            }
            return
        }
        // Accounts of type "wechat" accept alternate keys: "signature" stands in for a missing
        // "uidKey", and "tinyID" stands in for a missing "uid".
        if ("wechat" == accountExtras["type"]) {
            var a2 = accountExtras["uidKey"] as String?
            var wechatTinyId = accountExtras["uid"] as String?
            if (a2.isNullOrEmpty()) {
                a2 = accountExtras["signature"] as String?
            }
            if (wechatTinyId.isNullOrEmpty()) {
                wechatTinyId = accountExtras["tinyID"] as String?
            }
            if (!a2.isNullOrEmpty() && !wechatTinyId.isNullOrEmpty()) {
                val cookie = StringBuilder("uid_key=$a2;uid=$wechatTinyId")
                if (!extraCookie.isNullOrEmpty()) {
                    cookie.append(';')
                    cookie.append(extraCookie)
                }
                val finalCookie = cookie.toString()
                headers["Cookie"] = finalCookie
            } else {
                // Logs which of the two values was missing before falling back to the
                // CookieManager cookie.
                if (a2.isNullOrEmpty()) {
                    Log.e("HttpUtil", "piece_upload Get wehcatA2 failed ")
                }
                if (wechatTinyId.isNullOrEmpty()) {
                    Log.e("HttpUtil", "piece_upload Get wechatTinyId failed ")
                }
                val cookieManager = CookieManager.getInstance()
                if (cookieManager != null) {
                    val defaultCookie = cookieManager.getCookie(urlString)
                    headers["Cookie"] = defaultCookie
                }
            }
        } else {
            // Other account types read only "uidKey" and "uid", with no alternate keys.
            val a2 = accountExtras["uidKey"] as String?
            val loginId = accountExtras["uid"] as String?
            if (!a2.isNullOrEmpty() && !loginId.isNullOrEmpty()) {
                val cookie = StringBuilder("uid_key=$a2;uid=$loginId")
                if (!extraCookie.isNullOrEmpty()) {
                    cookie.append(';')
                    cookie.append(extraCookie)
                }
                val finalCookie = cookie.toString()
                headers["Cookie"] = finalCookie
            } else {
                val cookieManager = CookieManager.getInstance()
                if (cookieManager != null) {
                    val defaultCookie = cookieManager.getCookie(urlString)
                    headers["Cookie"] = defaultCookie
                }
            }
        }
    }

    /**
     * Returns the full response body, or null if any exception or OutOfMemoryError is thrown. The
     * connection is disconnected in every case.
     */
    @JvmStatic
    @JvmOverloads
    fun sendGet(urlString: String, extraCookie: String? = null, extraHeader: Map<String, String>? = null): ByteArray? {
        val arrayOutputStream = ByteArrayOutputStream()
        var conn: HttpsURLConnection? = null
        return try {
            // 创建SSLContext对象
            val sslContext = SSLContext.getInstance("TLSv1.2")

            // 初始化SSLContext对象
            sslContext.init(null, null, null)

            // 获取SSLSocketFactory对象
            val sslSocketFactory = TlsSocketFactory(sslContext.socketFactory)

            // 设置SSLSocketFactory对象
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)

            // 设置请求参数
            val url = URL(urlString)
            // The factory passed to setDefaultSSLSocketFactory above also becomes the process-wide
            // default, so HttpsURLConnections opened elsewhere after this call use it too. This
            // connection also gets it set directly below.
            conn = NetHttpMonitor.openConnection(url) as HttpsURLConnection
            conn.sslSocketFactory = sslSocketFactory
            // Connecting may take up to 5 s and each read up to 15 s; a timeout throws, which
            // leads to the null result.
            conn.connectTimeout = 5000
            conn.readTimeout = 15000 // 15s
            conn.doInput = true // 读
            conn.useCaches = false
            conn.requestMethod = "GET"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("User-Agent", "android_" + android.os.Build.VERSION.SDK
                    + "_" + DeviceBuildInfo.getDevice() + "_" + Build.VERSION.RELEASE + "_0_QQ/01")
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("Accept", "*/*")
            conn.setRequestProperty("charset", "UTF-8")

            // Caller headers are applied before the cookie headers. Because setRequestProperty
            // replaces an existing key, an extra Connection, Referer or Cookie header is
            // overwritten by the values set below.
            extraHeader?.forEach {
                conn.setRequestProperty(it.key, it.value)
            }

            // handle cookies
            val cookieHeaders = mutableMapOf<String, String>().apply {
                put("Connection", "keep-alive")
                put("Referer", urlString)
            }
            // Cookie is added only when addCookieHeaders finds a source, while Referer is always
            // the request URL.
            addCookieHeaders(cookieHeaders, urlString, extraCookie)
            for (it in cookieHeaders) {
                conn.setRequestProperty(it.key, it.value)
            }

            // 获取Response
            val response = conn.inputStream
            // inputStream is obtained before the status is read. A status for which
            // HttpURLConnection throws on inputStream therefore goes to the catch block. Other
            // non-200 statuses are only logged, and their body is still returned.
            val responseCode = conn.responseCode
            if (responseCode != HttpsURLConnection.HTTP_OK) Log.i("HttpUtil", "--- sendHttpsGet response status: " + responseCode + " ----")
            var len = 0
            val buff = ByteArray(512)
            // Copies the body in 512-byte chunks until read returns -1. use closes the stream even
            // if a read throws.
            response.use {
                while (response.read(buff).also { len = it } != -1) {
                    arrayOutputStream.write(buff, 0, len)
                }
            }
            val b = arrayOutputStream.toByteArray()
            b
        } catch (e: java.lang.Exception) {
            LogHelper.logDebug("HttpUtil", 1, "sendHttpsGet exception: $e")
            null
        } catch (e: java.lang.OutOfMemoryError) {
            LogHelper.logDebug("HttpUtil", 1, "sendHttpsGet error " + e)
            null
        } finally {
            conn?.disconnect()
        }
    }

    /**
     * param is sent as UTF-8 bytes, and isContentTypeJson picks application/json over form
     * encoding. Unlike sendGet, it returns null only when writing the body fails. An exception
     * after the body is written still returns whatever bytes were copied.
     */
    @JvmStatic
    @JvmOverloads
    fun sendPost(
        param: String,
        urlString: String,
        extraCookie: String? = null,
        extraHeader: Map<String, String>? = null,
        isContentTypeJson: Boolean = false
    ): ByteArray? {
        val arrayOutputStream = ByteArrayOutputStream()
        var conn: HttpsURLConnection? = null
        try {
            // 创建SSLContext对象
            val sslContext = SSLContext.getInstance("TLSv1.2")

            // 初始化SSLContext对象
            sslContext.init(null, null, null)

            // 获取SSLSocketFactory对象
            val sslSocketFactory = TlsSocketFactory(sslContext.socketFactory)

            // 设置SSLSocketFactory对象
            HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory)

            // 设置请求参数
            val url = URL(urlString)
            conn = NetHttpMonitor.openConnection(url) as HttpsURLConnection
            conn.sslSocketFactory = sslSocketFactory
            conn.connectTimeout = 5000
            // Reads may take up to 30 s here, twice the GET limit.
            conn.readTimeout = 30000
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.requestMethod = "POST"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("User-Agent", "android_" + android.os.Build.VERSION.SDK
                    + "_" + DeviceBuildInfo.getDevice() + "_" + Build.VERSION.RELEASE + "_0_QQ/01")
            if(isContentTypeJson){
                conn.setRequestProperty("Content-Type", "application/json")
            }else{
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            }

            conn.setRequestProperty("Accept", "*/*")
            conn.setRequestProperty("charset", "UTF-8")

            extraHeader?.forEach {
                conn.setRequestProperty(it.key, it.value)
            }

            val cookieHeaders = mutableMapOf<String, String>().apply {
                put("Connection", "keep-alive")
                put("Referer", urlString)
            }
            addCookieHeaders(cookieHeaders, urlString, extraCookie)
            for (it in cookieHeaders) {
                conn.setRequestProperty(it.key, it.value)
            }

            // a failed body write ends the request without a response
            DataOutputStream(conn.outputStream).use {
                // The early return still runs use and the finally block, so the stream is closed
                // and the connection disconnected.
                try {
                    it.write(param.toByteArray(Charset.forName("UTF-8")))
                    // 刷新、关闭
                    it.flush()
                } catch (e: java.lang.Exception) {
                    return null
                }
            }


            // Get ansJson
            val `is` = conn.inputStream
            // Status handling is the same as in sendGet: the status is read only after inputStream
            // succeeds.
            val responseCode = conn.responseCode
            if (responseCode != HttpsURLConnection.HTTP_OK) {
                Log.i("HttpUtil", "--- sendHttpsGet response status: $responseCode ----")
            }
            var len: Int
            val buff = ByteArray(512)
            `is`.use {
                while (`is`.read(buff).also { len = it } != -1) {
                    arrayOutputStream.write(buff, 0, len)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d("HttpUtil", "sendHttpsGet exception: $e")
        } finally {
            conn?.disconnect()
        }
        // Reached after success or after a caught exception. An exception before any body bytes
        // are read yields an empty array.
        return arrayOutputStream.toByteArray()
    }

    /**
     * Serializes param with JSONObject.toString and posts it with the JSON content type and no
     * extra headers.
     */
    @JvmStatic
    @JvmOverloads
    fun postJson(param: JSONObject, urlString: String, extraCookie: String? = null): ByteArray? {
        return sendPost(param.toString(), urlString, extraCookie, null, true)
    }

    /**
     * Same as postJson with no extra cookie.
     */
    @JvmStatic
    @JvmOverloads
    fun postJsonDefault(param: JSONObject, urlString: String): ByteArray? {
        return postJson(param, urlString)
    }
}
