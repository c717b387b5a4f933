/*
 * Static helpers that turn loosely typed channel values into primitives, and an object into a map
 * of its fields.
 */
package app.media;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts the boxed values of the Flutter player messages to the player SDK's primitive
 * parameters; null becomes 0 or false.
 */
public class ValueConverter {
    public static int toInt(Object value) {
        // Any Number is accepted and narrowed: Integer 7 gives 7 and Double 2.9 gives 2, while a
        // non-number gives 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public static float toFloat(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0f;
    }

    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }

    /** The Dart side sends the player's optional-parameter ids as they are. */
    public static int toParamKey(long key) {
        // The cast keeps the low 32 bits, so a key up to Integer.MAX_VALUE is unchanged, while
        // 4294967297 becomes 1.
        return (int) key;
    }

    /** The object's own and inherited instance fields by name. */
    public static Map<String, Object> toMap(Object value) throws IllegalAccessException {
        Map<String, Object> map = new HashMap<>();
        if (value == null) {
            return map;
        }
        for (Class<?> c = value.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The subclass is read first, so when a superclass field has the same name the
                // subclass's value is kept; static fields are skipped.
                if (Modifier.isStatic(field.getModifiers()) || map.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                map.put(field.getName(), field.get(value));
            }
        }
        return map;
    }
}
