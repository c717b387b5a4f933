/*
 * Converts retMain to a String-keyed map through ValueConverter.toMap.
 */
package app.media;

import java.util.Map;

public class ObjectMapper {
    public static Map<String, Object> toFieldMap(int playerId, Object retMain) throws IllegalAccessException {
        return ValueConverter.toMap(retMain);
    }
}
