package com.evrovan.speech.front.sgfront;

/**
 * sgFront模块状态
 */
public enum SgFrontState {
    /** 未初始化 */
    UNINITIALIZED,
    /** 已停止 */
    STOPPED,
    /** 正在启动 */
    STARTING,
    /** 已启动 */
    STARTED,
    /** 正在停止 */
    STOPPING;
}
