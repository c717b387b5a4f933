// Stand-in for the TDF rendering engine: a native view embedded in the engine's canvas.
package com.tencent.tdf.embed;

import android.view.View;

import java.util.Map;

public interface EmbeddedView {
    View getView();

    void dispose();

    default void updateProps(Map<String, String> propsMap) {
    }
}
