/*
 * Gives subclasses sendEvent, which builds a JavaScript call to mqq.execEventCallback and
 * evaluates it in the controller's page. The event name goes in as a quoted string literal, and
 * the data and source objects go in as JSON text. The guard at the start of the script makes it do
 * nothing on pages without that function. matchesDomain is the host rule used when routing events.
 */
package com.tencent.docs.jsplugins

import android.text.TextUtils
import org.json.JSONObject

abstract class MqqApiExtension : BaseApiExtension() {
    fun sendEvent(eventType: String?, data: JSONObject, source: JSONObject?) {
        val script = buildEventScript(eventType, data, source)
        evaluateScript(script)
    }

    private fun evaluateScript(script: String?) {
        val javascript = controller.javascript
        javascript.evaluate(script!!, true, null)
    }

    companion object {
        /**
         * An absent source becomes the literal null in the script.
         */
        private fun toStringOrNull(`object`: Any?): String {
            return `object`?.toString() ?: "null"
        }

        private fun escapeJsonString(content: String?): String {
            if (content == null) {
                return "null"
            }
            val sb = StringBuilder(1024)
            sb.append("\"")
            for (i in 0 until content.length) {
                when (val c = content[i]) {
                    '"', '\\', '/' -> sb.append('\\').append(c)
                    '\b' -> sb.append("\\b")
                    '\n' -> sb.append("\\n")
                    '\r' -> sb.append("\\r")
                    '\t' -> sb.append("\\t")
                    else -> {
                        if (c <= '\u001f') {
                            val intVal = c.toInt()
                            sb.append(String.format("\\u%04x", intVal))
                        } else {
                            sb.append(c)
                        }
                    }
                }
            }
            sb.append("\"")
            return sb.toString()
        }

        /**
         * Matches a host against a rule: "*" matches any host, "*.*" any host containing a dot,
         * a leading or trailing "*" matches by suffix or prefix, anything else must be equal.
         */
        fun matchesDomain(rule: String, domain: String?): Boolean {
            // An empty rule or empty host never matches.
            if (TextUtils.isEmpty(rule) || TextUtils.isEmpty(domain)) {
                return false
            }

            if ("*" == rule) {
                return true
            }

            if ("*.*" == rule) {
                return domain!!.indexOf('.') != -1
            }

            if (rule.startsWith("*")) {
                // "*.example.com" keeps ".example.com", so "a.example.com" matches but
                // "example.com" does not.
                val suffix = rule.substring(1)
                return domain!!.endsWith(suffix)
            }

            if (rule.endsWith("*")) {
                // For example, "docs.*" keeps "docs.", so "docs.site" matches.
                val prefix = rule.substring(0, rule.length - 1)
                return domain!!.startsWith(prefix)
            }

            return domain == rule
        }

        private fun buildEventScript(eventType: String?, data: JSONObject, source: JSONObject?): String {
            return "window.mqq && mqq.execEventCallback && mqq.execEventCallback(" +
                    escapeJsonString(eventType) + "," +
                    toStringOrNull(data) + "," +
                    toStringOrNull(source) + ");"
        }
    }
}
