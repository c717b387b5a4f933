/*
 * Contract for a detail screen's logic, with every call keyed by a docId string. Creating a doc,
 * updating or syncing a title and recovery report back through a RequestResult callback. Note
 * state and the collect flag come as LiveData the screen observes. toggleCollect returns nothing,
 * so here its effect shows only through getCollectState.
 */
package com.evrovan.iot.voice.doc.provider

import android.content.Context
import android.content.Intent
import androidx.annotation.Keep
import androidx.lifecycle.LiveData

@Keep
interface DetailViewInterface {

    fun onNewIntent(context: Context, intent: Intent?)

    fun onClear()

    fun applyForPermission(context: Context, docId: String)

    fun createDocFromSpeech(context: Context, docId: String, callback: RequestResult<Boolean>)

    fun updateTitle(context: Context, docId: String, title: String, callback: RequestResult<Boolean>)

    fun syncTitle(context: Context, docId: String, callback: RequestResult<String>)

    fun getNoteStateMap(context: Context, docId: String): LiveData<Map<String, Any>>

    fun toggleCollect(context: Context, docId: String)

    fun getCollectState(context: Context, docId: String): LiveData<Boolean>

    fun recovery(context: Context, docId: String, callback: RequestResult<Boolean>)

    //分享笔记
    fun share(context: Context, docId: String)
}
