/*
 * Provides a TextView subclass and a base span class whose colours follow state lists and whose
 * underline is turned off.
 */
package com.tencent.docs.core.cts

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView whose link spans are drawn without an underline.
 */
class NonULineTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    /**
     * A clickable span coloured by its text colour list (and background list, when given) for the
     * span's pressed or normal state, with no underline.
     */
    abstract class TouchableSpan(private val textColor: ColorStateList, private val bgColor: ColorStateList?) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            // The state comes from the paint's drawableState; a state the list does not match
            // falls back to the list's default colour.
            ds.color = textColor.getColorForState(ds.drawableState, textColor.defaultColor)
            // With no background list, the paint's background colour is left unchanged.
            bgColor?.let { ds.bgColor = it.getColorForState(ds.drawableState, it.defaultColor) }
            ds.isUnderlineText = false
        }
    }
}
