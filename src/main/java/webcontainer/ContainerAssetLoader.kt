/*
 * Adapts a FrameLayout to JsBridgeApi only to supply contexts and read assets. It reports itself
 * as not attached, has an empty channel name, and answers every invokeMethod with success(null).
 */
package webcontainer

import android.content.Context
import android.widget.FrameLayout
import web.controller.JsBridgeApi
import java.io.IOException
import java.io.InputStream

class ContainerAssetLoader(private val container: FrameLayout) : JsBridgeApi() {

    override fun getContainer(): FrameLayout = container
    override fun getApplicationContext(): Context = container.context.applicationContext
    override fun getContext(): Context = container.context
    override fun getChannelName(): String = ""
    override fun isAttached(): Boolean = false

    override fun invokeMethod(method: String, params: Map<String, Any?>?, callback: JsBridgeResult?) {
        callback?.success(null)
    }

    @Throws(IOException::class)
    override fun openAsset(assetPath: String): InputStream? = getApplicationContext().assets.open(assetPath)
}
