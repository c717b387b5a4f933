package com.tencent.tdocsdk.api

import androidx.annotation.Keep

/**
 * 离线功能方法通道方法常量对象
 * 定义离线功能相关的平台方法调用名称
 */
@Keep
object OfflineFeatureMethodChannelMethods {
    /** 客户端请求更新离线包 */
    const val METHOD_UPDATE_PACKAGE = "updatePackage"

    /** 客户端显示Tips提示 */
    const val METHOD_SHOW_TIPS = "showTips"

    /** 客户端请求上报打点 */
    const val METHOD_REPORT_EVENT = "reportEvent"

    /** 离线包状态变化 */
    const val METHOD_ON_OFFLINE_PACKAGE_STATUS_CHANGED = "onOfflinePackageChanged"

    /** 客户端请求调用 */
    const val METHOD_ON_CLIENT_CALL = "onClientCall"

    /** 容器创建完成 */
    const val METHOD_ON_CONTAINER_CREATE = "onContainerCreate"

    /** 容器首次被显示出来 */
    const val METHOD_ON_CONTAINER_ACTIVE = "onContainerActive"

    /** 容器开始被销毁 */
    const val METHOD_ON_CONTAINER_DESTROY = "onContainerDestroy"

    /** 容器最终被销毁 */
    const val METHOD_ON_CONTAINER_DISPOSE = "onContainerDispose"

    /** 容器准备完毕，可以加载URL */
    const val METHOD_ON_CONTAINER_READY = "onContainerReady"

    /** 离线包配置更新完成 */
    const val METHOD_ON_OFFLINE_CONFIG_UPDATED = "onOfflineConfigUpdated"

    /** 获取不使用离线包的映射 */
    const val METHOD_GET_DISABLE_USE_OFFLINE_PACKAGE_MAP = "getDisableUseOfflinePackageMap"

    /** 是否需要校验完整离线包业务id对应的本地缓存 */
    const val METHOD_GET_NEED_VERIFY_COMPLETE_BID_FILE = "needVerifyCompleteBidFile"

    /** 通知 Native */
    const val METHOD_ON_NOTIFY_NATIVE = "onNotifyNative"

    /** 获取离线包文档下载限制剩余空间 */
    const val METHOD_GET_OFFLINE_FILE_DOWNLOAD_FREE_SPACE_LIMIT = "getOfflineFileDownloadFreeSpaceLimit"
}
