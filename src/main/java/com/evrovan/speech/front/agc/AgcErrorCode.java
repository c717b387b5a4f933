/*
 * Negative codes returned by Agc, from -20001 to -20010, with 0 meaning success; raw native codes
 * are only logged, never returned.
 */
package com.evrovan.speech.front.agc;

/**
 * agc错误码定义
 */
public class AgcErrorCode {
    /** agc配置信息为null */
    public static final int AGC_CONFIG_NULL = -20007;

    /** AGC模块已经初始化 */
    public static final int AGC_INITIALIZED = -20001;
    /** AGC模块初始化失败 */
    public static final int AGC_INIT_FAIL = -20002;

    /** AGC模块未初始化 */
    public static final int AGC_UNINITIALIZED = -20003;
    /** AGC模块复位失败 */
    public static final int AGC_RESET_FAIL = -20004;
    /** agc操作失败 */
    public static final int AGC_DO_FAIL = -20005;
    /** agc with gain操作失败 */
    public static final int AGC_DO_GAIN_FAIL = -20006;

    /** 获取agc结果指针为null */
    public static final int AGC_RESULT_NULL = -20008;


    /**
     * Returned by setGain() when init used enableUseGain false.
     */
    public static final int AGC_FORBID_USE_GAIN = -20009;

    /**
     * Returned by doAgc() for null data or a length beyond the array.
     */
    public static final int AGC_INPUT_DATA_INVALID = -20010;

}
