/*
 * Read in FlutterActivity.onCreate, where transparent clears the window background.
 */
package com.tencent.docs.core.flutter

/**
 * Whether the window behind the Flutter view is opaque or shows through.
 */
enum class FlutterBackgroundMode {
    opaque,
    transparent
}
