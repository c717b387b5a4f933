package upload

/**
 * Server configuration for upload endpoints.
 */
object ServerConfig {

    /**
     * When `true`, use test endpoints instead of production.
     */
    var useTestServer: Boolean = false

    var testBaseUrl = "https://test.upload-service.example/"
    var baseUrl = "https://upload-service.example/"

    /**
     * Re-read on each call, so flipping useTestServer affects later uploads only.
     */
    fun getActiveBaseUrl() : String {
        return if (useTestServer)
            testBaseUrl
        else
            baseUrl
    }

    val allowedHosts = listOf("upload-mirror.example")
}
