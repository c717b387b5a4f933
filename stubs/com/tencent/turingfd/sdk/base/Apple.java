// Stand-in for the Turing device-risk SDK's reflection helper: reads a declared field of an object, null when it can't.
package com.tencent.turingfd.sdk.base;

import java.lang.reflect.Field;

public class Apple {
    public static Object readField(Class<?> clazz, String name, Object target) {
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable t) {
            return null;
        }
    }
}
