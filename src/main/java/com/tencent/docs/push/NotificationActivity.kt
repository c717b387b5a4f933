/*
 * Acts as a pass-through for opened push notifications: onCreate checks the intent with
 * PushUtils.isNotificationIntent, and handleNotification relaunches it as a view_push action that
 * carries only the custom_content extra. The activity finishes on every path.
 */
package com.tencent.docs.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.intent.IntentWrapper
import app.push.PushUtils
import com.tencent.mars.xlog.Log

class NotificationActivity : Activity() {

    val logTag = "NotificationActivity-${Integer.toHexString(hashCode())}"

    fun handleNotification(intent: Intent) {
        Log.d(logTag, "handleNotification: $intent")

        val intentWrapper = IntentWrapper(intent)

        val viewIntent = Intent()
        viewIntent.action = "com.tencent.docs.view_push"
        // With CLEAR_TOP, an instance of the target activity already in the task is brought
        // forward and the activities above it are closed.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        viewIntent.putExtra("custom_content", intentWrapper.getExtra("custom_content"))

        try {
            startActivity(viewIntent)
            finish()
        } catch (e: Exception) {
            Log.e(logTag, "doViewInner: ", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (PushUtils.isNotificationIntent(intent)) {
            handleNotification(intent)
        }

        finish()
    }
}
