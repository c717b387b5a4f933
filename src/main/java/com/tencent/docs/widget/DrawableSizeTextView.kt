/*
 * Shrinks the compound drawables of a TextView so no icon is wider or taller than the limits read
 * from styled attributes at construction, keeping each icon's aspect ratio; the shorter
 * constructors chain to the three-argument one, which calls readAttributes, and that calls
 * resizeDrawables only when a limit is positive.
 */
package com.tencent.docs.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.docs.R
import kotlin.math.roundToInt

class DrawableSizeTextView : TextView {
    /**
     * 允许显示的icon的最大宽和最大高
     */
    @JvmField
    var maxWidth = 0
    @JvmField
    var maxHeight = 0

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // With a null context no attributes are read, so both limits stay 0 and no icon is
        // resized.
        if (context != null) {
            readAttributes(context, attrs, defStyleAttr, 0)
        }
    }

    fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.DrawableSizeTextView, defStyleAttr, defStyleRes
        )
        try {
            // 属性下标：1 为最大宽，0 为最大高
            maxWidth = a.getDimensionPixelSize(1, -1)
            // A missing attribute yields -1, and any value of 0 or less turns that limit off in
            // resizeDrawables.
            maxHeight = a.getDimensionPixelSize(0, -1)
        } finally {
            // Recycling in finally returns the TypedArray even if reading a dimension throws.
            a.recycle()
        }

        if (maxWidth > 0 || maxHeight > 0) {
            //满足大小条件时修改Drawable大小
            resizeDrawables()
        }
    }

    /**
     * 修改TextView drawable的大小(修改compoundDrawable的bounds，不改变drawable原始大小)
     */
    fun resizeDrawables() {

        // 原始属性设置的Drawable
        val compoundDrawables = compoundDrawables
        for (drawable in compoundDrawables) {
            if (drawable == null) {
                continue
            }

            val bound = drawable.bounds
            val ratio = bound.height().toFloat() / bound.width().toFloat()

            var width = bound.width().toFloat()
            var height = bound.height().toFloat()

            // 宽度比maxWidth大，限制width的最大值，height改变
            if (maxWidth > 0 && width > maxWidth) {
                width = maxWidth.toFloat()
                height = ratio * width
            }

            // The height check runs after the width check so the result fits both limits: 200x100
            // with maxWidth 100 becomes 100x50, then maxHeight 40 gives height 40 and width 40 /
            // 0.5 = 80.
            if (maxHeight > 0 && height > maxHeight) {
                height = maxHeight.toFloat()
                width = height / ratio
            }

            // Left and top stay fixed; only right and bottom move to the rounded size.
            bound.right = bound.left + width.roundToInt()
            bound.bottom = bound.top + height.roundToInt()
            drawable.bounds = bound
        }
        // setCompoundDrawables draws with each drawable's bounds as set, in left, top, right,
        // bottom order.
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1],
            compoundDrawables[2], compoundDrawables[3]
        )
    }

}
