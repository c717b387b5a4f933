// Stand-in for the Flutter engine's EventChannel under its obfuscated name (jq.d_2): d = setStreamHandler,
// d_3 = StreamHandler (a = onListen, d = onCancel), b_2 = EventSink (a = success); hands on to the
// engine stand-in's io.flutter EventChannel.
package jq;

import io.flutter.plugin.common.EventChannel;

public class d_2 {
    private final EventChannel channel;

    public d_2(EventChannel channel) {
        this.channel = channel;
    }

    public void d(final d_3 handler) {
        channel.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, final EventChannel.EventSink events) {
                handler.a(arguments, events::success);
            }

            @Override
            public void onCancel(Object arguments) {
                handler.d(arguments);
            }
        });
    }

    public interface d_3 {
        void a(Object arguments, b_2 eventSink);

        void d(Object arguments);
    }

    public interface b_2 {
        void a(Object event);
    }
}
