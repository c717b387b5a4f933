package com.tencent.tdocsdk.api

import androidx.annotation.Keep
import org.json.JSONObject
import app.container.ViewContainer

/**
 * 核心API接口
 * 提供核心功能的访问接口，包括容器管理、数据库操作等
 */
@Keep
interface CoreAPI {
    /**
     * 获取指定URL的快照
     * @param url 要获取快照的URL
     * @param width 快照宽度
     * @param height 快照高度
     * @param id 快照ID
     * @param callback 返回字符串结果的回调
     * @param successCallback 返回Long值的回调
     */
    fun getSnapshot(url: String, width: Double, height: Double, id: String="", callback: ((String) -> Unit)? = null, successCallback: ((Long) -> Unit)? = null)

    /**
     * 切换容器
     * @param url 目标URL
     * @param arg 容器参数
     * @param onUsingCachedContainer 使用缓存容器回调
     * @param onLoadContent 内容加载回调
     * @param defaultContainerType 默认容器类型
     * @return 容器实例
     */
    fun <C : ViewContainer<*>> switchContent(url: String, arg: Map<String, *>?, onUsingCachedContainer: ((C) -> Unit)?, onLoadContent: ((C) -> Unit)?, defaultContainerType: String): C

    /**
     * 处理数据库请求
     * @param data 请求数据
     * @param requestId 请求ID
     * @param callback 请求回调
     */
    fun handleDatabaseRequest(data: JSONObject, requestId: String, callback: ((Any?, String?, String?) -> Unit)?)

    /**
     * 添加预加载任务
     * @param taskId 任务ID
     * @param taskData 任务数据
     */
    fun addPreloadTask(taskId: String, taskData: Map<String, Any>)

    /**
     * 添加清理任务
     * @param taskId 任务ID
     * @param taskData 任务数据
     */
    fun addClearTask(taskId: String, taskData: Map<String, Any>)

    /**
     * 清理所有预加载服务
     * @param clearCache 是否清理缓存
     */
    fun clearAllPreloadService(clearCache: Boolean)

    /**
     * 账号登录回调
     * @param domain 主域名
     * @param uin 账号
     * @param cookies Cookie列表
     * @param userAgent 默认UA
     * @param isPad 是否平板，默认为false
     * @param enableWebViewPreload 是否在:tdocsweb进程启动后台WebView服务，默认为false
     * @param enablePreloadFlag bit 1: 容器预加载，bit 2: 后台 WebView 服务，默认为1
     */
    fun onAccountLogin(domain: String, uin: String, cookies: List<Map<String, String>>, userAgent: String, isPad: Boolean = false, enableWebViewPreload: Boolean = false, enablePreloadFlag: Int = 1)

    /**
     * 账号登出回调
     */
    fun onAccountLogout()

    /**
     * Cookie更新回调
     * @param cookies Cookie列表
     */
    fun onCookieUpdate(cookies: List<Map<String, String>>)

    /**
     * User-Agent更新回调
     * @param userAgent 新的User-Agent字符串
     */
    fun onUserAgentUpdate(userAgent: String)

    /**
     * Passing a channel gives the SDK a route for calling back into the client by the method names
     * in OfflineFeatureMethodChannelMethods. The parameter is nullable, so callers may pass null.
     */
    fun setOfflineFeatureChannel(channelMap: OfflineFeatureMethodChannel?)

    /**
     * The default body does nothing, so the path is ignored unless an implementation overrides
     * this. Being a default method, it can be added without breaking existing implementers.
     */
    fun setupStoragePath(path : String?) {

    }
}
