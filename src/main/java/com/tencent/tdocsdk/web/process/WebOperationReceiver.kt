/*
 * Receives broadcasts that drive the web process and routes them by action. onReceive drops every
 * message until OfflineSDK is initialized. After that it applies intent setup, logs the account
 * out and stops WebService, syncs cookies, or passes background-service work to
 * handleBackgroundAction. That method reads a target domain and a command, then forwards preload,
 * clear and command requests to BackgroundWebViewServiceManager or opens the debug activity for
 * the domain.
 */
package com.tencent.tdocsdk.web.process

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import offline.web.bridge.OfflineIntentHelper
import com.tencent.tdocsdk.OfflineSDK
import com.tencent.tdocsdk.core.UserInfoManager
import com.tencent.tdocsdk.preload.BackgroundWebViewServiceManager
import offline.JsonConverter
import offline.getClassTag
import offline.truncate
import org.json.JSONObject

class WebOperationReceiver : BroadcastReceiver() {

    /**
     * Logs the account out through coreAPI before stopping WebService in the application context.
     */
    fun destroy() {
        with(OfflineSDK) {
            coreAPI.onAccountLogout()
            applicationContext.stopService(Intent(applicationContext, WebService::class.java))
        }
    }

    fun handleBackgroundAction(ctx: Context?, intent: Intent) {
        OfflineIntentHelper.setupFromIntent(intent)
        // Missing domain or command extras become empty strings; an unknown or empty command
        // matches no branch and does nothing.
        val domain = intent.getStringExtra("domain") ?: ""
        val command = intent.getStringExtra("command") ?: ""

        "handlePreloadAction $command for $domain".also {
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", it.truncate())
        }

        when (command) {
            "ADD_PRELOAD_TASK" -> {
                // arg_tasks must hold JSON object text, since addPreloadTasks2 and addClearTasks2
                // parse it with JSONObject.
                val tasks = intent.getStringExtra("arg_tasks") ?: ""
                addPreloadTasks2(domain, tasks)
            }
            "SUMMON_TO_FRONT" -> summonToFront(ctx, domain)
            "ADD_CLEAR_TASK" -> {
                val tasks = intent.getStringExtra("arg_tasks") ?: ""
                addClearTasks2(domain, tasks)
            }
            "SEND_COMMAND" -> {
                // This shadows the outer command: "command" chooses the branch, and "arg_command"
                // is the payload that is sent.
                val command = intent.getStringExtra("arg_command") ?: ""
                sendCommand2(domain, command)
            }
        }
    }

    fun addClearTasks2(domain: String, tasks: String) {
        OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)
            .addClearTasks(domain, JSONObject(tasks))
    }

    fun addPreloadTasks2(domain: String, tasks: String) {
        OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)
            .addPreloadTasks(domain, JSONObject(tasks))
    }

    fun sendCommand2(domain: String, command: String) {
        OfflineSDK.getManager(BackgroundWebViewServiceManager::class.java)
            .sendCommand(domain, command)
    }

    fun summonToFront(ctx: Context?, domain: String) {
        val i = Intent(OfflineSDK.applicationContext, WebProcessDebugActivity::class.java)
        i.putExtra("BACKGROUND_SERVICE_DOMAIN", domain)
        // NEW_TASK is needed because ctx may not be an Activity; with a null ctx nothing starts.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx?.startActivity(i)
    }

    fun syncCookies(intent: Intent) {
        // Each array element is a JSON object turned into a string map; without the extra, an
        // empty list is still passed to syncCookie.
        val cookies = intent.getStringArrayExtra("arg_cookies")?.map { JsonConverter.toMap(JSONObject(it)) as Map<String, String> } ?: listOf()
        val ucm = OfflineSDK.getManager(UserInfoManager::class.java)
        ucm.syncCookie(cookies)
    }

    override fun onReceive(ctx: Context?, intent: Intent) {
        "received web action ${intent.action}".also { OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", it.truncate()) }

        if (!OfflineSDK.isInitialized) {
            "tried to handle message in an uninitialized context: $intent".also {
                OfflineSDK.logger.e("tdocOfflineSdk_${getClassTag(this)}", it.truncate())
                // Returns from onReceive, not just from the also block, so no action runs.
                return
            }
        }
        when (intent.action) {
            "init_action" -> {
                OfflineIntentHelper.setupFromIntent(intent)
            }
            "destroy_action" -> {
                destroy()
            }
            "test_crash" -> {
                // Raises a RuntimeException carrying the action name, uncaught inside onReceive.
                throw RuntimeException(intent.action)
            }
            "background_service_action" -> {
                handleBackgroundAction(ctx, intent)
            }
            "sync_cookies_action" -> {
                syncCookies(intent)
            }
        }
    }

}
