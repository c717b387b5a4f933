/*
 * Routes JavaScript bridge calls from a WebView to registered API handlers. A call goes ahead only
 * if some security rule accepts it. The first parser that accepts it then builds a JSApiRequest.
 * That request's namespace picks handlers from jsApiMap, and its method picks, through
 * jsApiHandlerMap, the protocol of the JSBridgeCallHandler passed to them. Everything must be
 * registered before calls arrive, or the entry points return false, and exceptions during handling
 * are logged, reported and returned as false.
 */
package com.tencent.tdocsdk.jsapi

import androidx.annotation.Keep

import app.offline.bridge.BaseJsApiHandler

import app.webview2.VipReporter

import com.tencent.smtt.sdk.WebView
import com.tencent.tdocsdk.OfflineSDK

import offline.getClassTag
import offline.truncate

@Keep
@Suppress("PropertyName", "VariableName", "LocalVariableName")
class JsApiCallExecutor {
    //存储JS请求底层处理方案
    private val jsApiRequestParsers = mutableListOf<JsApiRequestParser>()

    //存储JS请求权限安全策略
    private val jsApiRequestSecurityRules = mutableListOf<JsApiRequestSecurityRule>()

    //存储JS请求Api 列表,key是namespace
    val jsApiMap = mutableMapOf<String, MutableList<BaseJsApiHandler>>()

    //注册的JSBridgeCallHandler,以protocol为key
    private val jsBridgeCallHandlers = mutableMapOf<String, JSBridgeCallHandler>()

    //method 到 protocol 的映射
    private val jsApiHandlerMap: JsBridgeRequestHandlerMap = JsBridgeRequestHandlerMap()

    /**
     * 注册JSBridge请求的业务侧实现
     * @param handler JSBridgeCallHandler
     */
    fun registerJSBridgeCallHandler(handler: JSBridgeCallHandler) {
        // A second handler with the same protocol replaces the earlier one.
        jsBridgeCallHandlers[handler.getProtocol()] = handler
    }


    /**
     * 添加JSBridge请求的Handler
     * JSBridge请求有不同协议,每个协议都有对应的Handler
     * @param method String
     * @param protocol String
     */
    fun addHandler(method: String, protocol: String) {
        // Each method maps to one protocol, so adding the same method again overwrites the earlier
        // protocol.
        jsApiHandlerMap.protocolHandlerMap[method] = protocol
    }


    /**
     * 注册JSBridge请求解析器
     * @param parser JsApiRequestParser
     */
    fun registerParser(parser: JsApiRequestParser) {
        // Parsers are tried in registration order and the first whose canParse returns true wins,
        // so earlier parsers take precedence.
        jsApiRequestParsers.add(parser)
    }

    /**
     * 注册JSApi请求安全规则
     * 被用来过滤掉不支持的API
     * @param rule JsApiRequestSecurityRule
     */
    fun registerSecurityRules(rule: JsApiRequestSecurityRule) {
        jsApiRequestSecurityRules.add(rule)
    }

    /**
     * 判断是否能处理请求
     * @param view WebView
     * @param requestUrl String
     * @return Boolean
     */
    fun canHandleRequest(view: WebView, requestUrl: String, webviewUrl: String?): Boolean {
        // One allowing rule is enough; with no rules registered, any returns false and nothing can
        // be handled.
        if (jsApiRequestSecurityRules.any { it.canUse(view, requestUrl, webviewUrl) }) {
            // Only checks that a parser accepts the call; executeRequest can still return false if
            // parsing gives null or no handler succeeds.
            return jsApiRequestParsers.find { it.canParse(view, requestUrl, webviewUrl) } != null
        } else {
            return false
        }
    }


