/*
 * Negative codes from -10001 to -10014 returned by SgFront, with 0 for success; each names the
 * state or step that refused or failed the call.
 */
package com.evrovan.speech.front.sgfront;

/**
 * sgFront错误码定义
 */
public class SgFrontErrorCode {
    /** sgFront模块未初始化 */
    public static int FRONT_UNINITIALIZED = -10001;
    public static int FRONT_INITIALIZED = -10002;
    public static int FRONT_INIT_FAIL = -10003;
    public static int FRONT_STARTING = -10004;
    public static int FRONT_STOPPING = -10005;
    public static int FRONT_STARTED = -10007;
    public static int FRONT_START_FAIL = -10006;
    public static int FRONT_STOP_FAIL = -10008;
    /**
     * Also returned while STARTING or STOPPING, by write() and both reads.
     */
    public static int FRONT_STOPPED = -10009;

    public static int FRONT_WRITE_FAIL = -10010;
    public static int FRONT_RESULT_IS_NULL = -10011;
    public static int FRONT_CONFIG_IS_NULL = -10014;
    public static int FRONT_READ_ASR_FAIL = -10012;
    public static int FRONT_READ_KWS_FAIL = -10013;
}
