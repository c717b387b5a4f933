// Stand-in for the Flutter engine's DartExecutor, the engine's BinaryMessenger. There is no Dart VM:
// what Dart would send arrives through callFromDart (the start command and the tests play Dart),
// and what the native side sends to Dart is printed and answered by a handler that a test or the
// start command set with setDartHandler, or as "not implemented" when none is set.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> nativeHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    /** Every call the native side sent to Dart, as "channel#method arguments" (read while other threads add). */
    public final List<String> sentToDart = new CopyOnWriteArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            nativeHandlers.remove(channel);
        } else {
            nativeHandlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        // Casts every message to a MethodCall and throws ClassCastException for anything else,
        // where the engine's send takes a ByteBuffer of encoded bytes.
        MethodCall call = (MethodCall) message;
        String line = channel + "#" + call.method + " " + call.arguments;
        sentToDart.add(line);
        System.out.println("[native -> dart] " + line);
        MethodChannel.MethodCallHandler dart;
        synchronized (this) {
            dart = dartHandlers.get(channel);
        }
        if (dart == null) {
            if (callback != null) {
                callback.reply(null);
            }
            return;
        }
        dart.onMethodCall(call, envelopeResult(callback));
    }

    /** Plays the Dart side of a channel: answers what the native side sends on it. */
    public synchronized void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** Whether the native side listens on a channel. */
    public synchronized boolean hasHandler(String channel) {
        return nativeHandlers.containsKey(channel);
    }

    /** Sends a method call from Dart to the native handler of a channel. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = nativeHandlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMessage(new MethodCall(method, arguments), envelope -> {
                if (envelope == null) {
                    result.notImplemented();
                } else if ("success".equals(envelope[0])) {
                    result.success(envelope[1]);
                } else {
                    result.error((String) envelope[1], (String) envelope[2], envelope[3]);
                }
            });
        } catch (Exception e) { // as the engine's messenger: logged, and Dart gets an empty reply
            System.err.println("Uncaught exception in binary message listener: " + e);
            result.notImplemented();
        }
    }

    private static MethodChannel.Result envelopeResult(BinaryReply callback) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                if (callback != null) callback.reply(new Object[] {"success", result});
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                if (callback != null) callback.reply(new Object[] {"error", errorCode, errorMessage, errorDetails});
            }

            @Override
            public void notImplemented() {
                if (callback != null) callback.reply(null);
            }
        };
    }
}
