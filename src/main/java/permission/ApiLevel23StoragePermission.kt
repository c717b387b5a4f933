/*
 * Checks and requests storage access on API 23 and up, based on the read and write external
 * storage permissions. getPermissionStatus and requestPermission both go through hasStorageAccess,
 * so the reported status and the decision to prompt agree. requestType and mediaLocation do not
 * change the outcome here.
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
 * Internal class to check/request Storage permissions on Api Level >= 23
 */
@RequiresApi(23)
internal open class ApiLevel23StoragePermission : StoragePermissionBase() {

    override fun getPermissionStatus(
        context: Application,
        requestType: Int,
        mediaLocation: Boolean
    ): PermissionStatus {
        return if (hasStorageAccess(context, requestType)) {
            PermissionStatus.Authorized
        } else {
            PermissionStatus.Denied
        }
    }

    override fun requestPermission(
        permissionsUtils: PermissionsUtils, context: Context,
        requestType: Int, mediaLocation: Boolean
    ) {
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // When access already holds, the callback gets both permission names without prompting;
        // otherwise both are requested together.
        if (hasStorageAccess(context, requestType)) {
            permissionsUtils.callback?.onGranted(permissions)
        } else {
            requestPermissions(permissionsUtils, permissions)
        }
    }

    internal open fun hasStorageAccess(context: Context, requestType: Int): Boolean {
        // Write counts as held when isPermissionRequested reports it as not requested, or when it
        // is granted; read must be granted in every case.
        val hasWritePermission =
            (!isPermissionRequested(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                    || isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        return (isPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasWritePermission)
    }

    /**
     * Media location has no separate permission at this API level, so this reports true.
     */
    override fun isMediaLocationGranted(context: Context): Boolean = true

    companion object

}
