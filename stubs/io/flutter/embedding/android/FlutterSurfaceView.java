// Stand-in for the Flutter engine's FlutterSurfaceView: a plain SurfaceView, nothing is rendered.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.SurfaceView;

public class FlutterSurfaceView extends SurfaceView {
    public FlutterSurfaceView(Context context, boolean renderTransparently) {
        // renderTransparently is ignored, unlike Flutter, where true gives the surface a
        // transparent format and puts it on top.
        super(context);
    }

    public FlutterSurfaceView(Context context) {
        this(context, false);
    }
}
