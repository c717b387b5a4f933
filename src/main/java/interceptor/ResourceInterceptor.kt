/*
 * Base type for interceptors that may answer a URL; instances sort by ascending priority value.
 */
package interceptor

abstract class ResourceInterceptor<Req, Resp> : Comparable<ResourceInterceptor<*, *>> {
    abstract fun intercept(url: String?, request: Req?): Resp?
    abstract val priority: Int
    override fun compareTo(other: ResourceInterceptor<*, *>): Int {
        return this.priority.compareTo(other.priority)
    }
}
