// Stand-in for the speech SDK's native voice quality detector result.
package com.evrovan.speech.voice.quality.detection;

public class ProcessResponse {
    public Event event = Event.NONE;

    public enum Event {
        NONE(0);

        public final int value;

        Event(int value) {
            this.value = value;
        }
    }
}
