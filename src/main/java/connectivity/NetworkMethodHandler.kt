package connectivity

import jq.j_2
import jq.k_2
import util.toResultValue

class NetworkMethodHandler(private val networkStatus: NetworkStatus) : k_2.c_2 {

    /**
     * 分发Native方法
     */
    override fun b(call: j_2, result: k_2.d_2) {
        // "check" returns the type string through toResultValue, "isNetworkAvailable" a Boolean,
        // and other names go to result.c().
        when (call.a) {
            "check" -> {
                result.a(toResultValue(networkStatus.getNetworkType()))
            }
            "isNetworkAvailable" -> {
                result.a(networkStatus.isNetworkConnected())
            }
            else -> {
                result.c()
            }
        }
    }
}
