/*
 * Read access to a status code, message and list of detail strings.
 */
package com.evrovan.speech.android.core.components;

import java.util.List;

public interface IStatusAttributes {
    int getCode();

    List<String> getDetailsList();

    String getMessage();
}
