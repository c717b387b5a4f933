// Stand-in for the easypermission library's shared API: builds a permission-to-result map.
package easypermission.shared.api.core;

import java.util.HashMap;
import java.util.Map;

public class PermissionUtils {
    public static Map<String, Integer> buildResultMap(String[] permissions, int result) {
        Map<String, Integer> map = new HashMap<>();
        for (String permission : permissions) {
            map.put(permission, result);
        }
        return map;
    }
}
