/*
 * Builds and runs a one-shot horizontal slide of a view. The fluent setters record the start and
 * end offsets, the final visibility and an end callback, and start builds a 200 ms
 * TranslateAnimation from them. The view is shown while it slides. When the animation ends it gets
 * the recorded visibility, then the callback runs. reset clears the offsets and the callback but
 * keeps the last visibility set.
 */
package animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * Slides a panel sideways from one offset to another and leaves it with the given visibility.
 */
class PanelAnimator(private val view: View) {
    private var from = 0f
    private var to = 0f
    private var endVisibility = View.VISIBLE
    private var end: (() -> Unit)? = null

    fun reset(): PanelAnimator = apply {
        view.clearAnimation()
        from = 0f
        to = 0f
        end = null
    }

    fun fromOffset(offset: Int): PanelAnimator = apply { from = offset.toFloat() }

    fun toOffset(offset: Int): PanelAnimator = apply { to = offset.toFloat() }

    fun setToVisibility(visibility: Int): PanelAnimator = apply { endVisibility = visibility }

    fun onEnd(action: () -> Unit): PanelAnimator = apply { end = action }

    fun start() {
        val animation = TranslateAnimation(from, to, 0f, 0f)
        animation.duration = 200
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                view.visibility = endVisibility
                end?.invoke()
            }
        })
        // Made visible first so that a panel that was GONE can be seen sliding in.
        view.visibility = View.VISIBLE
        view.startAnimation(animation)
    }
}
