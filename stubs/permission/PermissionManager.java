// Stand-in for the r_upgrade Flutter plugin's permission helper: the stand-in downloads into the app's own
// files, which need no permission.
package permission;

public class PermissionManager {
    public interface PermissionsRegistry {
    }
}
