/*
 * Setting replaces the whole map, and the volatile field lets any thread read the latest one,
 * which is empty until first set.
 */
package localedit

/** The local-edit SDK's settings: the signed-in user's info, which each local-edit page gets as window.mobileInfo. */
class LocalEditConfig {
    @Volatile
    private var userInfo: Map<String, Any> = emptyMap()

    fun getUserInfo(): Map<String, Any> = userInfo

    fun setUserInfo(info: Map<String, Any>) {
        userInfo = info
    }
}
