// Stand-in for the Flutter engine's RenderMode.
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
