/*
 * Installs only when no logger is set, so an existing logger is kept and repeated calls do
 * nothing.
 */
package logbridge

import com.tencent.docs.DocsApplication
import logging.BaseLogger

/**
 * Installs the xlog bridge as the app's BaseLogger, before any SDK that logs through it starts.
 */
object LogBridgeInit {
    fun init() {
        if (BaseLogger.current == null) {
            BaseLogger.current = DocsApplication.LogBridge2()
        }
    }
}
