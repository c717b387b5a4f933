/*
 * A FrameLayout that rounds its corners by confining both its own drawing and its children's to a
 * rounded-rectangle path. On API 28 and newer the canvas is clipped to the path. On older versions
 * the content is drawn into an offscreen layer and masked with the path using DST_IN. The path is
 * built from radii, which are read from attributes at construction or set by setRadius, and from
 * contentRect, which onSizeChanged insets by padding. roundEnabled affects only draw, not
 * dispatchDraw.
 */
package com.tencent.docs.widget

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

/**
 * 圆角FrameLayout
 */
class RCFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Fixed at construction; it picks clipping over masking in both draw and dispatchDraw.
     */
    private val canClipPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    private val maskPaint = Paint()

    /**
     * Eight values, an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as addRoundRect expects.
     */
    private val radii = FloatArray(8)

    private val contentRect = RectF()

    private val clipPath = Path()

    private var roundEnabled: Boolean = true

    init {
        initPaint()

        val ta = context.obtainStyledAttributes(attrs, R.styleable.RCFrameLayout)
        readAttributes(ta)
        ta.recycle()
    }

    private fun initPaint() {
        maskPaint.color = Color.WHITE
        maskPaint.isAntiAlias = true
        maskPaint.style = Paint.Style.FILL
        // DST_IN keeps the layer's existing pixels only where the mask paint covers them, so
        // everything outside the path becomes transparent.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    private fun drawWithClipPath(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restore()
    }

    private fun drawWithMask(canvas: Canvas) {
        // The offscreen layer bounded by contentRect is needed so that DST_IN acts only on this
        // content and not on what is already on the canvas.
        canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        canvas.drawPath(clipPath, maskPaint)
        canvas.restore()
    }

    private fun drawClippedContent(canvas: Canvas) {
        if (roundEnabled) {
            canvas.save()
            canvas.clipPath(clipPath)
            super.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    private fun drawMasked(canvas: Canvas) {
        if (roundEnabled) {
            canvas.saveLayer(contentRect, null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            canvas.drawPath(clipPath, maskPaint)
            canvas.restore()
        } else {
            super.draw(canvas)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (canvas == null) return

        if (canClipPath) {
            drawWithClipPath(canvas)
        } else {
            drawWithMask(canvas)
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun draw(canvas: Canvas) {
        if (canvas == null) return

        if (canClipPath) {
            drawClippedContent(canvas)
        } else {
            drawMasked(canvas)
        }
    }

    /**
     * contentRect is inset by padding. Example: 200x100 with padding 10 gives (10, 10, 190, 90).
     * clipPath is rebuilt here and in setRadius, from the current radii.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentRect.left = paddingLeft.toFloat()
        contentRect.top = paddingTop.toFloat()
        contentRect.right = w.toFloat() - paddingRight
        contentRect.bottom = h.toFloat() - paddingBottom
        clipPath.reset()
        clipPath.addRoundRect(contentRect, radii, Path.Direction.CW)
    }

    /**
     * Sets all eight radii to the same value and rebuilds the path against the current
     * contentRect; postInvalidate allows calling this from a thread other than the UI thread.
     */
    fun setRadius(radius: Float) {
        for (i in radii.indices) {
            radii[i] = radius
        }
        clipPath.reset()
        clipPath.addRoundRect(contentRect, radii, Path.Direction.CW)
        postInvalidate()
    }

    private fun readAttributes(ta: TypedArray) {
        roundEnabled = ta.getBoolean(2, true)

        // Index 3 sets every corner to one radius; otherwise indices 4, 5, 1 and 0 give the
        // top-left, top-right, bottom-right and bottom-left corners, each defaulting to 0.
        // Example: with only index 4 set to 16px, the radii become 16, 16, 0, 0, 0, 0, 0, 0.
        if (ta.hasValue(3)) {
            val radius = ta.getDimensionPixelSize(3, 0).toFloat()
            for (i in radii.indices) {
                radii[i] = radius
            }
        } else {
            val topLeftRadius = ta.getDimensionPixelSize(4, 0).toFloat()
            radii[0] = topLeftRadius
            radii[1] = topLeftRadius
            val topRightRadius = ta.getDimensionPixelSize(5, 0).toFloat()
            radii[2] = topRightRadius
            radii[3] = topRightRadius
            val bottomRightRadius = ta.getDimensionPixelSize(1, 0).toFloat()
            radii[4] = bottomRightRadius
            radii[5] = bottomRightRadius
            val bottomLeftRadius = ta.getDimensionPixelSize(0, 0).toFloat()
            radii[6] = bottomLeftRadius
            radii[7] = bottomLeftRadius
        }
    }

    companion object
}
