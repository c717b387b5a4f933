// Stand-in for the Flutter engine's TransparencyMode.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque,
    transparent
}
