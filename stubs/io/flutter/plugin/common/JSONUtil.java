// Stand-in for the Flutter engine's JSONUtil: converts between org.json values and Java maps,
// lists and primitives.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtil {
    private JSONUtil() {
    }

    public static Object unwrap(Object o) {
        if (JSONObject.NULL.equals(o) || o == null) {
            return null;
        }
        if (o instanceof Boolean || o instanceof String || o instanceof Number) {
            return o;
        }
        try {
            if (o instanceof JSONArray) {
                JSONArray array = (JSONArray) o;
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(unwrap(array.get(i)));
                }
                return list;
            }
            if (o instanceof JSONObject) {
                JSONObject object = (JSONObject) o;
                Map<String, Object> map = new HashMap<>();
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, unwrap(object.get(key)));
                }
                return map;
            }
        } catch (JSONException ignored) {
        }
        return null;
    }

    public static Object wrap(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        if (o instanceof JSONArray || o instanceof JSONObject || o instanceof Boolean || o instanceof Number
                || o instanceof String || o instanceof Character) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                JSONArray result = new JSONArray();
                for (Object e : (Collection<?>) o) {
                    result.put(wrap(e));
                }
                return result;
            }
            if (o.getClass().isArray()) {
                JSONArray result = new JSONArray();
                int length = java.lang.reflect.Array.getLength(o);
                for (int i = 0; i < length; i++) {
                    result.put(wrap(java.lang.reflect.Array.get(o, i)));
                }
                return result;
            }
            if (o instanceof Map) {
                JSONObject result = new JSONObject();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) o).entrySet()) {
                    result.put((String) entry.getKey(), wrap(entry.getValue()));
                }
                return result;
            }
        } catch (Exception ignored) {
        }
        // Any other object gives null here, where Flutter's wrap turns an object of a java.
        // package class into its toString() text.
        return null;
    }
}
