/*
 * Writes every privacy-monitor report to xlog with its route and whether the app was in the
 * foreground.
 */
package com.tencent.docs

import com.tencent.mars.xlog.Log
import privacy.AppVisibility

/**
 * Logs each sensitive-API report of the privacy monitor with the route it happened on.
 */
class PrivacyCallback : AppVisibility.Callback {
    override fun onReport(route: String?, foreground: Boolean) {
        Log.i("PrivacyCallback", "privacy report route=$route foreground=$foreground")
    }
}
