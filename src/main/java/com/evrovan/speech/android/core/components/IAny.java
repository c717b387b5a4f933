/*
 * Setters for a type URL and params; T is the chaining return type.
 */
package com.evrovan.speech.android.core.components;

import java.util.HashMap;

public interface IAny<T> {
    T addAllParams(HashMap<String, Object> hashMap);

    T addParams(String str, Object obj);

    T setTypeUrl(String str);
}
