/*
 * Keeps the WebView's first child focused while the user touches the view, and hides the soft
 * keyboard once that child loses focus. Every intercepted touch posts focusFirstChild, which
 * requests focus when needed and installs the listener that calls hideKeyboardOnFocusLost.
 */
package com.tencent.tdocsdk.web

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tencent.smtt.sdk.WebView
import offline.getClassTag

/**
 * 显式获取焦点，让InputMethod失去焦点时自动收起键盘
 */
class FixedTouchWebView(context: Context) : WebView(context) {
    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        Log.d(getClassTag(this), "onFocusChanged: gainFocus:$gainFocus")
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Posting defers the focus change until the current touch dispatch has finished; the event
        // itself passes through unchanged.
        post { focusFirstChild(this) }
        return super.onInterceptTouchEvent(ev)
    }

    companion object {
        private fun focusFirstChild(webView: FixedTouchWebView) {
            webView.getChildAt(0)?.let {
                if (!it.isFocused) {
                    Log.d(getClassTag(webView), "onInterceptTouchEvent requestFocus")
                    it.requestFocus()
                }
            }
            // Set again on every touch, replacing the previous listener rather than adding
            // another.
            webView.getChildAt(0)?.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
                hideKeyboardOnFocusLost(webView, v, hasFocus)
            }
        }

        private fun hideKeyboardOnFocusLost(webView: FixedTouchWebView, v: View, hasFocus: Boolean) {
            if (!hasFocus) {
                val imm = webView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(webView.windowToken, 0)
            }
        }

    }
}
