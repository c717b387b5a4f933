/*
 * Bundles a paragraph, its position, an EditText and its ContentTextWatcher, each defaulting to
 * null or zero.
 */
package app.doc.transfer

import android.widget.EditText
import com.evrovan.iot.voice.doc.business.paragraph.Paragraph
import ui.adapter.ContentTextWatcher

data class UndoRedoBean(
    var paragraph: Paragraph? = null,
    var position: Int = 0,
    var undoRedo: ContentTextWatcher? = null,
    var editText: EditText? = null
)
