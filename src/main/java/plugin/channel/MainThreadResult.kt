/*
 * Wraps a Flutter channel result so it can be answered from any thread. Each reply is posted to
 * the main looper. Only the first of notImplemented, success or error is delivered, and later
 * calls return at once.
 */
package plugin.channel

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MainThreadResult(var result: MethodChannel.Result, val call: MethodCall) {
  private var replied: Boolean = false

  init {
    mainHandler.hasMessages(0)
  }

  fun notImplemented() {
    if (replied) {
      return
    }
    replied = true
    // Capture the current result before posting to the main thread.
    val result = this.result
    mainHandler.post {
      result.notImplemented()
    }
  }

  fun success(o: Any?) {
    if(replied){
      return
    }
    replied = true
    val result = this.result
    mainHandler.post {
      try {
        result.success(o)
      } catch (e: IllegalStateException) {
        // Replying may fail; the error is ignored.
      }
    }
  }

  fun error(code: String, message: String? = null, details: Any? = null) {
    if (replied) {
      return
    }
    replied = true
    val result = this.result
    mainHandler.post {
      result.error(code, message, details)
    }
  }

  companion object {
    @JvmField
    val mainHandler: Handler = Handler(Looper.getMainLooper())
  }
}
