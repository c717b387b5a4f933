/*
 * Base class for interceptors that either answer a request or return null; compareTo orders
 * instances by ascending getPriority.
 */
package offline.intercept

abstract class ResourceInterceptor<Req, Resp> : Comparable<ResourceInterceptor<*, *>> {

    /**
     * 优先级，按数值升序排序
     */
    abstract fun getPriority(): Int

    override fun compareTo(other: ResourceInterceptor<*, *>): Int {
        return getPriority().compareTo(other.getPriority())
    }

    abstract fun interceptRequest(url: String?, request: Req?): Resp?

}
