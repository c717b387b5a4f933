/*
 * Small helpers: percent-encoding of any object's string form, and null-or-empty checks for
 * collections, maps and arrays.
 */
package splash.resource;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.Map;

public class CommonUtils {

    public static String urlEncode(Object obj) {
        if (obj == null) {
            return "";
        }
        String rawString = obj.toString();
        // Null objects and empty strings both yield an empty string.
        if (TextUtils.isEmpty(rawString)) {
            return "";
        }
        String encodedString = "";
        try {
            encodedString = URLEncoder.encode(rawString, "UTF-8");
            // URLEncoder writes spaces as + and a literal + as %2B, so this swap only touches
            // spaces: "a b" becomes a%20b.
            encodedString = encodedString.replace("+", "%20");
        } catch (Throwable e) {
            // On failure the error is logged and the empty string is returned.
            AdLog.e("encode error", e);
        }
        return encodedString;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    public static boolean isEmptyArray(Object[] arr) {
        return arr == null || arr.length == 0;
    }
}
