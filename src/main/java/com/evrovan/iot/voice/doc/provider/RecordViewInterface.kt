/*
 * Contract for a recording screen's logic around a session. Creating a session, fetching its
 * location and handling a permission result answer with a CreateSessionResult through
 * RequestResult. Title updates and the permission notice answer with a Boolean. getToastView
 * returns View?, so a caller must cope with no view.
 */
package com.evrovan.iot.voice.doc.provider

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.annotation.Keep

@Keep
interface RecordViewInterface {
    fun createNewSession(context: Context, callback: RequestResult<CreateSessionResult>)

    fun onNewIntent(context: Context, intent: Intent?)

    fun getLocation(context: Context, sessionId: String, callback: RequestResult<CreateSessionResult>)

    fun updateTitle(context: Context, sessionId: String, title: String, callback: RequestResult<Boolean>)

    fun onClear()

    fun getRecordPermissionNotice(
        context: Context,
        sessionId: String, callback: RequestResult<Boolean>
    )

    fun getToastView(context: Context, sessionId: String, location: String): View?

    fun permissionResult(fileId: String, requestCode: Int, permissions: Array<out String>, grantResults: IntArray, result: RequestResult<CreateSessionResult>)
}
