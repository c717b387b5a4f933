/*
 * A single shared instance owns the recording thread. start launches it, while stop and cancel
 * only clear flags that the loop polls, so the thread ends after its current read. The listener is
 * re-read before each callback, so it can be swapped or cleared mid-recording. Every callback runs
 * on the worker thread.
 */
package audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.qmethod.pandoraex.monitor.AudioMonitor;

/**
 * The one MP3 recorder: records the microphone (16 kHz mono) on its own thread into an Encoder and
 * reports start, progress (elapsed ms and level 0..1 about every 100 ms), errors and the finished
 * encoder to the attached listener. stop() finishes the recording; cancel() drops it.
 */
public class RecordController {
    /**
     * 16-bit mono at this rate is 32000 bytes a second, the divisor for elapsed time.
     */
    public static final int SAMPLE_RATE = 16000;
    /** Sent to onError when the microphone can't be opened or the encoder fails. */
    public static final int ERROR_RECORD = 600001;

    public interface Listener {
        String getTag();

        void onError(int code, String message);

        void onFinished(Encoder encoder, long elapsed);

        void onProgress(long progress, double level);

        void onStarted();
    }

    private static final RecordController INSTANCE = new RecordController();

    private volatile Listener listener;
    private volatile boolean running;
    private volatile boolean cancelled;
    /**
     * Touched only inside synchronized start.
     */
    private Thread worker;

    public static RecordController getInstance() {
        return INSTANCE;
    }

    public void attach(Listener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public synchronized void start(Encoder encoder) {
        // A start while recording is ignored, including its encoder.
        if (running) {
            return;
        }
        // Waits for a previous thread still finishing, so a new recording opens the microphone
        // only after the old one released it. Joining is skipped when start runs on the worker
        // itself, where it would wait forever.
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up without starting.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Set before the thread starts, so the loop sees running on its first check; a cancelled
        // flag left by an earlier cancel is cleared.
        running = true;
        cancelled = false;
        worker = new Thread(() -> record(encoder), "mp3-record");
        worker.start();
    }

    public void stop() {
        // Only flips the flag; the worker finishes its current read, then closes the encoder and
        // reports onFinished.
        running = false;
    }

    public void cancel() {
        // cancelled is set before running is cleared, so a loop that sees running false also sees
        // cancelled and skips onFinished.
        cancelled = true;
        running = false;
    }

    private void record(Encoder encoder) {
        AudioRecord audioRecord = null;
        long bytes = 0;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // One tenth of a second: 16000 * 2 / 10 = 3200 bytes, which gives the roughly 100 ms
            // progress rate.
            int frameSize = SAMPLE_RATE * 2 / 10;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, frameSize * 2));
            encoder.open(SAMPLE_RATE, 1);
            AudioMonitor.startRecording(audioRecord);
            // Each callback reads the volatile listener once into a local, so a concurrent
            // clearListener can't null it between check and call.
            Listener started = listener;
            if (started != null) {
                started.onStarted();
            }
            byte[] frame = new byte[frameSize];
            while (running) {
                int n = audioRecord.read(frame, 0, frame.length);
                // Negative results are AudioRecord error codes; throwing routes them to onError.
                if (n < 0) {
                    throw new IllegalStateException("read " + n);
                }
                encoder.write(frame, n);
                bytes += n;
                Listener progress = listener;
                if (progress != null && running) {
                    // Elapsed ms = bytes * 1000 / 32000, so 3200 bytes after the first frame give
                    // 100 ms. The running re-check drops progress once stop or cancel has landed.
                    progress.onProgress(bytes * 1000 / (SAMPLE_RATE * 2), level(frame, n));
                }
            }
            // Reached on both stop and cancel, so the encoder is finished either way.
            audioRecord.stop();
            encoder.close();
            Listener finished = listener;
            // A cancelled recording ends with no callback.
            if (!cancelled && finished != null) {
                finished.onFinished(encoder, bytes * 1000 / (SAMPLE_RATE * 2));
            }
        } catch (Exception e) {
            // Clears running so that a later start is not ignored.
            running = false;
            Listener failed = listener;
            if (failed != null) {
                // String.valueOf turns a null message into "null".
                failed.onError(ERROR_RECORD, String.valueOf(e.getMessage()));
            }
        } finally {
            if (audioRecord != null) {
                // Released on every path, including failure to open the encoder.
                audioRecord.release();
            }
        }
    }

    /** Root mean square of the frame's samples, 0..1. */
    private static double level(byte[] pcm, int length) {
        double sum = 0;
        // Two bytes per sample; an odd trailing byte is ignored.
        int count = length / 2;
        for (int i = 0; i < count; i++) {
            // The low byte is masked to 0..255 and the high byte is sign-extended by the shift.
            // For example, bytes 0x00, 0x80 give -32768.
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += (double) s * s;
        }
        // A constant sample of 16384 gives about 0.5; an empty frame gives 0 instead of dividing
        // by zero.
        return count == 0 ? 0 : Math.sqrt(sum / count) / Short.MAX_VALUE;
    }
}
