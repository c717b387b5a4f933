/*
 * A title bar that inflates its own layout on construction, then wires the left button to the
 * onBackEvent callback and turns off separate layers for the inner views. Callers set the title,
 * the progress indicator's visibility and an optional right text button through the setters. Each
 * setter looks up its view by id in the inflated layout.
 */
package com.tencent.docs.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.tencent.docs.R

class IphoneTitleBarContainer : FrameLayout {

    /**
     * Defaults to a no-op, so tapping the left button does nothing until a caller assigns this.
     */
    var onBackEvent: () -> Unit = {}

    fun getLeftButton(): TextView {
        return findViewById<TextView>(R.id.ivTitleBtnLeft)!!
    }

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates into this container; initViews must run afterward, because every lookup there
        // expects these ids to exist.
        LayoutInflater.from(context).inflate(R.layout.layout_iphone_title_bar, this)
        initViews()
    }

    fun initViews() {
        foreground = resources.getDrawable(R.drawable.titlebar_foreground)
        // 内部的View都不单独使用Layer
        findViewById<RelativeLayout>(R.id.titlebar_root)!!.setLayerType(View.LAYER_TYPE_NONE, null)
        findViewById<TextView>(R.id.ivTitleBtnLeft)!!.setLayerType(View.LAYER_TYPE_NONE, null)
        findViewById<TextView>(R.id.ivTitleBtnRightText)!!.setLayerType(View.LAYER_TYPE_NONE, null)
        findViewById<FadeIconImageView>(R.id.ivTitleBtnRightImage)!!.setLayerType(View.LAYER_TYPE_NONE, null)

        findViewById<TextView>(R.id.ivTitleBtnLeft)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Reads onBackEvent at click time, so assigning it after construction still takes
                // effect.
                this@IphoneTitleBarContainer.onBackEvent()
            }
        })
    }

    fun setProgressBarTitleVisibility(visibility: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.refresh_progress_title)!!
        progressBar.setVisibility(visibility)
    }

    fun setTitle(title: CharSequence?) {
        val ivTitleName = findViewById<TextView>(R.id.ivTitleName)!!
        ivTitleName.setText(title)
    }

    /**
     * Shows and enables the right text button with the given string resource; each call replaces
     * the earlier click listener.
     */
    fun setRightButton(resId: Int, listener: () -> Unit) {
        val ivTitleBtnRightText = findViewById<TextView>(R.id.ivTitleBtnRightText)!!
        ivTitleBtnRightText.setVisibility(View.VISIBLE)
        this.findViewById<TextView>(R.id.ivTitleBtnRightText)!!.setText(resId)
        this.findViewById<TextView>(R.id.ivTitleBtnRightText)!!.setEnabled(true)
        this.findViewById<TextView>(R.id.ivTitleBtnRightText)!!.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                listener()
            }
        })
    }
}
