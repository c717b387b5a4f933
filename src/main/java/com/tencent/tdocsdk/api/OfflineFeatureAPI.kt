package com.tencent.tdocsdk.api

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
interface OfflineFeatureAPI {

    /**
     * 获取离线功能配置
     * @return 离线功能配置信息
     */
    @Throws(JSONException::class)
    fun getOfflineFeatureConfig(featureName :String,docType : String,condition : JSONObject?): Any?

    /**
     * 调用离线功能客户端
     * @param params 调用参数
     */
    fun callClient(params: Map<String,Any?>?)

    /**
     * 建立文档ID与FileID的映射关系
     * @param bid 业务ID
     * @param fileId 文档ID
     */
    fun mapDocumentVersion(bid: String,fileId :String)

    /**
     * 移除文档ID与FileID的映射关系
     * @param bid 业务ID
     */
    fun removeDocumentVersion(bid: String)

    /**
     * 移除手动缓存
     * @param bid 业务ID
     */
    fun removeManualCache(bid: String)

    /**
     * 检查离线BID是否可用
     * @param bid 业务ID
     * @return 返回BID是否可用
     */
    fun isOfflineBidAvailable(bid : String): Boolean

    /**
     * 通知Native端
     * @param message 消息内容
     */
    fun notifyNative(message : String?)

    /**
     * 获取离线服务状态
     * @param callback 状态回调
     */
    fun getOfflineServiceStatus(callback : (Map<String,Any?>) -> Unit)

    /**
     * 获取额外的容器状态
     * @return 容器状态信息
     */
    fun getExtraContainerStatus() : Map<String,Any>

    /**
     * 调用容器
     * @param action 操作类型
     * @param bid 业务ID
     * @param args 参数
     * @param callback 回调函数
     */
    fun callContainer(action : String,bid : String,args : Map<Any?,Any?>? = null,callback : ((String) -> Unit)? = null)

    /**
     * 调用预加载
     * @param action 操作类型
     * @param bids BID列表
     * @param disable 是否禁用
     * @param callback 回调函数
     */
    @Throws(JSONException::class)
    fun callPreload(action: String,bids : List<Any?>?,disable : Boolean,callback: ((String) -> Unit)?)

    /**
     * 获取离线本地配置
     * @param data 请求数据
     * @param callback 配置获取回调
     */
    fun getOfflineLocalConfig(data : String?,callback: ((Any?, String?, String?) -> Unit)?)

    /**
     * 处理客户端锁请求
     * @param data 请求数据
     * @param key 请求键
     * @param callback 结果回调
     */
    @Throws(JSONException::class)
    fun handleClientLock(data : JSONObject,key : String,callback: (Any?, String?, String?) -> Unit): Boolean

    /**
     * 发送预加载命令
     * @param command 预加载命令
     */
    fun sendPreloadCommand(command : String)

    /**
     * 获取User-Agent
     * @return User-Agent字符串
     */
    fun getUserAgent(): String?

    fun setUserAgent(ua : String)

}
