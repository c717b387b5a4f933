/*
 * Holds a reflected method together with a bridge method name, a namespace and a pipe-separated
 * key list, and turns a target instance plus a JSON object into a Runnable that calls that method
 * later. buildSafeRunnable keeps the instance only through a WeakReference, so a pending Runnable
 * does not keep it alive. When run, invokeMethod looks up each listed key in the JSON and passes
 * the values to the method in the same order. Any exception during invocation is logged, not
 * rethrown. The nested runtime annotation carries the same three strings.
 */
package com.tencent.docs.app.jsplugins

import com.tencent.mars.xlog.Log
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.lang.reflect.Method

/**
 * 类比EventBus，封装被@JsBridgeCallSubscribe注解的方法
 *
 * 合适的时机通过buildSafeRunnable执行JsBridge方法
 *
 */
class SubscriberMethod<T>(val method: Method, val methodName: String, val namespace: String, val args: String) {

    /**
     * 主动调用被@JsBridgeCallSubscribe注解的方法
     */
    private fun invokeMethod(subscriberMethod: SubscriberMethod<T>, weakReferenceInstance: WeakReference<T>, json: JSONObject) {
        try {
            if (subscriberMethod.args.isEmpty()) {// 无入参
                subscriberMethod.method.invoke(weakReferenceInstance.get())
            } else {// 有入参
                // 按args中的key逐个从json取值作为入参
                val invokeArgs = subscriberMethod.args.split("\\|".toRegex())// 将args例如msg.title|msg.name使用竖线“|”拆分
                    .map {
                        // Each key is looked up whole at the top level, and a missing key yields
                        // null: args "msg.title|msg.name" builds a two-element array from
                        // opt("msg.title") and opt("msg.name").
                        json.opt(it)
                    }
                    .toTypedArray()

                subscriberMethod.method.isAccessible = true
                subscriberMethod.method.invoke(weakReferenceInstance.get(), *invokeArgs)
            }
        } catch (e: Exception) {
            Log.e("SubscriberMethod", "buildSafeRunnable error = $e")
        }
    }

    fun buildSafeRunnable(instance: T, json: JSONObject): Runnable {
        // 弱引用包装
        val wrx = WeakReference<T>(instance)

        // 使用wrx和json主动调用invokeMethod
        return Runnable {
            // The Runnable captures this, so invokeMethod reads this object's method and args when
            // the Runnable runs.
            invokeMethod(this, wrx, json)
        }
    }

    override fun toString(): String {
        return "SubscriberMethod{ method=$method namespace=$namespace methodName=$methodName args=$args }"
    }

    companion object

    @Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
    @Retention(AnnotationRetention.RUNTIME)
    @MustBeDocumented
    /**
     * 某个被注解的方法会自动收到来自于js调用native的指令
     */
    annotation class JsBridgeCallSubscribe(
            val method: String,// 方法名
            val namespace: String,// js native bridge的namespace
            // 例如msg.title|msg.name
            // 各个参数使用|分割开
            val args: String = ""// 调用target方法时，json obj的key
    )
}
