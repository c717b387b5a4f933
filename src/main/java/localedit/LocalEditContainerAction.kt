/*
 * Chooses this container for a url exactly when CacheDataCodec reports it as a local edit url; the
 * container config is ignored.
 */
package localedit

import app.container.IframeActionProtocol
import codec.CacheDataCodec
import com.tencent.mars.xlog.Log

class LocalEditContainerAction: IframeActionProtocol() {

    override fun shouldUseContainerForUrl(url: String, containerConfig: Map<String, Any>?): Boolean {

        Log.d("LocalEditContainerActionProtocol", "Local_edit shouldUseContainerForUrl url:$url")

        return CacheDataCodec.codec.isLocalEditUrl(url)
    }
}
