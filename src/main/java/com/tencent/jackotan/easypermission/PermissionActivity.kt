/*
 * Runs a permission request on behalf of a caller that sends a PermissionConfig and a listener
 * binder in the launching intent. onStart reads both, registers an ActionHandler with the
 * listener, and checks every configured permission. If all are held, it reports an all-granted map
 * right away. Otherwise it shows a rationale (a custom layout or a plain message) or asks the
 * system directly. Rationale clicks go to the listener as 0 or 1, the listener steers the activity
 * through numbered actions on the ActionHandler, and system results are sent back as a map of
 * codes.
 */
package com.tencent.jackotan.easypermission

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.BundleCompat
import androidx.core.content.PermissionChecker
import android.util.Log
import android.view.View
import android.widget.Toast
import easypermission.shared.api.core.IActionHandler
import easypermission.shared.api.core.IPermissionListener
import easypermission.shared.api.core.PermissionConfig
import easypermission.shared.api.core.PermissionUtils
import java.lang.ref.WeakReference
import kotlin.random.Random
import kotlin.system.exitProcess

class PermissionActivity : Activity() {

    private var config: PermissionConfig? = null

    private var listener: IPermissionListener? = null

    /**
     * A random value in 0 until Int.MAX_VALUE, seeded with the current time.
     * onRequestPermissionsResult drops any callback that carries a different code.
     */
    private val requestCode = Random(System.currentTimeMillis()).nextInt(Int.MAX_VALUE)

    /**
     * Created once per activity instance and registered with the listener in onStart, so the
     * listener can send actions back to this activity.
     */
    private val controller = ActionHandler(this)

    /**
     * True by default, so destroying the activity ends the whole process. Only action 1, given a
     * Boolean first argument, can turn this off.
     */
    private var killOnDestroy = true

    companion object {

        private const val TAG = "EP:PermissionActivity"

    }

    /**
     * Returns null when inflating fails or when the no view is not found, because the unguarded
     * setOnClickListener throws inside the try. Callers then fall back to a direct system request.
     * The clicks do not close the dialog; they only report 0 or 1 to the listener.
     */
    private fun buildCustomDialog(layout: Int, yes: Int, no: Int): AlertDialog? {
        return try {
            val root = layoutInflater.inflate(layout, null)
            root.findViewById<View>(yes)?.setOnClickListener {
                try {
                    listener?.onRationaleClick(0)
                } catch (e: Throwable) {
                    Log.e(TAG, "ration click positive exception ", e)
                }
            }
            root.findViewById<View>(no).setOnClickListener {
                try {
                    listener?.onRationaleClick(1)
                } catch (e: Throwable) {
                    Log.e(TAG, "ration click negative exception ", e)
                }
            }
            AlertDialog.Builder(this)
                .setView(root)
                .setCancelable(false)
                .create()
        } catch (e: Exception) {
            Log.e(TAG, "build custom view err", e)
            null
        }
    }

