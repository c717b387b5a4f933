// Stand-in for the Flutter engine's FlutterTextureView: a plain TextureView, nothing is rendered.
package io.flutter.embedding.android;

import android.content.Context;
import android.view.TextureView;

public class FlutterTextureView extends TextureView {
    public FlutterTextureView(Context context) {
        // No surface texture listener is set, unlike Flutter's view, which links the texture to
        // the engine's renderer.
        super(context);
    }
}
