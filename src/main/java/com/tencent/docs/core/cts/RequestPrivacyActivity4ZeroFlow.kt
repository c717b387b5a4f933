/*
 * Shows a consent flow over a splash-style background: onCreate opens the user agreement dialog,
 * whose agree or decline buttons, or the back key, lead to onPrivacyDecision. Declining there
 * opens a shorter warning dialog that uses the same layout and view ids, and its choices go to
 * onWarningDecision. Both dialogs turn the bracketed link titles in their localized message into
 * UrlClickSpan links. The first dialog links every occurrence, found through findLinkOffsets,
 * while the second links only the first occurrence, found through indexOf. Agreeing in either
 * dialog finishes the activity and schedules process exit, while declining twice finishes and
 * exits at once.
 */
package com.tencent.docs.core.cts

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.common.LocalizedStrings2.localize
import app.common.DeviceInfoHelper
import app.common.applyOrientation
import app.common.isTablet
import app.link.PrivacyDialogPrefs
import app.link.UrlClickSpan
import app.theme.VipThemePlugin
import kotlin.system.exitProcess

class RequestPrivacyActivity4ZeroFlow : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView below, because the
        // framework rejects the request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        applyOrientation(this)

        // The inflated root must be a FrameLayout or this cast throws; the plain View added next
        // fills it with the VipThemePlugin background, since a FrameLayout child defaults to
        // match_parent.
        val root = LayoutInflater.from(this).inflate(2131492896, null) as FrameLayout
        val view = View(this)
        view.background = view.resources.getDrawable(VipThemePlugin.Companion.splashBackgroundRes())
        root.addView(view)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        setContentView(root)
        // The two lambdas become the dialog's Runnable callbacks: agreeing passes true to
        // onPrivacyDecision, and declining by button or back key passes false.
        val userAgreementDialog = createUserAgreementDialog(this, { onPrivacyDecision(true) }, {
            onPrivacyDecision(false)
        })
        userAgreementDialog.show()
    }

    /**
     * Builds the dialog but does not show it, so the caller must call show. Either callback may be
     * null, and the matching action then only dismisses the dialog.
     */
    private fun createUserAgreementDialog(context: Context, positiveCallback: Runnable?, negativeCallback: Runnable?): Dialog {
        val primaryColor = Color.parseColor("#2196F3")
        val secondaryColor = Color.parseColor("#2196F3")
        // State lists are matched in order, so the pressed entry has to come before the empty
        // array, which matches every state and supplies the default color.
        val colorStates = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(secondaryColor, primaryColor))
            val messageToShow = localize("请您务必阅读、充分理解《服务协议》和《隐私政策》各条款，例如，在征得您的明示同意后，我们会收集您的存储空间等权限，以便为您提供在线文档编辑等功能。您可以在“隐私设置”中查看、变更、删除您的个人信息并管理您的授权。\n未经您的授权同意，我们不会主动向任何第三方共享您的个人信息。您可以通过《腾讯文档第三方信息共享清单》了解本软件接入的第三方SDK服务商的具体信息以及其他我们与第三方共享信息的情况。\n如果您是14周岁以下的未成年人，您需要和您的监护人一起仔细阅读《儿童隐私保护声明》，并在征得您的监护人同意后，使用我们的产品、服务或向我们提供信息。\n您可阅读《服务协议》《隐私政策》《儿童隐私保护声明》以及《腾讯文档第三方信息共享清单》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。")
        val spannableString = SpannableString(messageToShow)
        val serviceAgreement = localize("《服务协议》")
        val privacyPolicy = localize("《隐私政策》")
        val childrenProtection = localize("《儿童隐私保护声明》")
        val sdkAgreement = localize("《腾讯文档第三方信息共享清单》")
        // Each list holds the start offset of every occurrence of that title. In the untranslated
        // message each title appears twice, so each gets a span in both places.
        val serviceAgreementIndices = findLinkOffsets(messageToShow, serviceAgreement)
        val privacyPolicyIndices = findLinkOffsets(messageToShow, privacyPolicy)
        val childrenProtectionIndices = findLinkOffsets(messageToShow, childrenProtection)
        val sdkAgreementIndices = findLinkOffsets(messageToShow, sdkAgreement)
        // The span's end is its start plus the title length, so a title at offset 5 with length 6
        // covers 5 to 11. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is
        // inserted at either edge.
        for (index in serviceAgreementIndices) {
                var clickSpan = UrlClickSpan(colorStates, null, "https://legal.example/service-agreement?from=app")
                spannableString.setSpan(clickSpan, index, index + serviceAgreement.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (index in privacyPolicyIndices) {
                var clickSpan = UrlClickSpan(colorStates, null, "https://legal.example/privacy-policy?from=app")
                spannableString.setSpan(clickSpan, index, index + privacyPolicy.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (index in childrenProtectionIndices) {
                val modifiedText = spannableString
                val clickSpan = UrlClickSpan(colorStates, null, "https://legal.example/policy/kids-privacypolicy")
                modifiedText.setSpan(clickSpan, index, index + childrenProtection.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (index in sdkAgreementIndices) {
                var clickSpan = UrlClickSpan(colorStates, null, "https://legal.example/third-party-sharing?from=app")
                spannableString.setSpan(clickSpan, index, index + sdkAgreement.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // createWarningDialog reuses the same layout, theme and view ids, so changing this layout
        // affects both dialogs.
        val inflater = LayoutInflater.from(context).inflate(2131492944, null)

        val dialog = Dialog(context, 2131755243)
        // Because the dialog is not cancelable, back presses and outside touches do not dismiss it
        // by themselves; the key listener below treats the back key as a decline.
        dialog.setCancelable(false)
        dialog.setContentView(inflater)
        (inflater.findViewById<View>(2131297146) as TextView).setText(localize("用户协议及隐私政策概要"))
        (inflater.findViewById<View>(2131297132) as Button).setText(localize("同意"))
        (inflater.findViewById<View>(2131297126) as Button).setText(localize("不同意"))
        (inflater.findViewById<View>(2131297109) as TextView).setText(spannableString)
        (inflater.findViewById<View>(2131297109) as TextView).setMovementMethod(
                LinkMovementMethod.getInstance())
        (inflater.findViewById<View>(2131297126) as TextView).setOnClickListener {
            // Decline dismisses the dialog before running the callback, and that callback may open
            // another dialog on the same activity.
            dialog.dismiss()
            negativeCallback?.run()
        }
        (inflater.findViewById<View>(2131297132) as TextView).setOnClickListener {
            // Both dialogs call this only on agree, before dismissing and before running the
            // callback.
            PrivacyDialogPrefs.disablePrivacyDialog()
            dialog.dismiss()
            positiveCallback?.run()
        }
        // Only the ACTION_UP of the back key is acted on, so one press runs negativeCallback once.
        // Returning true consumes that event, and other keys return false so normal handling
        // continues.
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialogInterface.dismiss()
                negativeCallback?.run()
                true
            } else {
                false
            }
        }
        val layoutParams = dialog.window?.attributes
        layoutParams?.let {
            // The dialog is set to 80% of screen width and 60% of screen height unless
            // isTablet returns true; a null result counts as not true. The integer
            // division comes first, so a 1080 px width gives 1080 / 10 * 8 = 864.
            if (isTablet(context) != true){
                it.width = DeviceInfoHelper.getScreenWidth() / 10 * 8
                it.height = DeviceInfoHelper.getScreenHeight() / 10 * 6
            }
            it.gravity = Gravity.CENTER
        }
        return dialog
    }

    /**
     * Builds the follow-up dialog shown after a first decline. It has the same wiring as
     * createUserAgreementDialog but leaves width and height at the window defaults.
     */
    private fun createWarningDialog(context: Context, positiveCallback: Runnable?, negativeCallback: Runnable?): Dialog {
        val primaryColor = Color.parseColor("#2196F3")
        val secondaryColor = Color.parseColor("#2196F3")
            val states = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(secondaryColor, primaryColor))
            val messageToShow = localize("根据相关法律法规，您同意后即可以继续使用腾讯文档的服务。我们会严格保护您的信息安全；若您拒绝，将无法继续使用我们的服务。\n您可以阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。")
        val spannableString = SpannableString(messageToShow)
        val serviceAgreement = localize("《服务协议》")
        val privacyPolicy = localize("《隐私政策》")

        // indexOf finds only the first occurrence and returns -1 when the localized title is
        // absent, in which case the guard below skips that span.
        val serviceAgreementIndex = spannableString.indexOf(serviceAgreement)
        val privacyPolicyIndex = spannableString.indexOf(privacyPolicy)
        if (serviceAgreementIndex > -1) {
            val modifiedText = spannableString
            val clickSpan = UrlClickSpan(states, null, "https://legal.example/service-agreement?from=app")
            modifiedText.setSpan(clickSpan, serviceAgreementIndex, serviceAgreementIndex + serviceAgreement.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (privacyPolicyIndex > -1) {
            val modifiedText = spannableString
            val clickSpan = UrlClickSpan(states, null, "https://legal.example/privacy-policy?from=app")
            modifiedText.setSpan(clickSpan, privacyPolicyIndex, privacyPolicyIndex + privacyPolicy.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val inflater = LayoutInflater.from(context).inflate(2131492944, null)
        val dialog = Dialog(context, 2131755243)
        dialog.setCancelable(false)
        dialog.setContentView(inflater)
        (inflater.findViewById<View>(2131297146) as TextView).setText(localize("温馨提示"))
        (inflater.findViewById<View>(2131297132) as Button).setText(localize("同意"))
        (inflater.findViewById<View>(2131297126) as Button).setText(localize("暂不使用"))
        (inflater.findViewById<View>(2131297109) as TextView).setText(spannableString)
        (inflater.findViewById<View>(2131297109) as TextView).setMovementMethod(
                LinkMovementMethod.getInstance())
        (inflater.findViewById<View>(2131297126) as TextView).setOnClickListener {
            dialog.dismiss()
            negativeCallback?.run()
        }
        (inflater.findViewById<View>(2131297132) as TextView).setOnClickListener {
            PrivacyDialogPrefs.disablePrivacyDialog()
            dialog.dismiss()
            positiveCallback?.run()
        }
        dialog.setOnKeyListener { dialogInterface, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                dialogInterface.dismiss()
                negativeCallback?.run()
                true
            } else {
                false
            }
        }
        // Only gravity is set here, so the dialog's size comes from its theme and layout.
        val layoutParams: WindowManager.LayoutParams? = dialog.window?.attributes
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.CENTER
        }
        return dialog
    }

    /** Returns the start offset of every occurrence of [messageToURL] in [message]. */
    private fun findLinkOffsets(message: String, messageToURL: String): List<Int> {
        // For example, "a《X》b《X》" split on "《X》" gives ["a","b",""]. The offsets are 0+1=1,
        // currentIndex then becomes 1+3=4, and the next offset is 4+1=5.
        val startIndices = mutableListOf<Int>()
            val segments = message.split(messageToURL)
        var currentIndex = 0
        // split returns one more segment than there are matches, so the last segment, the text
        // after the final match, adds no offset. With no match the result is an empty list.
        for (segment in segments.dropLast(1)) {
            startIndices.add(currentIndex + segment.length)
            currentIndex += segment.length + messageToURL.length
        }
        return startIndices.toList()
    }

    /**
     * Runs from the first dialog's buttons or its back key.
     */
    private fun onPrivacyDecision(isAgreed: Boolean) {
        if (isAgreed) {
            finish()
            overridePendingTransition(0, 0)
            // Terminates the process 15 seconds after the activity has closed.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ exitProcess(0) }, 15000)
        } else {
            // Declining opens the warning dialog instead of closing, so the user is asked twice
            // before the process ends.
            val warningDialog = createWarningDialog(this, { onWarningDecision(true) }, {
                onWarningDecision(false)
            })
            warningDialog.show()
        }
    }

    private fun onWarningDecision(isAgreed: Boolean) {
        // The agree path matches onPrivacyDecision's, including the 15 second delayed exit posted
        // to the main looper.
        if (isAgreed) {
            finish()
            overridePendingTransition(0, 0)
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ exitProcess(0) }, 15000)
        } else {
            // exitProcess ends the process right after finish is requested, without waiting for
            // the activity to close.
            finish()
            exitProcess(0)
        }
    }

    companion object
}
