/*
 * Checks and requests storage access on API 29 and up, where only the read permission counts
 * toward the status. requestPermission adds ACCESS_MEDIA_LOCATION when asked and skips the prompt
 * when every listed permission is already held.
 */
package permission

import android.Manifest
import android.app.Application
import android.content.Context
import androidx.annotation.RequiresApi
import model.PermissionStatus
import delegate.PermissionsUtils
import delegate.StoragePermissionBase

/**
 * Internal class to check/request Storage permissions on Api Level >= 29
 */
@RequiresApi(29)
internal class ApiLevel29StoragePermission : StoragePermissionBase() {

    override fun getPermissionStatus(
        context: Application,
        requestType: Int,
        mediaLocation: Boolean
    ): PermissionStatus {
        // The status ignores mediaLocation; media location is reported separately by
        // isMediaLocationGranted.
        return if (hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionStatus.Authorized
        } else {
            PermissionStatus.Denied
        }
    }

    override fun isMediaLocationGranted(context: Context): Boolean =
        isPermissionGranted(context, Manifest.permission.ACCESS_MEDIA_LOCATION)

    override fun requestPermission(
        permissionsUtils: PermissionsUtils, context: Context,
        requestType: Int, mediaLocation: Boolean
    ) {
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (mediaLocation) {
            permissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        // If all are held, onGranted receives the list directly; if any is missing, the whole list
        // is passed to requestPermissions.
        if (hasPermissions(context, *permissions.toTypedArray())) {
            permissionsUtils.callback?.onGranted(permissions)
        } else {
            requestPermissions(permissionsUtils, permissions)
        }
    }

    companion object
}
