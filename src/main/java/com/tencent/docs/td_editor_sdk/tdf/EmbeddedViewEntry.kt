/*
 * Holds, for one id, the stub and the FrameLayout container that will receive the platform-created
 * view.
 */
package com.tencent.docs.td_editor_sdk.tdf

import android.view.View
import android.widget.FrameLayout

data class EmbeddedViewEntry(
    val id: Int,
    val stub: EmbeddedViewStub,
    val container: FrameLayout
) {
    /**
     * 在host端实例化的被嵌入的view，为null时代表该view还未在host端创建
     */
    var embeddedView: View? = null
}
