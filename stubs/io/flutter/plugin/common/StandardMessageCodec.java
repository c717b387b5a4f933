// Stand-in for the Flutter engine's StandardMessageCodec: messages stay Java objects here.
package io.flutter.plugin.common;

public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
