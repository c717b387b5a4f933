// Stand-in for the Flutter engine's PlatformViewFactory.
package io.flutter.plugin.platform;

import android.content.Context;
import io.flutter.plugin.common.StandardMessageCodec;

public abstract class PlatformViewFactory {
    private final StandardMessageCodec createArgsCodec;

    public PlatformViewFactory(StandardMessageCodec createArgsCodec) {
        this.createArgsCodec = createArgsCodec;
    }

    public abstract PlatformView create(Context context, int viewId, Object args);

    public final StandardMessageCodec getCreateArgsCodec() {
        return createArgsCodec;
    }
}
