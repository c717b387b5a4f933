/*
 * Calls each interceptor in turn and stops at the first non-null answer. Later interceptors are
 * never called, and an empty list or no answer gives null.
 */
package tdoc.offline

import offline.intercept.ResourceInterceptor

/** Asks the interceptors in their list order; the first response wins. */
class InterceptorChain<Req, Resp>(val interceptors: List<ResourceInterceptor<Req, Resp>>) {
    fun interceptRequest(url: String?, request: Req?): Resp? {
        return interceptors.firstNotNullOfOrNull { it.interceptRequest(url, request) }
    }
}
