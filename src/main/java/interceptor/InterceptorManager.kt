/*
 * Holds a mutable list of interceptors and asks each one, in list order, for a response, returning
 * the first non-null one.
 */
package interceptor

import app.plugin.EditContext
import com.tencent.localedit.fakenative.core.BaseManager

abstract class InterceptorManager<Req, Resp>(
    interceptorList: List<ResourceInterceptor<Req, Resp>>,
    val context: EditContext
) : BaseManager() {
    val interceptors: MutableList<ResourceInterceptor<Req, Resp>> =
        interceptorList.toMutableList()

    // 按顺序拦截
    fun dispatch(url: String, request: Req?): Resp? {
        var response: Resp? = null
        for (interceptor in interceptors) {
            // A null result moves on to the next interceptor; if none answers, dispatch returns
            // null.
            response = interceptor.intercept(url, request) ?: continue
            break
        }
        return response
    }
}
