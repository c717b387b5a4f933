/*
 * Shrinks the TextView's compound drawables so that each fits within a maximum width and height
 * read from styled attributes, keeping each drawable's aspect ratio. Scaling runs once, in the
 * constructor, and only when at least one limit is positive. Drawables set after construction are
 * not resized by this class.
 */
package com.tencent.docs.biz.filepicker.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.TextView
import com.tencent.docs.R
import util.PixelConverter

class DrawableSizeTextView : TextView {

    private var maxWidth: Int = 0
    private var maxHeight: Int = 0

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context?.let {
            // With a null context no attributes are read, both limits stay 0, and nothing is
            // resized.
            initAttributes(context, attrs, defStyleAttr, 0)
        }
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val a = context?.obtainStyledAttributes(attrs, R.styleable.DrawableSizeTextView, defStyleAttr, defStyleRes)
        try {
            a?.run {
                // 图标最大宽度
                maxWidth = getDimensionPixelSize(1, -1)
                // 图标最大高度
                maxHeight = getDimensionPixelSize(0, -1)
            }

        } finally {
            a?.recycle()
        }

        if (maxWidth > 0 || maxHeight > 0) {
            resizeDrawables()
        }
    }

    private fun resizeDrawables() {
        val drawables: Array<Drawable?> = compoundDrawables
        for (img in drawables) {
            if (img != null) {
                val bounds = img.bounds
                // Example: a 100x50 drawable with maxWidth 40 has ratio 0.5 and becomes 40x20; if
                // maxHeight is 10, the second step makes it 20x10. Width is capped first and
                // height second, so the result meets both limits.
                val ratio = bounds.height().toFloat() / bounds.width().toFloat()
                var imgWidth = bounds.width().toFloat()
                var imgHeight = bounds.height().toFloat()

                if (maxWidth > 0 && imgWidth > maxWidth) {
                    imgWidth = maxWidth.toFloat()
                    imgHeight = imgWidth * ratio
                }

                if (maxHeight > 0 && imgHeight > maxHeight) {
                    imgHeight = maxHeight.toFloat()
                    imgWidth = imgHeight / ratio
                }
                // Only right and bottom move, so the drawable keeps its top-left corner and
                // shrinks toward it.
                bounds.right = bounds.left + PixelConverter.roundToInt(imgWidth)
                bounds.bottom = bounds.top + PixelConverter.roundToInt(imgHeight)
                img.bounds = bounds
            }
        }
        // The array is in left, top, right, bottom order; setting the drawables again makes the
        // view pick up the new bounds.
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }

}
