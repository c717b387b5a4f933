// Stand-in for the ThumbPlayer video SDK: an optional player setting (key and its values).
package com.tencent.thumbplayer.api;

import java.util.Arrays;

public class TPOptionalParam {
    public int key;
    public Object[] values;

    private TPOptionalParam set(int key, Object... values) {
        this.key = key;
        this.values = values;
        return this;
    }

    public TPOptionalParam buildBoolean(int key, boolean value) {
        return set(key, value);
    }

    public TPOptionalParam buildLong(int key, long value, long param1, long param2) {
        return set(key, value, param1, param2);
    }

    public TPOptionalParam buildString(int key, String value, String param1, String param2) {
        return set(key, value, param1, param2);
    }

    public TPOptionalParam buildQueueInt(int key, int[] values) {
        return set(key, values);
    }

    public TPOptionalParam buildQueueString(int key, String[] values) {
        return set(key, (Object) values);
    }

    public TPOptionalParam buildFloat(int key, float value, float param1, float param2) {
        return set(key, value, param1, param2);
    }

    public TPOptionalParam buildObject(int key, Object value) {
        return set(key, value);
    }

    @Override
    public String toString() {
        return key + "=" + Arrays.deepToString(values);
    }
}
