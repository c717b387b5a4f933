/*
 * Starts a speech server once for the class, then drives GRPCRecognizer over a plaintext
 * connection. A builder carries the URL, port, token and streaming config, and streamingRecognize
 * returns the observer that requests are written to. Responses arrive through the callback into a
 * blocking queue. recognize drains that queue up to the first event that is not a response, so its
 * list ends with "completed", a Throwable, or null after a 10-second timeout. The tests check the
 * per-chunk answers, the final result's timing and transcript, and the conversion of an empty
 * RecognitionMetadata to gRPC defaults.
 */
package com.evrovan.speech.asr.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrovan.speech.android.core.components.StreamObserver;
import com.evrovan.speech.asr.concatenate.ConnectionType;
import com.evrovan.speech.asr.concatenate.stream.AsrResults;
import com.evrovan.speech.asr.v1.LSDCProto;
import com.evrovan.speech.server.SpeechServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Streaming recognition against the servers' stand-in: config first, audio after, results converted. */
@RunWith(RobolectricTestRunner.class)
public class GRPCRecognizerTest {
    /**
     * The port is fixed and shared by both tests, so startServer fails if another process holds
     * it.
     */
    private static final int PORT = 18081;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started in @BeforeClass so both tests share one server; nothing here stops it.
        SpeechServer.start(PORT, false);
    }

    /** Sends the chunks of 100 ms of 16 kHz PCM and returns what the observer got, up to its end or error. */
    private static List<Object> recognize(String token, int chunks) throws Exception {
        // The config is handed to the builder, not written as a request, so the loop below only
        // writes audio.
        GRPCRecognizer recognizer = GRPCRecognizer.newBuilder().setUrl("127.0.0.1").setPort(PORT).setSecure(false).setToken(token)
                .setStreamingRecognitionConfig(StreamingRecognitionConfig.newBuilder().setConfig(RecognitionConfig.newBuilder()
                        .setLanguageCode("zh-cmn-Hans-CN").setEncoding(RecognitionConfig.AudioEncoding.LINEAR16).setSampleRateHertz(16000)
                        .setModel("default").setMetadata(RecognitionMetadata.newBuilder()
                                .setMicrophoneDistance(RecognitionMetadata.MicrophoneDistance.NEARFIELD).setRecordingDeviceName("phone").build()).build()).build())
                .build();
        LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
        StreamObserver<StreamingRecognizeRequest> stream = recognizer.streamingRecognize(new StreamObserver<StreamingRecognizeResponse>() {
            public void onNext(StreamingRecognizeResponse value) { events.add(value); }
            public void onError(Throwable t) { events.add(t); }
            public void onCompleted() { events.add("completed"); }
        });
        for (int i = 0; i < chunks; i++) {
            // 3200 zero bytes are 1600 16-bit samples, which is 100 ms of silence at the
            // configured 16000 Hz.
            stream.onNext(StreamingRecognizeRequest.newBuilder().setAudioContent(new byte[3200]).build());
        }
        // This closes only the request side; responses for the buffered audio still arrive after
        // it.
        stream.onCompleted();
        List<Object> got = new ArrayList<>();
        Object event;
        // The loop runs at least once and ends on the first non-response event, including a null
        // from a timeout.
        do {
            event = events.poll(10, TimeUnit.SECONDS);
            got.add(event);
        } while (event instanceof StreamingRecognizeResponse);
        // The connection is closed only after the terminal event, so no late response is cut off.
        recognizer.closeConnection();
        return got;
    }

    @Test
    public void answersEachSegmentThenTheWhole() throws Exception {
        // Three chunks give three per-segment responses, one response for the whole, and
        // "completed": five events, with the whole at index 3.
        List<Object> got = recognize("token", 3);
        assertEquals(5, got.size());
        assertEquals("completed", got.get(4));
        StreamingRecognitionResult last = ((StreamingRecognizeResponse) got.get(3)).getResultsList().get(0);
        assertTrue(last.getIsFinal());
        // The end time is 3 chunks × 100 ms = 300.
        assertEquals(300L, last.getAlternativesList().get(0).getWordsList().get(0).getEndTime());
        // AsrResults with GRPC_TYPE reads the transcript out of the raw gRPC response.
        assertEquals("3 segments 300 ms", new AsrResults<>((StreamingRecognizeResponse) got.get(3), ConnectionType.GRPC_TYPE).getTranscript());
        // the config carries an NSDProto message; LSDCProto's descriptor loads too
        assertEquals(2, LSDCProto.getDescriptor().getMessageTypes().size());
    }

    @Test
    public void metadataWithNothingSetConvertsToTheDefaults() {
        // The input is this package's RecognitionMetadata and the output is the asr.v1 proto of
        // the same name, hence the qualified name. With no fields set, the string comes out empty
        // and the enum comes out UNSPECIFIED.
        com.evrovan.speech.asr.v1.RecognitionMetadata grpc = new RecognitionMetadataToGRPCImpl().mergeFrom(RecognitionMetadata.newBuilder().build());
        assertEquals("", grpc.getRecordingDeviceName());
        assertEquals(com.evrovan.speech.asr.v1.RecognitionMetadata.MicrophoneDistance.MICROPHONE_DISTANCE_UNSPECIFIED, grpc.getMicrophoneDistance());
    }
}
