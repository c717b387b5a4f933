/*
 * Holds the listener and params passed to a delegate's callbacks.
 */
package candela

class DelegateInfo(
    val listener: HollowDelegateListener,
    val params: Map<String, Any?>,
)
