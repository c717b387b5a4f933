/*
 * Reads typed slots from a SparseArray: slot 0 as an Integer code and slot 1 as a byte array, with
 * type checks done in getValue.
 */
package com.tencent.turingfd.sdk.base;

import android.util.SparseArray;

public class Sagittarius {

    /**
     * Returns null for a null array, a missing key or a value of another type, since isInstance is
     * false for null.
     */
    public static <E> E getValue(SparseArray<Object> array, int index, Class<E> clazz) {
        return array == null
                ? null
                :
                clazz.isInstance(
                array.get(index))
                        ? clazz
                        .cast(
                                array.get(index))
                        : null;
    }

    public static int getCode(SparseArray<Object> array) {
        Integer o = getValue(array, 0, Integer.class);
        // -1 means slot 0 was missing or did not hold an Integer.
        return o == null ? -1 : o.intValue();
    }

    public static byte[] getBytes(SparseArray<Object> array) {
        byte[] e = getValue(array, 1, byte[].class);
        // Never returns null; a missing payload becomes an empty array.
        return e == null ? new byte[0] : e;
    }
}
