package webcontainer

import android.content.Context
import android.widget.FrameLayout
import web.controller.JsBridgeApi
import java.io.IOException
import java.io.InputStream

class ContainerAssetLoader(override val container: FrameLayout) : JsBridgeApi() {

    override val appContext: Context
        get() = container.context.applicationContext
    override val hostContext: Context
        get() = container.context
    override val basePath: String
        get() = ""
    override var isReady: Boolean = false

    /**
     * Every bridge call reports success without doing any work. A null callback is skipped.
     */
    override fun invokeMethod(method: String, params: Map<String, Any>?, callback: JsBridgeResult?) {
        callback?.success()
    }

    @Throws(IOException::class)
    override fun openAsset(assetPath: String): InputStream? = appContext.assets.open(assetPath)
}
