/*
 * Returns the custom hostname verifier, or the local verifier when the custom one is set to null.
 */
package ssl

import javax.net.ssl.HostnameVerifier

object HostnameVerifierHolder {
    private val defaultVerifier: HostnameVerifier = LocalHostnameVerifier()
    var customVerifier: HostnameVerifier? = defaultVerifier

    fun getVerifier(): HostnameVerifier = customVerifier ?: defaultVerifier
}
