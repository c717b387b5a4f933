/*
 * Connects a Flutter method channel named "lbs" to the location SDK: attaching to the engine
 * registers this object as the channel's handler, and onMethodCall dispatches on the method name.
 * The location manager is held only while an activity is attached. It is taken from the activity
 * on attach or reattach and cleared on either kind of detach, so a POI request can start only
 * between those calls. A POI request asks the SDK for one fresh location, with callbacks on the
 * main looper, and answers the Flutter result with a map of name and address strings.
 */
package location.plugin

import android.os.Looper
import android.util.Log
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class LbsPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
    /**
     * Assigned in onAttachedToEngine; detaching from the engine before any attach would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel

    /**
     * Non-null only between an activity attach or reattach and the matching detach.
     */
    private var locationManager: TencentLocationManager? = null


    private val tag = "LbsPlugin"

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "lbs")
        channel.setMethodCallHandler(this)
    }

    /**
     * Any method name other than the two handled ones is answered with notImplemented, which the
     * Dart side receives as a MissingPluginException.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            // Answers with "Android " followed by the OS release string.
            result.success("Android ${android.os.Build.VERSION.RELEASE}")
        } else if (call.method == "getCurrentPOI") {
            fetchCurrentPoi(result)

        } else {
            result.notImplemented()
        }
    }

    /**
     * With a null result the request still runs, but nothing is answered back to Flutter.
     */
    private fun fetchCurrentPoi(result: Result?) {
        Log.d(tag, "App has permission startLocation...")


        // If no activity is attached, locationManager is null, the request is skipped and the
        // result is answered with an error.
        if (locationManager == null) {
            result?.error("NO_ACTIVITY", "No activity is attached", null)
            return
        }
        // The listener is bound to the main looper, so its callbacks run on the main thread.
        val code = locationManager?.requestSingleFreshLocation(null, object : TencentLocationListener {
            override fun onLocationChanged(location: TencentLocation?, i: Int, s: String?) {
                Log.d(tag, "getLocation onLocationChanged po: $location P1:$i P2: $s")
                val hashMap = HashMap<String, String>()
                // A null or empty name becomes "", but the address goes through toString on a
                // nullable value, so a null address or null location gives the string "null".
                if (location?.name.isNullOrEmpty()){
                    hashMap["name"] = ""
                }else{
                    hashMap["name"] = location?.name.toString()
                }
                hashMap["address"] = location?.address.toString()

                // The reply always has exactly two keys, "name" and "address".
                result?.success(hashMap)
            }

            // Status updates are only logged and never answer the result.
            override fun onStatusUpdate(s: String?, i: Int, s1: String?) {
                Log.d(tag, "getLocation onStatusUpdate P0: $s P1:$i P2: $s1")
            }

        }, Looper.getMainLooper())
        // The code is the SDK's return value for the request; it is logged, and a failing
        // code fails the result.
        Log.d(tag, "getCurrentPOI code $code")
        if (code != 0) {
            result?.error(code.toString(), "Location request was refused", null)
        }
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // A first attach follows the same path as a reattach after a configuration change.
        onReattachedToActivityForConfigChanges(binding)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // The manager is obtained from the attached activity, which ties the POI request to an
        // activity being present.
        locationManager =  TencentLocationManager.getInstance(binding.activity)
    }

    /**
     * Passes the privacy flag to a static SDK setting, so it needs no attached activity.
     */
    fun setPrivacyAgreed(agreed: Boolean) {
        TencentLocationManager.setUserAgreePrivacy(agreed)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change also clears the manager until
        // onReattachedToActivityForConfigChanges sets it again.
        onDetachedFromActivity()
    }

    override fun onDetachedFromActivity() {
        locationManager = null
    }
}
