package com.evrovan.speech.asr.concatenate;

/**
 * 连接类型，后期如果有新增，可在此添加
 *
 */
public enum ConnectionType {
    /**
     * grpc 类型
     */
    GRPC_TYPE,
    /**
     * websocket连接类型
     */
    WEBSOCKET_SOCKET;
}
