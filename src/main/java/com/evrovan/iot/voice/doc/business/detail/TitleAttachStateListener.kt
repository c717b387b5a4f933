/*
 * Keeps a title row's undo/redo state pointed at the EditText now showing that row, since a
 * recycled row view may have shown another row before; the work happens when the row view is
 * attached.
 */
package com.evrovan.iot.voice.doc.business.detail

import android.view.View

/**
 * On attach, points the title's undo/redo state at the EditText now bound to it (the bind clears
 * the old reference); the row's position is the view's tag.
 */
class TitleAttachStateListener(
    private val holder: RecordDetailAdapter.TitleViewHolder,
    private val adapter: RecordDetailAdapter
) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: View) {
        // The tag must hold the row position as an Int, or the cast throws; a position with no
        // bean does nothing.
        adapter.undoRedoBeans[holder.titleView.tag as Int]?.let {
            it.editText = holder.titleView
            it.undoRedo?.editText = holder.titleView
            it.undoRedo?.editable = holder.titleView.text
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
