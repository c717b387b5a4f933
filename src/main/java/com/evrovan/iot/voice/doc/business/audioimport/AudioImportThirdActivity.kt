/*
 * Shows an audio-import help page in a WebView and swaps it for a no-network layout when the page
 * itself fails to load. The loadFailed flag ties the callbacks together. onPageStarted clears it,
 * a main-frame error sets it, and onPageFinished reads it to choose which view is visible. The
 * header keeps a fixed title unless the page supplies one while no failure is recorded. Back
 * presses walk the WebView history before leaving, and retry reloads, which restarts the same flag
 * cycle.
 */
package com.evrovan.iot.voice.doc.business.audioimport

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.evrovan.iot.voice.doc.BaseActivity
import com.evrovan.iot.voice.doc.R
import com.evrovan.iot.voice.doc.log.Logger

import app.doc.transfer.makeGone
import app.doc.transfer.makeVisible

import databinding.AudioImportThirdBinding

class AudioImportThirdActivity : BaseActivity() {
    /**
     * Describes only the most recent load, because every new load resets it before any error can
     * set it again.
     */
    private var loadFailed = false
    private lateinit var binding: AudioImportThirdBinding
    fun onBackClicked(view: View) {
        onBackPressed()
    }

    fun onRetryClicked(view: View) {
        // A reload passes through onPageStarted again and clears loadFailed, so a successful retry
        // brings the WebView back.
        binding.webContent.reload()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initView() {
        binding.ivHeaderLeft.setOnClickListener { onBackClicked(it) }
        binding.headerTvTitle.text = getString(R.string.import_audio_title)
        binding.webContent.settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            displayZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        binding.webContent.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after failed loads too, so it is the single place that decides
                // visibility; the fixed title is put back if the header was left empty.
                if (loadFailed) {
                    if (TextUtils.isEmpty(binding.headerTvTitle.text)) {
                        binding.headerTvTitle.text = getString(R.string.import_audio_title)
                    }
                    binding.webContent.makeGone()
                    binding.layoutNoNetwork.makeVisible()
                } else {
                    binding.webContent.makeVisible()
                    binding.layoutNoNetwork.makeGone()
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Each navigation starts clean, so an earlier failure does not hide a page that
                // now loads.
                loadFailed = false
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Only failures of the page itself count; a missing image or script inside a
                // loaded page keeps the WebView shown.
                if (request?.isForMainFrame == true) {
                    loadFailed = true
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Logger.d("shouldOverrideUrlLoading, url:$url")
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
            }
        }

        binding.webContent.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Skipped after a failure so an error page's title does not replace the header.
                if (!TextUtils.isEmpty(title) && !loadFailed) {
                    binding.headerTvTitle.text = title
                }
            }
        }
        binding.webContent.loadUrl("https://static.speech.example/rec-app-help/android/?key=0")
        binding.btnRefreshNetwork.setOnClickListener { onRetryClicked(it) }
    }

    override fun onBackPressed() {
        Logger.d("onBackPressed ${binding.webContent.canGoBack()}")
        // Pages opened inside the WebView are unwound first; the activity closes only when no
        // history is left.
        if (binding.webContent.canGoBack()) {
            binding.webContent.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit, so it must be assigned before initView reads any of its views.
        binding = AudioImportThirdBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        initView()
    }

    companion object
}
