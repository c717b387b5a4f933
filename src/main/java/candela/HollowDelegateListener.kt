package candela

/**
 * 空心对象的代理事件
 * */
data class HollowDelegateListener(
    val delegateOnCreate: DelegateOnCreate,
    val delegateOnBindActivity: DelegateOnBindActivity? = null,
    val delegateOnAttach: DelegateOnAttach? = null,
    val delegateOnDetach: DelegateOnDetach? = null,
    val delegateOnDestroy: DelegateOnDestroy? = null,
) {

    /**
     * Prints every callback field, including the optional ones when null.
     */
    override fun toString(): String {
        return "HollowDelegateListener(delegateOnCreate=${delegateOnCreate}, delegateOnBindActivity=${delegateOnBindActivity}, delegateOnAttach=$delegateOnAttach, delegateOnDetach=$delegateOnDetach, delegateOnDestroy=${delegateOnDestroy})"
    }
}
