// Stand-in for the Flutter engine's MethodChannel: routes method calls between the native side
// and the Dart side through a BinaryMessenger.
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * The codec is ignored and messages are never encoded, unlike Flutter, which encodes calls and
     * replies with it.
     */
    public MethodChannel(BinaryMessenger messenger, String name, Object codec) {
        this(messenger, name);
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        messenger.setMessageHandler(name, (message, reply) -> {
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(new Object[] {"success", result});
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(new Object[] {"error", errorCode, errorMessage, errorDetails});
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Sends e.toString() and no details, where Flutter sends the exception's message
                // with its stack trace.
                reply.reply(new Object[] {"error", "error", e.toString(), null});
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), envelope -> {
            if (callback == null) {
                return;
            }
            if (envelope == null) {
                callback.notImplemented();
            } else if ("success".equals(envelope[0])) {
                callback.success(envelope[1]);
            } else {
                callback.error((String) envelope[1], (String) envelope[2], envelope[3]);
            }
        });
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
