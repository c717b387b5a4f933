package com.tencent.tdf.embed;

import android.content.Context;

import java.util.Map;

/**
 * Abstract factory; each create call should return a new EmbeddedView built from the context and
 * the creation parameters.
 */
public abstract class EmbeddedViewFactory {
    /**
     * This override should create a new platform view.
     * @param context The interface to the global information about an application context.
     * @param args The creation parameters.
     */
    public abstract EmbeddedView create(Context context, Map<String, String> args);
}
