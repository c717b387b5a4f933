/*
 * Wraps a reflective lookup in a LazyValue, so each returned value reads its field once.
 */
package sensitive;

import android.os.Build;

/**
 * Reads a static String field of android.os.Build by name, on first use only.
 */
public class BuildFieldReader {

    public static LazyValue<String> lazyField(final String name) {
        return new LazyValue<String>() {
            @Override
            protected String load() {
                try {
                    // Any public static field works, non-String ones through toString; a missing
                    // field or any exception gives an empty string.
                    Object value = Build.class.getField(name).get(null);
                    return value == null ? "" : value.toString();
                } catch (Exception e) {
                    return "";
                }
            }
        };
    }
}
