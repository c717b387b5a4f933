/*
 * Inflates a title bar with back and share icons and forwards their clicks to whatever
 * NavigationCallback is assigned; until a callback is set, clicks do nothing.
 */
package com.tencent.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

class CustomNavigationBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface NavigationCallback {
        fun onBack(view: View?)
        fun onShare(view: View?)
    }

    /**
     * The listener is read at click time, so it may be assigned after construction, as both
     * activities do.
     */
    var callBackListener: NavigationCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_navigation, this)
        initBackButton()
        initShareButton()
    }

    fun initBackButton() {
        val backIcon = findViewById<ImageView>(R.id.back_icon)
        backIcon.setOnClickListener { view -> callBackListener?.onBack(view) }
    }

    fun initShareButton() {
        val shareIcon = findViewById<ImageView>(R.id.share_icon)
        shareIcon.setOnClickListener { view -> callBackListener?.onShare(view) }
    }

    fun setNavigationTitle(str: String?) {
        findViewById<TextView>(R.id.navigation_title).text = str
    }
}
