/*
 * A WebView that, on each intercepted touch, posts work to give its first child focus and to hide
 * the soft keyboard when that child later loses focus. The touch itself still goes through the
 * base interception unchanged, and focus changes on this view are only logged.
 */
package com.tencent.docs.offline

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.tencent.smtt.sdk.WebView

import core.base.util.log.LogTagHelper

class FixedTouchWebView : WebView {
    constructor(context: Context) : super(context) {
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Log.d(LogTagHelper.getTag(this@FixedTouchWebView), "onFocusChanged: gainFocus:${gainFocus}")
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 让第一个子节点获得焦点，并在其失去焦点时收起键盘
        this@FixedTouchWebView.post(object : Runnable {
            override fun run() {
                val child = getChildAt(0)
                if (child != null && !child.isFocused) {
                    Log.d(LogTagHelper.getTag(this@FixedTouchWebView), "onInterceptTouchEvent requestFocus")
                    child.requestFocus()
                }

                // The listener is set again on every touch, replacing the earlier one, and the
                // keyboard is hidden using this view's window token.
                child?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
                    override fun onFocusChange(v: View?, hasFocus: Boolean) {
                        if (!hasFocus) {
                            val imm = this@FixedTouchWebView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(this@FixedTouchWebView.windowToken, 0)
                        }
                    }
                })
            }
        })

        return super.onInterceptTouchEvent(ev)
    }
}
