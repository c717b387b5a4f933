/*
 * Animates a view's layout height between zero and targetHeight over 100 ms. When expand is set it
 * grows from zero and leaves the view visible; otherwise it shrinks from targetHeight and ends
 * with the view GONE. The listener keeps the animating flag, so start ignores calls while a run is
 * in progress.
 */
package animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

internal class HeightAnimation(
    private var view: View,
    private val targetHeight: Int,
    private val expand: Boolean
) : Animation() {
    /**
     * Set by the listener at start and cleared at end; start checks it to skip a second launch
     * mid-run.
     */
    private var animating = false

    init {
        duration = 100
        setAnimationListener(object : AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                view.visibility = View.VISIBLE
                animating = true
            }

            override fun onAnimationEnd(animation: Animation) {
                // A collapsed view is made GONE so it takes no layout space once its height
                // reaches zero.
                view.visibility = if (expand) View.VISIBLE else View.GONE
                view.clearAnimation()
                animating = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // For example, with targetHeight 200 and interpolatedTime 0.25, expanding gives 50 and
        // collapsing gives 150.
        val newHeight =
            (if (expand) targetHeight * interpolatedTime else targetHeight * (1 - interpolatedTime)).toInt()
        view.layoutParams.height = newHeight
        view.requestLayout()
    }

    /**
     * Returns true because the view's height changes on every frame.
     */
    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun start() {
        if (animating) return
        view.startAnimation(this)
    }
}
