/*
 * Runs the offline VadDetector over ten PCM chunks whose middle four carry a sine tone, collecting
 * responses on a queue until "completed" or a timeout. The config and data directories come from a
 * per-test TemporaryFolder holding empty vad.conf and vad.data files. One test checks that the
 * groups come out silent, voiced, silent, and that the output bytes equal the input plus a
 * two-byte final flush. The other checks that with empty directory strings an error comes first
 * and the stream still completes.
 */
package com.evrovan.speech.offline.vad.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.speech.android.core.components.StreamObserver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Offline VAD as VadTask drives it: config first, then PCM, then the end. */
@RunWith(RobolectricTestRunner.class)
public class VadDetectorTest {
    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static List<Object> detect(String confDir, String dataDir, int chunks) throws Exception {
        LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
        StreamObserver<StreamingVadDetectRequest> stream = VadDetector.newBuilder()
                .setStreamingVadDetectConfig(StreamingVadDetectConfig.newBuilder().setConfigDirectory(confDir).setDataDirectory(dataDir).build())
                .build().streamingVadDetect(new StreamObserver<StreamingVadDetectResponse>() {
                    public void onNext(StreamingVadDetectResponse value) { events.add(value); }
                    public void onError(Throwable t) { events.add(t); }
                    public void onCompleted() { events.add("completed"); }
                });
        for (int k = 0; k < chunks; k++) {
            // 1650 samples a chunk, so each leaves a partial frame; chunks 3 to 6 are loud
            byte[] pcm = new byte[3300];
            // For silent chunks the range check stops the loop at once, so the buffer stays all
            // zeros.
            for (int i = 0; k >= 3 && k < 7 && i < 1650; i++) {
                // An amplitude of 8000 fits in a short, and the phase advances 0.3 rad per sample.
                short v = (short) (8000 * Math.sin(i * 0.3));
                // The samples are little-endian: the low byte first, then the high byte.
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            // The same slice time and extra config go with every chunk, not only the first.
            stream.onNext(StreamingVadDetectRequest.newBuilder().setStreamingVadDetectInput(StreamingVadDetectInput.newBuilder()
                    .setAudioContent(pcm).setForceSliceTime(60000).addExtraConfig("speech_is_start", 1).build()).build());
        }
        // Any output flushed at the end is expected before "completed".
        stream.onCompleted();
        List<Object> got = new ArrayList<>();
        Object event;
        do {
            event = events.poll(10, TimeUnit.SECONDS);
            got.add(event);
        } while (event != null && !"completed".equals(event));
        return got;
    }

    @Test
    public void voicedAudioIsOneGroupAndNoSampleIsLost() throws Exception {
        File conf = dir.newFolder("conf");
        File data = dir.newFolder("data");
        new File(conf, "vad.conf").createNewFile();
        new File(data, "vad.data").createNewFile();
        List<Object> got = detect(conf.getPath(), data.getPath(), 10);
        int bytes = 0;
        List<Boolean> groups = new ArrayList<>();
        // The last element is "completed" and is left out of the cast.
        for (Object event : got.subList(0, got.size() - 1)) {
            StreamingVadDetectResponse response = (StreamingVadDetectResponse) event;
            bytes += response.getAudioContent().length;
            // Only the first response of each group is recorded. This relies on group ids starting
            // at 0 and rising by one; a jump would drop that group.
            if (groups.size() == response.getGroupId()) {
                groups.add(response.getValidWav());
            }
        }
        assertEquals("completed", got.get(got.size() - 1));
        assertEquals(List.of(false, true, false), groups);
        // every sample sent, and the one silent sample of the final flush
        assertEquals(10 * 3300 + 2, bytes);
    }

    @Test
    public void errorStillEndsTheStream() throws Exception {
        // Empty strings name no directory holding the vad files.
        List<Object> got = detect("", "", 2);
        assertTrue(got.get(0) instanceof Throwable);
        assertEquals("completed", got.get(got.size() - 1));
    }
}
