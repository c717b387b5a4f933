// Stand-in for the Turing device-risk SDK's collection helper: null counts as empty.
package com.tencent.turingfd.sdk.base;

import java.util.Collection;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
