/*
 * Two mutable flags that @JvmField exposes to Java as static fields.
 */
package com.qq.e.adnet

import kotlin.jvm.JvmField

object ProductConfig {
    @JvmField
    var testAdCgiOn = false

    @JvmField
    var testControlServerOn = false
}
