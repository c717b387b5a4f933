/*
 * Subclasses build an EmbeddedView from an Android Context and a map of string parameters.
 */
package com.tencent.SheetInterface.tdf.embed;

import android.content.Context;

import java.util.Map;

public abstract class EmbeddedViewFactory {
    public EmbeddedViewFactory() {
    }

    public abstract EmbeddedView create(Context context, Map<String, String> params);
}
