/*
 * Writes true under a fixed key in the default MMKV store each time it runs.
 */
package com.tencent.docs

import com.tencent.mmkv.MMKV

/**
 * Marks this start as a cold start, so the Flutter side reports its launch time once.
 */
object ReportLaunchTimeTask : () -> Unit {
    override fun invoke() {
        MMKV.defaultMMKV().putBoolean("TencentDocsAppIsReport4FrontLaunchTime", true)
    }
}
