/*
 * Classifies a URL as secure (1) unless its scheme is exactly http.
 */
package upload

import java.net.URL

abstract class BaseUploader {

    companion object

    fun checkHttpProtocol(url: URL?): Int = (if (url?.protocol != "http") 1 else 0)
}
