/*
 * Holds client metadata for logs, serialized with Gson. The SerializedName annotations map fields
 * to snake_case JSON keys. The empty constructor keeps the defaults for deserialization. The
 * second constructor fills every field except platform from the context, the device adapter and
 * the given identifiers.
 */
package com.tencent.tddiag.protocol

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.google.gson.annotations.SerializedName
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor
import kotlin.jvm.JvmField
import app.version.AppVersion

/**
 * 日志所属的客户端信息类型，包含platform、os、guid等信息
 */
class ClientInfo {
    // 平台类型
    @PlatformType
    @JvmField
    var platform = 1

    /**
     * Both constructors start from AppVersion.version, and neither overwrites it.
     */
    @SerializedName("sdk_version")
    @JvmField
    var sdkVersion: String? = AppVersion.version

    @JvmField
    var guid: String? = null

    @SerializedName("app_version")
    @JvmField
    var appVersion: String? = null

    @SerializedName("os_version")
    @JvmField
    var osVersion: String? = null

    @SerializedName("bundle_id")
    @JvmField
    var packageName: String? = null

    @JvmField
    var brand: String? = null

    @JvmField
    var model: String? = null

    @SerializedName("app_instance_id")
    @JvmField
    var appInstanceId: String? = null

    constructor()

    constructor(context: Context,
                guid: String,
                uuid: String,
                deviceInfo: DeviceInfoAdapter,
                appVersion: String?) {
        val packageName = context.packageName
        this.guid = guid
        @Suppress("NAME_SHADOWING")
        var appVersion = appVersion
        // A null or empty appVersion falls back to the installed package's versionName. If the
        // package lookup fails, it becomes "".
        if (appVersion == null || appVersion.isEmpty()) {
            appVersion = try {
                // contains the injected pandora code
                InstalledAppListMonitor.getPackageInfo(context.packageManager, packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }
        this.appVersion = appVersion
        // This stores the numeric API level, such as "33", not the release name.
        osVersion = Build.VERSION.SDK_INT.toString()
        this.packageName = packageName
        brand = deviceInfo.brand
        model = deviceInfo.model
        // appInstanceId takes the uuid argument; guid is stored separately.
        appInstanceId = uuid
    }
}
