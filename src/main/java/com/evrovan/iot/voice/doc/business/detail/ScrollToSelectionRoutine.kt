/*
 * Waits 100 ms, then scrolls the detail activity to the given position only if its content view is
 * not showing.
 */
package com.evrovan.iot.voice.doc.business.detail

import kotlinx.coroutines.delay

/**
 * 等待 100 毫秒后，若内容视图未显示，则滚动到指定位置。
 */
suspend fun scrollToSelectionAfterDelay(activity: RecordDetailActivity, position: Int) {
    delay(100)
    if (!activity.binding.contentView.isShown) {
        activity.scrollToSelection(position)
    }
}
