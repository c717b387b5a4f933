/*
 * Returns the default membership plan only while the monitor config reports enabled, otherwise
 * null.
 */
package membership

import monitor.PMonitor
import plan.Plan

/**
 * 功能开关/会员权益拦截入口。
 */
object FeatureGate {
    /**
     * 获取当前会员计划。
     *
     * 开关关闭时返回 `null`。
     */
    fun getPlan(): Plan? {
        if (!PMonitor.instance.getConfig().isEnabled()) return null
        return Plan.DEFAULT
    }
}
