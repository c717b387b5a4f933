/*
 * Base for extensions that talk to pages through the mqq JavaScript object: it builds script text
 * for callbacks and events, quotes strings as JavaScript literals, and runs the result in the
 * current controller. Subclasses such as the event extension call sendEventToWeb, while
 * escapeJsString and valueToString keep argument text valid inside the generated calls.
 */
package com.tencent.docs.app.jsplugins

import org.json.JSONObject

abstract class MqqApiExtension : BaseApiExtension() {
    fun executeCallback(callback: String, result: MutableList<String?>?) {
        // An absent or empty result, or one whose first item is null or empty, passes void(0);
        // otherwise the items are joined raw, so each must already be valid JavaScript, e.g. ["1",
        // "'a'"] gives 1,'a'.
        var paramStr: String?
        if (result == null || result.isEmpty() || result[0] == null || result[0]!!.isEmpty()) {
            paramStr = "void(0)"
        } else {
            paramStr = result.joinToString(",")
        }

        // Uses the mqq global callback helper when it is present and passes the version check;
        // otherwise calls window[callback] directly with the remaining arguments, and does nothing
        // if that function is missing.
        val script = "(window.mqq && mqq.version > 20140616001 && mqq.execGlobalCallback || function(cb) {window[cb] && window[cb].apply(window, [].slice.call(arguments, 1));}).apply(window, [" +
            escapeJsString(callback) + ", " + paramStr + "]);"

        runScript(script)
    }

    fun sendEventToWeb(eventName: String?, data: JSONObject?, source: JSONObject?) {
        runScript(buildEventScript(eventName, data, source))
    }

    fun runScript(script: String?) {
        currentController().javascript.evaluateJavascript(script!!, true, null)
    }

    companion object {
        /**
         * For event "x", data {"k":1} and no source this yields
         * mqq.execEventCallback("x",{"k":1},null) behind guards, which makes it a no-op on pages
         * without mqq.
         */
        fun buildEventScript(eventName: String?, data: JSONObject?, source: JSONObject?): String {
            return "window.mqq && mqq.execEventCallback && mqq.execEventCallback(" +
                escapeJsString(eventName) + "," + valueToString(data) + "," + valueToString(source) +
                ");"
        }

        fun escapeJsString(value: String?): String {
            if (value == null) {
                return "null"
            }
            // Wraps the value in double quotes and escapes it, so a"b becomes "a\"b"; a null value
            // becomes the bare literal null.
            val sb = StringBuilder(1024)
            sb.append("\"")
            for (i in 0..<value.length) {
                val current = value[i]
                if (current == '"' || current == '\\' || current == '/') {
                    // quotation mark, reverse solidus, slash
                    sb.append('\\')
                    sb.append(current)
                } else if (current == '\t') {
                    // tab
                    sb.append("\\t")
                } else if (current == '\b') {
                    // backspace
                    sb.append("\\b")
                } else if (current == '\n') {
                    // new line
                    sb.append("\\n")
                } else if (current == '\r') {
                    // carriage return
                    sb.append("\\r")
                } else if (current <= '\u001F') {
                    sb.append(String.format("\\u%04x", current.code))
                } else {
                    sb.append(current)
                }
            }
            sb.append("\"")
            return sb.toString()
        }

        fun valueToString(value: Any?): String {
            return if (value != null) value.toString() else "null"
        }

        /**
         * Returns the first argument parsed as a JSON object, or null when the array or that
         * argument is null or parsing fails; a parse failure is first reported to onDecodeFailed.
         */
        fun Array<String>?.parseFirstJsonArg(
            onDecodeFailed: ((Throwable) -> Unit)?
        ): JSONObject? {
            val arg = this?.get(0)
            val decoded = runCatching {
                if (arg != null) JSONObject(arg) else null
            }
            decoded.exceptionOrNull()?.let { throwable ->
                onDecodeFailed?.invoke(throwable)
            }
            return decoded.getOrNull()
        }
    }
}
