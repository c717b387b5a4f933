// Stand-in for the Flutter engine's BinaryMessenger. Messages are Java objects (a MethodCall, or a
// reply envelope), not encoded bytes: the engine and the Dart side are played by DartExecutor.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: handles messages that Dart sends on a channel; null removes the handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** Native side: sends a message to Dart on a channel; the reply comes to the callback. */
    void send(String channel, Object message, BinaryReply callback);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        /** {"success", value}, {"error", code, message, details}, or null when not implemented. */
        void reply(Object[] envelope);
    }
}
