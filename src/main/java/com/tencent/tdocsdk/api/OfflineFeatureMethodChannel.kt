package com.tencent.tdocsdk.api

import androidx.annotation.Keep

/**
 * Method names are expected to match the constants in OfflineFeatureMethodChannelMethods.
 */
@Keep
interface OfflineFeatureMethodChannel {
    /**
     * 方法调用回调接口
     * @param method 方法名
     * @param params 参数
     * @param success 成功回调
     * @param error 错误回调
     */
    fun invoke(method : String, params: Any?, success:((Any?) -> Unit)?, error:((String,String?,Any?) -> Unit)?)
}
