/*
 * A touchable text span that, when clicked, opens its url through an ACTION_VIEW intent started
 * from the clicked view's context.
 */
package app.link

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.view.View
import com.tencent.docs.core.cts.NonULineTextView

/**
 * 能点击的url
 */
class UrlClickSpan(
    textColor: ColorStateList,
    bgColor: ColorStateList? = null,
    private var url: String = ""
) : NonULineTextView.TouchableSpan(textColor, bgColor) {

    override fun onClick(widget: View) {
        // runCatching swallows failures such as no activity handling the intent, so such a click
        // does nothing.
        runCatching {
            val uriObj = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uriObj)
            widget.context.startActivity(intent)
        }
    }
}
