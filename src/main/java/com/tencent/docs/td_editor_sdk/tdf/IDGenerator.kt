/*
 * Hands out increasing ints from 1, atomically across threads.
 */
package com.tencent.docs.td_editor_sdk.tdf

import java.util.concurrent.atomic.AtomicInteger

object IDGenerator {

    private val counter = AtomicInteger(0)

    fun nextValue() = counter.incrementAndGet()
}
