/*
 * Wraps android.util.Log in static helpers for debug, error, info, verbose and warning levels,
 * under a caller tag or a fixed default tag. Every call checks one shared static switch first, and
 * skips messages that are null or empty.
 */
package com.evrovan.speech.android.core.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具类
 *
 */
public class LogUtil {

    /**
     * Read by every logging method on each call, so setIsDebug(false) silences the whole class at
     * once; it starts enabled.
     */
    private static boolean isDebug = true;// 是否打印日志
    private static final String DEFAULT_TAG = "SogoSpeech";

	/**
	 * The tag-taking overloads drop the call when either the tag or the message is null or has
	 * length zero, because TextUtils.isEmpty is true for both.
	 */
	public static void d(String tag, String msg) {
        if(isDebug && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) Log.d(tag, msg);
    }

	public static void e(String tag, String msg) {
        if(isDebug && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) Log.e(tag, msg);
    }

	public static void i(String tag, String msg) {
        if(isDebug && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) Log.i(tag, msg);
    }

	public static void v(String tag, String msg) {
        if(isDebug && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) Log.v(tag, msg);
    }

	public static void w(String tag, String msg) {
        if(isDebug && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg)) Log.w(tag, msg);
    }

    /**
     * The single-argument overloads log under DEFAULT_TAG and test only the message.
     */
    public static void d(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) Log.d(DEFAULT_TAG, msg);
    }

    public static void e(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) Log.e(DEFAULT_TAG, msg);
    }

    public static void i(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) Log.i(DEFAULT_TAG, msg);
    }

    public static void v(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) Log.v(DEFAULT_TAG, msg);
    }

    public static void w(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) Log.w(DEFAULT_TAG, msg);
    }

    public static boolean isIsDebug() {
        return isDebug;
    }

    public static void setIsDebug(boolean isDebug) {
        LogUtil.isDebug = isDebug;
    }
}
