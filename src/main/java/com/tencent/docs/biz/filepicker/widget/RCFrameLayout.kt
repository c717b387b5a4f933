/*
 * Clips this layout and its children to a rounded rectangle inset by the padding. Corner radii
 * come from styled attributes or setRadius, and onSizeChanged rebuilds the shared clipPath from
 * rect and radii. On API 28 and later drawing uses Canvas.clipPath. Below that it draws into an
 * offscreen layer and masks it by filling the path with a DST_IN paint. dispatchDraw always clips
 * the children, while draw clips the whole view, background included, only when the clip attribute
 * is on.
 */
package com.tencent.docs.biz.filepicker.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tencent.docs.R

class RCFrameLayout : FrameLayout {
    private val useClipPath: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    private val paint: Paint = Paint()
    /**
     * Eight values give an x and a y radius for each corner; they stay 0, giving square corners,
     * until attributes or setRadius fill them.
     */
    private val radii = FloatArray(8)
    /**
     * The padding-inset bounds, updated only in onSizeChanged; both the clip path and the
     * offscreen layer use them.
     */
    private val rect = RectF()
    private val clipPath = Path()
    private var clipEnabled = true


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
        context.obtainStyledAttributes(attrs, R.styleable.RCFrameLayout).also {
            readStyledAttributes(it)
            it.recycle()
        }
    }

    /**
     * 使用 ClipPath 裁剪视图
     */
    private fun drawClippedChildren(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    /**
     * 使用 Xfermode 裁剪视图
     */
    private fun drawLayeredChildren(canvas: Canvas) {
        // Everything drawn until restore goes into an offscreen layer bounded by rect, so the mask
        // below affects only this view's pixels.
        canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        // DST_IN keeps the pixels already in the layer only where the path is filled, so the
        // corners outside it become transparent; the paint's color does not matter, only its
        // coverage.
        canvas.drawPath(clipPath, paint)
        canvas.restore()
    }

    /**
     * 使用 ClipPath 裁剪视图
     */
    private fun drawClippedContent(canvas: Canvas) {
        if (clipEnabled) {
            canvas.save()
            canvas.clipPath(clipPath)
            // super.draw draws the background and then calls dispatchDraw, so the children also
            // pass through the clip there, and they are clipped even when clipEnabled is false.
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    /**
     * 使用 Xfermode 裁剪视图
     */
    private fun drawLayeredContent(canvas: Canvas) {
        if (clipEnabled) {
            canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            canvas.drawPath(clipPath, paint)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (useClipPath) {
            drawClippedChildren(canvas)
        } else {
            drawLayeredChildren(canvas)
        }
    }

    /**
     * Both helper methods call super.draw on every path, which the lint check cannot see.
     */
    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        if (useClipPath) {
            drawClippedContent(canvas)
        } else {
            drawLayeredContent(canvas)
        }
    }

    private fun initPaint() {
        paint.color = Color.WHITE
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private fun readStyledAttributes(typedArray: TypedArray) {
        // Clipping of the whole view defaults to on when the attribute is absent.
        clipEnabled = typedArray.getBoolean(2, true)
        val hasCornerRadius = typedArray.hasValue(3)
        // A single corner radius, when set, fills all eight values and takes priority: the
        // per-corner attributes are not read.
        if (hasCornerRadius) {
            val cornerRadius = typedArray.getDimensionPixelSize(3, 0).toFloat()
            for (i in radii.indices) {
                radii[i] = cornerRadius
            }
            return
        }
        // radii 按左上、右上、右下、左下的顺序存放各角的 x/y 半径
        var radius = typedArray.getDimensionPixelSize(4, 0).toFloat()
        // Attribute 4 fills the top-left pair, 5 the top-right, 1 the bottom-right and 0 the
        // bottom-left; an absent attribute leaves that corner square.
        radii[0] = radius
        radii[1] = radius
        radius = typedArray.getDimensionPixelSize(5, 0).toFloat()
        radii[2] = radius
        radii[3] = radius
        radius = typedArray.getDimensionPixelSize(1, 0).toFloat()
        radii[4] = radius
        radii[5] = radius
        radius = typedArray.getDimensionPixelSize(0, 0).toFloat()
        radii[6] = radius
        radii[7] = radius
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.left = paddingLeft.toFloat()
        rect.top = paddingTop.toFloat()
        rect.right = w - paddingRight.toFloat()
        rect.bottom = h - paddingBottom.toFloat()
        // The path is reset first so the new rounded rectangle replaces the old one rather than
        // being added to it.
        clipPath.reset()
        // The path is rebuilt here and again by setRadius whenever the radii change.
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
    }

    /**
     * Gives all four corners the same radius and rebuilds the path from the current rect. Before
     * the first layout rect is still empty, and onSizeChanged later rebuilds the path with these
     * radii. postInvalidate also works when called off the UI thread.
     */
    fun setRadius(radius: Float) {
        for (i in radii.indices) {
            radii[i] = radius
        }
        clipPath.reset()
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
        postInvalidate()
    }

    companion object
}
