/*
 * Connects a web controller to subclasses. On attach it registers handlers that send JavaScript
 * API calls to dispatchApiCall and URL loads to handleRequest, and on detach it removes those same
 * handler instances.
 */
package com.tencent.docs.jsplugins

import android.app.Activity
import android.content.Context
import e.l.l.b.WebController
import e.l.l.f.Plugin
import e.l.l.g.ApiCall
import e.l.l.k.Request

/**
 * 实现Jssdk中的一些功能接口
 */
abstract class BaseApiExtension : Plugin() {
    /**
     * The lambda is kept in a field so that removeHandler in onDetach gets the same instance that
     * onAttach added.
     */
    private val callHandler: (ApiCall) -> Boolean = { call ->
        dispatchApiCall(call, call.namespace, call.module, call.method, call.args.toTypedArray())
    }
    private val requestHandler: (Request) -> Boolean = { request ->
        handleRequest(request)
    }

    abstract fun dispatchApiCall(call: ApiCall, namespace: String?, module: String?, method: String?, args: Array<String>?): Boolean

    /**
     * The default returns false for every request, and subclasses override it to handle URL loads.
     */
    open fun handleRequest(request: Request): Boolean {
        return false
    }

    override fun onAttach(controller: WebController, arg: Any?): Boolean {
        controller.javascript.addHandler(null, callHandler, null)
        controller.requests.addHandler(handleUrlLoading = requestHandler)
        return super.onAttach(controller, arg)
    }

    override fun onDetach() {
        controller.javascript.removeHandler(null, callHandler, null)
        controller.requests.removeHandler(handleUrlLoading = requestHandler)
        super.onDetach()
    }

    /**
     * This is null when the shell's host is not an Activity.
     */
    val activity: Activity?
        get() = if (controller.shell.host is Activity) controller.shell.host as Activity else null

    val context: Context
        get() = controller.shell.context
}
