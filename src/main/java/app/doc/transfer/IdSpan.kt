/*
 * Marks a text range with an id without changing how it is drawn.
 */
package app.doc.transfer

import android.text.TextPaint
import android.text.style.CharacterStyle

class IdSpan(val id: String) : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
    }
}
