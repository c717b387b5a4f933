/*
 * Read access to a type URL and params, with lookup by name.
 */
package com.evrovan.speech.android.core.components;

import java.util.HashMap;

public interface IAnyAttributes {
    HashMap<String, Object> getParams();

    String getTypeUrl();

    Object getParams(String str);
}
