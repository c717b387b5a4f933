/*
 * Returns a new, unconfigured OkHttpClient.Builder on every call.
 */
package offline

import okhttp3.OkHttpClient

object BuilderFactory {
    fun createBuilder(): OkHttpClient.Builder = OkHttpClient.Builder()
}
