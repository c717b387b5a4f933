/*
 * Reads DRM settings from an argument map, one key per function; each URL getter returns an empty
 * string when the map or key is missing.
 */
package drm

object DrmParams {

    // Falls back to 0 when "DRMType" is missing or not a number
    @JvmStatic
    fun parseDrmType(arguments: Map<String, Any>?): Int {
        try {
            // toString lets an Integer or a String value parse, e.g. 2 and "2" both give 2.
            val drmTypeStr = arguments?.get("DRMType")?.toString() ?: "0"
            return Integer.parseInt(drmTypeStr)
        } catch (e: Throwable) {
        }
        return 0
    }

    @JvmStatic
    fun getCertificateUrl(arguments: Map<String, String>?): String {
        return arguments?.get("CertificateUrl") ?: ""
    }

    @JvmStatic
    fun getContentKeyUrl(arguments: Map<String, String>?): String {
        return arguments?.get("ContentKeyUrl") ?: ""

    }

    @JvmStatic
    fun getVideoUrl(arguments: Map<String, String>?): String {
        return arguments?.get("VideoUrl") ?: ""
    }
}
