/*
 * Forwards push SDK callbacks to the PushPlugin of the engine registered for this app's package
 * name. Text messages and shown notifications are each turned into a map with title, body and a
 * payload holding custom_content. Shown notifications also carry an unread badge and are dropped
 * when no badge can be read. When engineFor finds no engine, the safe call publishes nothing. The
 * remaining callbacks are left empty.
 */
package com.tencent.docs.push

import android.content.Context
import android.text.TextUtils
import app.push.PushPlugin
import app.push.PushUtils
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import com.tencent.mars.xlog.Log
import engine.EngineManager

class TPNSReceiver : XGPushBaseReceiver() {

    val logTag = "TPNSReceiver-${Integer.toHexString(hashCode())}"

    private fun map(message: XGPushTextMessage): MutableMap<String, Any?> = mutableMapOf(
        "title" to message.title,
        "body" to message.content,
        "payload" to mapOf(
            "custom_content" to message.customContent
        )
    )

    /**
     * custom_content is read from the result, or from the activity field when it is empty, and its
     * unread value becomes the badge; a missing key defaults to -1. Example: unread 3 gives badge
     * 3, unread 0 gives badge 0, and no unread gives null. The payload keeps res.customContent,
     * not the fallback value.
     */
    private fun map(res: XGPushShowedResult): MutableMap<String, Any?>? {
        var cc = res.customContent
        if (TextUtils.isEmpty(cc)) {
            /* fall back to the custom_content carried in the activity field */
            cc = PushUtils.getCustomContentJson(res.activity)
        }
        /* parse badge from custom_content */
        val fields = PushUtils.parseCustomContentJson(cc)
        val badge = fields.getInt("unread", -1)
        /* nothing is published without a badge */
        return if (badge < 0) null else mutableMapOf(
            "title" to res.title,
            "body" to res.content,
            "badge" to badge,
            "payload" to mapOf(
                "custom_content" to res.customContent
            )
        )
    }

    override fun onNotificationShowedResult(context: Context?, res: XGPushShowedResult?) {
        // Null arguments are logged as an error and the callback ends.
        if (null == context || null == res) {
            Log.e(logTag, "onNotificationShowedResult: context=$context, res=$res")
            return
        }

        Log.d(logTag, "onNotificationShowedResult: $res")

        // A null map means no badge, so nothing is published.
        val result = map(res) ?: return

        EngineManager.getInstance().engineFor(context.applicationContext.packageName)
            ?.publish<PushPlugin>(result)
    }

    override fun onTextMessage(context: Context?, msg: XGPushTextMessage?) {
        // Logging happens before the null check, so null arguments are logged too.
        Log.d(logTag, "onTextMessage: $msg")

        if (null == msg || null == context) {
            return
        }

        EngineManager.getInstance().engineFor(context.applicationContext.packageName)
            ?.publish<PushPlugin>(map(msg))
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {}

    override fun onUnregisterResult(context: Context?, errorCode: Int) {}

    override fun onSetTagResult(context: Context?, errorCode: Int, msg: String?) {}

    override fun onDeleteTagResult(context: Context?, errorCode: Int, msg: String?) {}

    override fun onSetAttributeResult(context: Context?, errorCode: Int, msg: String?) {}

    override fun onSetAccountResult(context: Context?, errorCode: Int, msg: String?) {}

    override fun onDeleteAttributeResult(context: Context?, errorCode: Int, msg: String?) {}

    override fun onDeleteAccountResult(context: Context?, errorCode: Int, msg: String?) {}

    override fun onQueryTagsResult(context: Context?, errorCode: Int, tags: String?, msg: String?) {
    }

    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {}
}
