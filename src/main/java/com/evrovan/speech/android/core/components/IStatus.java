/*
 * Setters for a status code, message and detail strings, returning T.
 */
package com.evrovan.speech.android.core.components;

import java.util.List;

public interface IStatus<T> {
    T addAllDetails(List<String> list);

    T setCode(int i);

    T setMessage(String str);
}
