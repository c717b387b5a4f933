/*
 * Buffers event-channel events until a downstream sink is attached, then replays them in the order
 * they arrived. Errors and end-of-stream are queued as PendingEvent and EndMarker objects, so
 * flush can make the matching sink call for each one.
 */
package app.media;

import java.util.ArrayList;

import io.flutter.plugin.common.EventChannel;

public final class EventBuffer implements EventChannel.EventSink {
    public final ArrayList<Object> pending = new ArrayList<>();
    public EventChannel.EventSink listener;
    public boolean finished = false;

    @Override
    public void success(Object event) {
        enqueue(event);
        flush();
    }

    @Override
    public void error(String code, String message, Object details) {
        enqueue(new PendingEvent(code, message, details));
        flush();
    }

    @Override
    public void endOfStream() {
        enqueue(new EndMarker());
        flush();
        // Set after the flush, so the end marker itself is still queued; every event that arrives
        // later is dropped.
        finished = true;
    }

    public final void enqueue(Object event) {
        if (finished) return;
        pending.add(event);
    }

    /**
     * Attaching a sink replays everything queued so far; passing null pauses delivery, and events
     * pile up until a sink is set again.
     */
    public void setListener(EventChannel.EventSink sink) {
        this.listener = sink;
        flush();
    }

    public final void flush() {
        if (listener == null) return;
        for (Object event : pending) {
            if (event instanceof EndMarker) {
                listener.endOfStream();
            } else if (event instanceof PendingEvent) {
                PendingEvent p = (PendingEvent) event;
                listener.error(p.code, p.message, p.details);
            } else {
                listener.success(event);
            }
        }
        // Clearing after the loop means each queued event is delivered once.
        pending.clear();
    }

    public static class EndMarker {}

    public static class PendingEvent {
        public String code;
        public String message;
        public Object details;

        public PendingEvent(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }
    }

}
