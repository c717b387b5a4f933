/*
 * When a paragraph row attaches, looks up the adapter's undo/redo entry by the content view's tag.
 * It then rebinds that entry's EditText and editable to the row's current view.
 */
package com.evrovan.iot.voice.doc.business.detail

import android.view.View

/**
 * On attach, points the paragraph's undo/redo state at the EditText now bound to it (the bind
 * clears the old reference); the row's position is the view's tag.
 */
class ParagraphAttachStateListener(
    private val holder: RecordDetailAdapter.ParagraphViewHolder,
    private val adapter: RecordDetailAdapter
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // The tag must hold an Int, or the cast throws. A null entry is skipped.
        adapter.undoRedoBeans[holder.contentView.tag as Int]?.let {
            it.editText = holder.contentView
            it.undoRedo?.editText = holder.contentView
            it.undoRedo?.editable = holder.contentView.text
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
