// Stand-in for the Flutter engine's PlatformView: a native view shown inside the Flutter UI.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();

    default void onFlutterViewAttached(View flutterView) {}

    // onFlutterViewDetached, onInputConnectionLocked, onInputConnectionUnlocked (obfuscated)
    default void a() {}

    default void b() {}

    default void c() {}
}
