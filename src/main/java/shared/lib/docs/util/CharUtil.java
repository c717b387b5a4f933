/*
 * Delegates to Character.isSurrogate, true for chars U+D800 to U+DFFF.
 */
package shared.lib.docs.util;

public class CharUtil {
    /** True for either half of a UTF-16 surrogate pair. */
    public static boolean isSurrogate(char c) {
        return Character.isSurrogate(c);
    }
}
