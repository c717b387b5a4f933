/*
 * A plain FrameLayout that only carries the key string given at construction.
 */
package com.tencent.preview

import android.content.Context
import android.widget.FrameLayout

class LocalFilePreviewView(context: Context, private val key: String) : FrameLayout(context) {

    fun getKey(): String {
        return key
    }
}