    /**
     * 执行JSAPI请求
     * @param view WebView
     * @param requestUrl String
     * @return Boolean
     */
    fun executeRequest(view: WebView, requestUrl: String, webviewUrl: String?): Boolean {
        if (!jsApiRequestSecurityRules.any { it.canUse(view, requestUrl, webviewUrl) }) {
            return false
        }

        //交给第一个能解析该请求的解析器处理
        val executed = jsApiRequestParsers.find { it.canParse(view, requestUrl, webviewUrl) }
            ?.parseRequest(view, requestUrl, webviewUrl)
            ?.let { executeJSApiRequest(view, it) }
            ?: false
        // False when rules reject the call, no parser accepts it, parseRequest returns null, or no
        // handler reports success.
        return executed
    }

    //执行JSBridge指定的API请求
    private fun executeJSApiRequest(webView: WebView, jsApiRequest: JSApiRequest): Boolean {
        return runCatching {
            // A null or unregistered namespace gives null here, so the call returns false without
            // touching any handler.
            val classSet = getApiMapping(jsApiRequest.namespace)
            // Handlers run in registration order and any stops at the first that returns true, so
            // later handlers for the namespace are not called.
            classSet?.any {
                // A method with no registered protocol yields a null jsBridgeCallHandler, which
                // the handler still receives.
                val protocol = jsApiHandlerMap.protocolHandlerMap[jsApiRequest.method]
                val jsBridgeCallHandler = jsBridgeCallHandlers[protocol]
                it.handle(
                    jsBridgeCallHandler = jsBridgeCallHandler,
                    webView = webView,
                    url = jsApiRequest.url ?: "",
                    apiName = jsApiRequest.method,
                    arg = jsApiRequest.args
                )
            } ?: false
        }.getOrElse { error ->
            val message = "handleJsBridgeRequest exception ${jsApiRequest.method}"
            val classTag = getClassTag(this)
            // 日志输出失败时退回到打印堆栈
            runCatching {
                OfflineSDK.logger.printErrStackTrace(
                    "tdocOfflineSdk_$classTag",
                    error,
                    message.truncate())
            }.onFailure {
                error.printStackTrace()
            }
            // The report carries only the exception class name and the length of the original
            // request URL (0 when null), not its content.
            VipReporter.trackEvent(
                "tdoc_sdk_exception",
                mapOf<String, Any>(
                    "exceptionType" to error::class.java.simpleName,
                    "method" to "handleJsBridgeRequest",
                    "params" to (jsApiRequest.originRequestUrl?.length ?: 0)
                ),
                false
            )
            false
        }
    }

    private fun getApiMapping(namespace: String?): List<BaseJsApiHandler>? {
        // Map keys are non-null, so a null namespace always finds no list.
        return jsApiMap[namespace]
    }

    //权限安全策略通过后,通过解析器进行解析，
    //然后再使用jsapiMap .handler 和 jsBridgeCallHandlers 进行最后处理.
    fun executeRequest(
        view: WebView,
        namespace: String,
        method: String,
        arg: String?,
        webviewUrl: String?
    ): Boolean {
        // Same check as the URL form, but through the rules' namespace, method and arg overload.
        if (!jsApiRequestSecurityRules.any {
                it.canUse(
                    view,
                    namespace,
                    method,
                    arg,
                    webviewUrl
                )
            }) {
            return false
        }
        //交给第一个能解析该请求的解析器处理
        return jsApiRequestParsers
            .find { it.canParse(view, namespace, method, arg, webviewUrl) }
            ?.parseRequest(view, namespace, method, arg, webviewUrl)
            ?.let { jsApiRequest -> executeJSApiRequest(view, jsApiRequest) }
            ?: false
    }

    /**
     * 注册API mapping,供jsApiRequest处理使用
     * @param namespace String
     * @param apis List<BaseJsApiHandler>
     */
    fun registerApiMapping(namespace: String, apis: List<BaseJsApiHandler>) {
        (jsApiMap[namespace] ?: mutableListOf()).also { tmpApiList ->
            tmpApiList.addAll(apis)
            // Appends to any existing list without removing duplicates: registering [A] then [B,
            // A] leaves [A, B, A], and A is tried first.
            jsApiMap[namespace] = tmpApiList
        }

    }

    fun getHandler(protocol: String?): JSBridgeCallHandler? {
        return jsBridgeCallHandlers[protocol]
    }

}
