package connectivity

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import util.toResultValue

class NetworkMethodHandler(private val networkStatus: NetworkStatus) : MethodChannel.MethodCallHandler {

    /**
     * 分发Native方法
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // "check" returns the type string through toResultValue, "isNetworkAvailable" a Boolean,
        // and other names go to result.notImplemented().
        when (call.method) {
            "check" -> {
                result.success(toResultValue(networkStatus.getNetworkType()))
            }
            "isNetworkAvailable" -> {
                result.success(networkStatus.isNetworkConnected())
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
