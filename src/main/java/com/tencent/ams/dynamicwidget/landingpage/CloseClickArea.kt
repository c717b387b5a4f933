/*
 * Holds four integer codes, 0 through 3, for close triggers and declares no instance members.
 */
package com.tencent.ams.dynamicwidget.landingpage

/**
 * 落地页关闭时触发的区域
 */
open class CloseClickArea {
    companion object {
        const val UnlikeBtn = 0
        const val TopBgView = 1
        const val SlideDown = 2
        const val SlideRight = 3
    }
}