    /**
     * The custom layout wins when layout is set and at least one button id is set. For example,
     * layout=5, yesId=-1, noId=7 takes that path. A message dialog is used only when there is no
     * layout and the message is non-empty. A layout with both ids at -1 goes straight to the
     * system request.
     */
    private fun handleRequest(config: PermissionConfig) {
        if (config.rationale.layout != -1 && (
                    config.rationale.yesId != -1 || config.rationale.noId != -1
                    )
        ) {
            val dialog =
                buildCustomDialog(config.rationale.layout, config.rationale.yesId, config.rationale.noId)
            if (dialog != null) {
                dialog.show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    config.permissions,
                    requestCode
                )

            }
        } else {
            if (config.rationale.message.isNotEmpty() && config.rationale.layout == -1) {
                buildMessageDialog(config.rationale.message).show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    config.permissions,
                    requestCode
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        var setUp = false
        // Without the "CONFIG" extra or a listener binder under "BUNDLE"/"LISTENER", setUp stays
        // false. The activity then finishes, and by default onDestroy exits the process.
        val config = intent?.getParcelableExtra<PermissionConfig>("CONFIG")
        if (config != null) {
            this.config = config
            val listenerBundle = this.intent?.getBundleExtra("BUNDLE")
            val listenerBundleInner = listenerBundle?.let { BundleCompat.getBinder(it, "LISTENER") }
            if (listenerBundleInner == null) {
                Log.w(TAG, "no listener")
            } else {
                listener = IPermissionListener.Stub.asInterface(listenerBundleInner)
                if (listener != null) {
                    // The controller must be registered before any rationale or request starts,
                    // because the listener can only answer rationale clicks through it.
                    listener?.register(controller)
                    setUp = true
                }
            }
        } else {
            Log.w(TAG, "no intent")
        }
        if (setUp) {
            val config = this.config
            if (config == null) {
                finish()
            } else {
                var allow = true
                // A permission counts as held only if both checks return PERMISSION_GRANTED. The
                // first failure stops the loop and starts the request flow.
                for (permission in config.permissions) {
                    if (ActivityCompat.checkSelfPermission(
                            this,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(
                            this,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        allow = false
                        break
                    }
                }
                if (allow) {
                    val resultMap = PermissionUtils.buildResultMap(
                        config.permissions, PackageManager.PERMISSION_GRANTED
                    )
                    // Only the result is reported here; the activity stays open until the listener
                    // sends an action such as 1 or 0.
                    listener?.onResult(resultMap)
                } else {
                    handleRequest(config)
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unless action 1 set killOnDestroy to false, any destroy path, including finish() after a
        // failed setup, terminates the process.
        if (killOnDestroy) {
            exitProcess(0)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Ignores results for requests that did not use this instance's random code.
        if (requestCode != this.requestCode) {
            return
        } else {
            // 0: granted, -1: denied but a rationale may be shown, -2: denied without rationale
            val list = permissions.mapIndexed { index, permission ->
                val permissionResult = if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    0
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        permission
                    )
                ) {
                    -1
                } else {
                    -2
                }
                permission to permissionResult
            }
            list.forEach {
                Log.d(TAG, "permission ${it.first} result is ${it.second}")
            }
            // toMap keeps the last entry if the same permission name appears twice.
            listener?.onResult(list.toMap())
        }
    }

    override fun onStop() {
        // Passing 0, 0 turns off the transition animation as the activity leaves the screen.
        overridePendingTransition(0, 0)
        super.onStop()
    }

    /**
     * Buttons use the library's default string resources. Unlike the custom dialog, a builder
     * button also closes the dialog after reporting 0 or 1.
     */
    private fun buildMessageDialog(message: String): AlertDialog {
        return AlertDialog.Builder(this)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(
                R.string.positive_default
            ) { dialog, which ->
                try {
                    listener?.onRationaleClick(0)
                } catch (e: Throwable) {
                    Log.e(TAG, "ration click positive exception ", e)
                }
            }
            .setNegativeButton(
                R.string.negative_default
            ) { dialog, which ->
                try {
                    listener?.onRationaleClick(1)
                } catch (e: Throwable) {
                    Log.e(TAG, "ration click negative exception ", e)
                }
            }
            .create()
    }

    private class ActionHandler(activity: PermissionActivity) :
        IActionHandler.Stub() {

        /**
         * Because the activity is held weakly, onAction does nothing once the activity has been
         * collected.
         */
        private val activity = WeakReference(activity)

        /**
         * Actions 2, 3 and 4 touch views, so they are posted with runOnUiThread. Actions 0, 1 and
         * 5 run on whatever thread delivers the call. The config is read once, before the switch.
         */
        override fun onAction(what: Int, args: MutableList<Any?>?) {
            val act = activity.get() ?: return
            val config = act.config
            when (what) {
                // terminate the whole process
                0 -> {
                    exitProcess(0)
                }
                // finish, optionally deciding whether the process is killed on destroy
                1 -> {
                    if (!args.isNullOrEmpty()) {
                        // The first argument must be a Boolean; any other type makes the cast
                        // throw.
                        act.killOnDestroy = args[0] as Boolean
                    }
                    act.finish()
                }
                // show a message rationale, or go on with the request when there is none
                2 -> {
                    // With no config the action is dropped. A missing or empty message continues
                    // to handleRequest, which may itself show a rationale again.
                    if (config != null) act.runOnUiThread {
                        if (!args.isNullOrEmpty()) {
                            val message = args[0] as String
                            if (message.isEmpty()) {
                                act.handleRequest(config)
                            } else {
                                act.buildMessageDialog(message).show()
                            }
                        } else {
                            act.handleRequest(config)
                        }
                    }
                }
                // show a rationale from a custom layout: layout id, approve id, reject id
                3 -> {
                    // Needs exactly three arguments: the layout, yes and no ids, each cast to Int.
                    if (args.isNullOrEmpty() || args.size != 3) {
                        return
                    }
                    val layoutId = args[0] as Int
                    val yesId = args[1] as Int
                    val noId = args[2] as Int
                    act.runOnUiThread {
                    val dialog = act.buildCustomDialog(layoutId, yesId, noId)
                    if (dialog != null) {
                        dialog.show()
                    } else {
                        // If the custom dialog cannot be built, the flow falls back to
                        // handleRequest when a config is present.
                        if (config != null) {
                            act.handleRequest(config)
                        }
                    }
                    }
                }
                // show a toast
                4 -> {
                    // Shows a toast only when the first argument is a String; otherwise the call
                    // is ignored.
                    if (args.isNullOrEmpty() || args[0] !is String) {
                        return
                    }
                    val text = args[0] as String
                    act.runOnUiThread { Toast.makeText(act, text, Toast.LENGTH_LONG).show() }
                }
                6 -> {
                    // Action 6 only logs a warning.
                    Log.w(TAG, "not implemented")
                }
                // request the configured permissions from the system
                5 -> {
                    if (config != null) {
                        // Skips any rationale and reuses the activity's requestCode, so the answer
                        // reaches onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(
                            act,
                            config.permissions,
                            act.requestCode
                        )
                    }
                }
                else -> {
                    Log.w(TAG, "invalid action: $what")
                }
            }

        }

    }

}
