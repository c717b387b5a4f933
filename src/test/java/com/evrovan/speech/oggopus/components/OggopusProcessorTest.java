/*
 * Feeds twenty 100 ms chunks of a continuous mono 16 kHz sine into OggopusProcessor and
 * concatenates every response's bytes into one Ogg stream. The events list is a plain ArrayList,
 * checked right after onCompleted with no wait. The test therefore expects every callback to have
 * run before onCompleted returns. It then checks the first page's Opus header and the
 * end-of-stream flag on the last page.
 */
package com.evrovan.speech.oggopus.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.speech.android.core.components.StreamObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** PCM to Ogg/Opus as AsrTask streams it: 100 ms chunks, most of which fill no page yet. */
@RunWith(RobolectricTestRunner.class)
public class OggopusProcessorTest {
    @Test
    public void encodesPcmIntoOggOpusPages() {
        List<Object> events = new ArrayList<>();
        ByteArrayOutputStream ogg = new ByteArrayOutputStream();
        StreamObserver<StreamingProcessRequest> stream = OggopusProcessor.newBuilder().setChannels(1).setSampleRateHertz(16000).build()
                .streamingAudioEffect(new StreamObserver<StreamingProcessResponse>() {
                    public void onNext(StreamingProcessResponse value) { ogg.write(value.getAudioContent(), 0, value.getAudioContent().length); }
                    public void onError(Throwable t) { events.add(t); }
                    public void onCompleted() { events.add("completed"); }
                });
        for (int k = 0; k < 20; k++) {
            byte[] pcm = new byte[3200];
            for (int i = 0; i < 1600; i++) {
                // The phase uses k * 1600 + i, so the sine continues across chunk borders instead
                // of restarting.
                short v = (short) (8000 * Math.sin((k * 1600 + i) * 0.17));
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            stream.onNext(StreamingProcessRequest.newBuilder().setAudioContent(pcm).build());
        }
        stream.onCompleted();
        // Exactly one completion was reported, and no error.
        assertEquals(List.of("completed"), events);
        // ISO_8859_1 maps each byte to one char. The first Ogg page has a 27-byte header plus a
        // 1-byte segment table, so "OggS" is at 0 and the 8-byte "OpusHead" ends at 36.
        String head = new String(ogg.toByteArray(), 0, 36, java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(head.startsWith("OggS") && head.endsWith("OpusHead"));
        // the last page is the end of the stream
        byte[] all = ogg.toByteArray();
        // This finds the last page's capture pattern, assuming "OggS" does not occur inside the
        // encoded data after it.
        int last = new String(all, java.nio.charset.StandardCharsets.ISO_8859_1).lastIndexOf("OggS");
        // Offset 5 of an Ogg page is the header-type byte, and its 0x04 bit marks the end of the
        // stream.
        assertEquals(4, all[last + 5] & 4);
    }
}
