/*
 * Sends debug, info, warning and error messages either to a callback the host supplies or to
 * Android Log under the tag VoiceSDK. When saving is on, it also passes them to LogWriter. stat
 * messages go through a separate callback and have their own switch. Every message starts with the
 * caller's file, line and method, read from the current thread's stack trace.
 */
package com.evrovan.iot.voice.doc.log

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import app.log.LogWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

@Keep
object Logger {

    private const val TAG = "VoiceSDK"

    /**
     * Stack frame taken as the caller of the public logging method. It is only right while log is
     * called directly from d, i, w, e or stat.
     */
    private const val INDEX = 4

    internal lateinit var path: String
    private var logger: ((String, String, Throwable?) -> Unit)? = null
    private var stat: ((String, String) -> Unit)? = null
    /**
     * By default, logging is on and both saving and stat are off.
     */
    private var enableLogger = true
    private var enableSave = false
    private var enableStat = false

    private fun log(msg: String): String {
        val stacks = Thread.currentThread().stackTrace
        val fileName = stacks[INDEX].fileName
        val methodName = stacks[INDEX].methodName
        val lineNumber = stacks[INDEX].lineNumber
        val message = "[" + "(" + fileName + ":" + lineNumber + ")#" + methodName.substring(0, 1).uppercase(Locale.getDefault()) + methodName.substring(1) + "]" + " " + msg
        return message
    }

    fun d(msg: String) {
        val message = log(msg)
        if (enableLogger) {
            // A callback replaces Log output rather than adding to it. Saving to LogWriter happens
            // either way, but only while enableLogger is true.
            if (logger != null) {
                logger?.invoke("d", message, null)
            } else {
                Log.d(TAG, message)
            }
            if (enableSave) {
                LogWriter.log(message)
            }
        }
    }

    fun e(msg: String, e: Throwable? = null) {
        val message = log(msg)
        var errMsg: String? = null
        // The throwable's stack trace is rendered to text so that the callback and LogWriter get
        // it as a second entry. Log.e receives the throwable itself.
        if (e != null) {
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            e.printStackTrace(printWriter)
            errMsg = stringWriter.toString()
        }
        if (enableLogger) {
            if (logger != null) {
                logger?.invoke("e", message, e)
                if (errMsg != null) {
                    logger?.invoke("e", errMsg, e)
                }
            } else {
                Log.e(TAG, message, e)
            }
            if (enableSave) {
                LogWriter.log(message)
                if (errMsg != null) {
                    LogWriter.log(errMsg)
                }
            }
        }
    }


    /**
     * Starts or stops LogWriter along with the flag, so saving begins and ends with the same call.
     */
    fun enableSave(enableSave: Boolean) {
        this.enableSave = enableSave
        if (enableSave) {
            LogWriter.start()
        } else {
            LogWriter.interrupt()
        }
    }

    fun i(msg: String) {
        val message = log(msg)
        if (enableLogger) {
            if (logger != null) {
                logger?.invoke("i", message, null)

            } else {
                Log.i(TAG, message)
            }
            if (enableSave) {
                LogWriter.log(message)
            }
        }
    }

    fun init(context: Context) {
        // Falls back to an empty path when there is no external log directory. path stays unset
        // until this runs.
        path = context.getExternalFilesDir("log")?.path ?: ""
    }

    fun setLogger(logger: (String, String, Throwable?) -> Unit) {
        this.logger = logger
    }

    fun setStat(stat: (String, String) -> Unit) {
        this.stat = stat
    }

    /**
     * Only runs when enableStat is true. The callback gets the raw msg and the caller's tag, while
     * the Log.d fallback and LogWriter get the prefixed message.
     */
    fun stat(tag: String, msg: String) {
        val message = log(msg)
        if (enableStat) {
            if (stat != null) {
                stat?.invoke(tag, msg)
            } else {
                Log.d(tag, message)
            }
            if (enableSave) {
                LogWriter.log(message)
            }
        }
    }

    fun w(msg: String) {
        val message = log(msg)
        if (enableLogger) {
            if (logger != null) {
                logger?.invoke("w", message, null)
            } else {
                Log.w(TAG, message)
            }
            if (enableSave) {
                LogWriter.log(message)
            }
        }
    }

    fun enableLogger(enableLogger: Boolean) {
        this.enableLogger = enableLogger
    }

    fun enableStat(enableStat: Boolean) {
        this.enableStat = enableStat
    }
}
