/*
 * Streams per-frame detection results from preview images to a Flutter event channel. At first the
 * preview-sized reader is drained by a listener that only closes each frame. When the Dart side
 * listens, startDetecting sends frames to a dedicated handler thread, where processImage times
 * each frame, runs the detector with the current params and posts the result map to the UI thread
 * for the sink. Cancelling or pausing restores the draining listener, and release closes the
 * reader and stops the thread.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

import detection.FrameDetector;

import io.flutter.plugin.common.EventChannel;

public class ImageStreamDetector extends CameraTask {
    public static final String LOG_TAG = "dd.i";
    public ImageReader imageReader;
    public FrameDetector detector;
    public volatile HandlerThread detectorThread;
    /**
     * setDetectorParams replaces this map as a whole, and the detector thread reads it on every
     * frame; volatile makes the new reference visible there.
     */
    public volatile Map<String, Object> detectorParams = new HashMap();
    public Handler handler;
    /**
     * Default listener: it frees each frame as it arrives while no stream is listening. It is
     * installed with a null handler.
     */
    public ImageReader.OnImageAvailableListener imageListener = reader -> closeLatestImage(reader);
    /**
     * These timing counters are updated only from processImage, which runs on the detector
     * thread's handler.
     */
    public int handleCount = 0;
    public int handleTotalTime = 0;
    public int frameCount = 0;
    public long frameStartTime = 0L;
    /**
     * Sink of the current listener, kept so that setPaused(false) can restart detection. It is
     * cleared on cancel.
     */
    private EventChannel.EventSink activeSink;

    public ImageStreamDetector(final CameraSession cssn, EventChannel myEvent) {
        super(cssn.activity, cssn.config);
        Size size = this.config.getPreviewSize();
        // The reader is sized to the preview, uses image format 35 and holds at most two images.
        // acquireLatestImage in the listeners drops older queued frames.
        this.imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), 35, 2);
        this.imageReader.setOnImageAvailableListener(this.imageListener, null);
        myEvent.setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink eventSink) {
                Log.d(ImageStreamDetector.getTag(), "imageStreamSink onListen");
                ImageStreamDetector.onStreamListen(ImageStreamDetector.this, eventSink);
            }

            @Override
            public void onCancel(Object arguments) {
                Log.d(ImageStreamDetector.getTag(), "imageStreamSink onCancel");
                ImageStreamDetector.this.activeSink = null;
                // Switching back to the draining listener stops detection while the reader keeps
                // being emptied; the detector thread itself keeps running.
                ImageStreamDetector.getImageReaderOf(ImageStreamDetector.this).setOnImageAvailableListener(ImageStreamDetector.getImageListener(ImageStreamDetector.this), null);
            }
        });
    }

    /**
     * Returns without logging when no frame is ready. An acquire failure is logged and swallowed.
     */
    public static void closeLatestImage(ImageReader reader) {
        Image img;
        try {
            img = reader.acquireLatestImage();
            if (img == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, String.format("default detecting Exception:%s", e.getMessage()));
            return;
        }
        img.close();
    }

    private void processImage(EventChannel.EventSink eventSink, ImageReader reader) {
        Image img = null;

        try {
            this.countFrame();
            img = reader.acquireLatestImage();
            if (img == null) {
                Log.e(LOG_TAG, "detecting, image is Empty !");
            }

            this.detectAndReport(eventSink, img);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, String.format("detecting Exception:%s", e.getMessage()));
        } finally {
            // The image is closed only after detectAndReport returns, so the detector must finish
            // reading it synchronously.
            if (img != null) {
                img.close();
            }

        }

    }

    /**
     * quitSafely lets messages that are already due run before the thread ends. The handler field
     * stays set after release.
     */
    public void release() {
        if (this.imageReader != null) {
            this.imageReader.close();
        }

        if (this.detectorThread != null) {
            this.detectorThread.quitSafely();
            Log.d(LOG_TAG, "quit DetectorThread");
        }

    }

    /**
     * Logs the average milliseconds per frame every 50 frames, timed from the first frame of the
     * batch, then starts a new batch. For example, 50 frames over 1650 ms logs 33.
     */
    public final void countFrame() {
        if (this.frameCount == 0) {
            this.frameStartTime = System.currentTimeMillis();
        }

        ++this.frameCount;
        if (this.frameCount % 50 == 0) {
            long frameTime = (System.currentTimeMillis() - this.frameStartTime) / (long)this.frameCount;
            Log.e(LOG_TAG, "camera fps time: " + frameTime);
            this.frameCount = 0;
        }

    }

    /**
     * The detector thread and its handler are created only on first use. A later call only swaps
     * the sink and the listener.
     */
    public final void startDetecting(EventChannel.EventSink eventSink) {
        if (this.handler == null) {
            this.detectorThread = new HandlerThread("DocsDetectorThread");
            this.detectorThread.start();
            this.handler = new Handler(this.detectorThread.getLooper());
            Log.d(LOG_TAG, "create DetectorThread");
        }

        this.activeSink = eventSink;
        this.imageReader.setOnImageAvailableListener((reader) -> {
            this.processImage(eventSink, reader);
        }, this.handler);
    }

    /**
     * Runs the detector, if one is set, synchronously on the calling thread and copies its result
     * into a fresh map, which is then delivered on the UI thread. With no detector, an empty map
     * is still sent for every frame.
     */
    public final void detectAndReport(EventChannel.EventSink sink, Image image) throws Exception {
        Map<String, Object> ret = new HashMap();
        if (this.detector != null) {
            long startTime = System.currentTimeMillis();
            Map<String, Object> result = this.detector.detect(image, this.detectorParams);
            long endTime = System.currentTimeMillis();
            this.recordHandleTime(endTime - startTime);
            ret.putAll(result);
        }

        this.activity.runOnUiThread(() -> {
            deliverResult(sink, ret);
        });
    }

    /**
     * Pausing only drains frames without detecting; resuming restarts detection for the current
     * listener, if any.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            this.imageReader.setOnImageAvailableListener(this.imageListener, null);
        } else if (this.activeSink != null) {
            this.startDetecting(this.activeSink);
        } else {
            this.imageReader.setOnImageAvailableListener(this.imageListener, null);
        }

    }

    /**
     * Adds up detection times and logs the integer average every 50 calls, then resets both
     * counters. For example, a total of 1234 ms over 50 calls logs 24.
     */
    public final void recordHandleTime(long time) {
        this.handleTotalTime = (int)((long)this.handleTotalTime + time);
        ++this.handleCount;
        if (this.handleCount % 50 == 0) {
            int avgTime = this.handleTotalTime / this.handleCount;
            Log.e(LOG_TAG, "handle image time: " + avgTime);
            this.handleTotalTime = 0;
            this.handleCount = 0;
        }

    }

    /**
     * A null sink drops the result silently.
     */
    public static void deliverResult(EventChannel.EventSink sink, Map ret) {
        if (sink != null) {
            sink.success(ret);
        }
    }

    public static String getTag() {
        return LOG_TAG;
    }

    /**
     * Called from the stream handler's onListen.
     */
    public static void onStreamListen(ImageStreamDetector detector, EventChannel.EventSink sink) {
        detector.startDetecting(sink);
    }

    public static ImageReader.OnImageAvailableListener getImageListener(ImageStreamDetector detector) {
        return detector.imageListener;
    }

    public static ImageReader getImageReaderOf(ImageStreamDetector detector) {
        return detector.imageReader;
    }

    public ImageReader getImageReader() {
        return this.imageReader;
    }

    public void setDetector(FrameDetector detector) {
        this.detector = detector;
    }

    public void setDetectorParams(Map<String, Object> params) {
        this.detectorParams = params;
    }
}
