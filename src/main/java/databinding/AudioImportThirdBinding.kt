/*
 * Finds the header, web view and no-network views of the third-party import layout. Unlike most
 * bindings here, its inflate takes a parent.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evrovan.iot.voice.doc.R

/** View binding of layout audio_import_third. */
class AudioImportThirdBinding(val root: View) {
    val ivHeaderLeft: ImageView = root.findViewById<ImageView>(R.id.iv_header_left)!!
    val headerTvTitle: TextView = root.findViewById<TextView>(R.id.header_tv_title)!!
    val webContent: WebView = root.findViewById<WebView>(R.id.web_content)!!
    val layoutNoNetwork: LinearLayout = root.findViewById<LinearLayout>(R.id.layout_no_network)!!
    val btnRefreshNetwork: TextView = root.findViewById<TextView>(R.id.btn_refresh_network)!!

    companion object {
        /**
         * With a parent, the root's layout params resolve against it. With attachToParent true,
         * inflate returns the parent itself, so root is the parent and the lookups search its
         * whole subtree.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AudioImportThirdBinding(inflater.inflate(R.layout.audio_import_third, parent, attachToParent))
    }
}
