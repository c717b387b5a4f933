/*
 * Sends log messages from the Midas callback to xlog, mapping levels 1 to 5 onto verbose, debug,
 * info, warn and error; any other level is logged as error.
 */
package activity

import com.tencent.mars.xlog.Log
import com.tencent.midas.api.IMidasLogCallback

class MidasLogBridge : IMidasLogCallback {
    val levelVerbose = 1
    val levelDebug = 2
    val levelInfo = 3
    val levelWarn = 4
    val levelError = 5

    override fun onLogging(level: Int, tag: String?, message: String?) {
        when (level) {
            levelVerbose -> Log.v(tag, message)
            levelDebug -> Log.d(tag, message)
            levelInfo -> Log.i(tag, message)
            levelWarn -> Log.w(tag, message)
            levelError -> Log.e(tag, message)
            else -> Log.e(tag, message)
        }
    }
}
