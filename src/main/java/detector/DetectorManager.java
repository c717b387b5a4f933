/*
 * Runs document and table detection, art filtering and image clipping for a Flutter method
 * channel. Model setup goes through tnnManager on a background thread, and the running flag guards
 * it. File jobs are submitted to the executor and computed off the main thread, and their result
 * maps or booleans are posted back through mainHandler, because MethodChannel.Result replies
 * belong on the main thread. Stream detection instead runs synchronously on the caller's thread.
 * Each notify helper skips a null Result.
 */
package detector;

import android.content.Context;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;

import com.tencent.docs.detector.core.CompletedListener;
import com.tencent.docs.detector.core.TnnManager;
import com.tencent.docs.detector.filter.ArtFilters;
import com.tencent.docs.detector.utils.FileUtils;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodChannel;

/**
 * 文档检测管理器
 */
public class DetectorManager {

    /**
     * Set while an initAsync run is in flight; volatile so the worker thread's reset is seen by
     * callers on other threads.
     */
    public volatile boolean running;

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public ArtFilters artFilters = new ArtFilters();
    public TnnManager tnnManager = new TnnManager();
    /**
     * Acts like a cached pool: there are no core threads, the maximum is unbounded, and a
     * SynchronousQueue hands each task straight to a thread. Every submitted job starts at once on
     * an idle or new thread, and idle threads end after 50 ms.
     */
    public ExecutorService executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            50L, TimeUnit.MILLISECONDS,
            new SynchronousQueue<Runnable>());

    public boolean initTnn(Context context) {
        return tnnManager.initTnn(context);
    }

    /**
     * While an init is running, a new listener gets false at once and no second init starts; a
     * null listener is accepted.
     */
    public void initAsync(Context context, CompletedListener completedListener) {
        if (running) {
            if (completedListener != null) {
                completedListener.onCompleted(false);
            }
            return;
        }

        running = true;
        executor.submit(()->initTnnAndNotify(context, completedListener));
    }

    private void initTnnAndNotify(Context context, CompletedListener completedListener) {
        boolean initOk = initTnn(context);
        if (completedListener != null) {
            completedListener.onCompleted(initOk);
        }
        // Cleared only after the listener has returned, so an initAsync made from inside the
        // listener is still refused with false.
        running = false;
    }

    public Map<String, Object> detectDocsStream(Image image) {
        // Falls back to an empty map when tnnManager has been set to null.
        if (tnnManager != null) {
            return tnnManager.startDetectDocsImageStream(image, true);
        } else {
            return new HashMap<>();
        }
    }

    public Map<String, Object> detectTableStream(Image image) {
        if (tnnManager != null) {
            return tnnManager.startDetectTableImageStream(image, true);
        } else {
            return new HashMap<>();
        }
    }

    public void filterImageFile(String imagePath, String savePath, MethodChannel.Result result) {
        executor.submit(() -> filterImageFileAndPost(imagePath, savePath, result));
    }

    public void clipImageFile(String srcPath, String dstPath, List<Double> relativePoints, int clipWidth, int clipHeight, int rotateQuadrant, MethodChannel.Result result) {
        executor.submit(() -> clipImageAndNotify(srcPath, dstPath, relativePoints, clipWidth, clipHeight, rotateQuadrant, result));
    }

    public void detectDocsFile(String imagePath, String savePath, MethodChannel.Result result) {
        executor.submit(() -> detectDocsFileAsync(imagePath, savePath, result));
    }

    public void detectTableFile(String imagePath, String savePath, MethodChannel.Result result) {
        executor.submit(() -> detectTableFileAsync(imagePath, savePath, result));
    }

    private void filterImageFileAndPost(String imagePath, String savePath, MethodChannel.Result result) {
        Map<String, Object> map = artFilters.filterImageFile(imagePath, savePath);
        // The filter work stays on the worker thread; only the reply is posted to the main thread.
        mainHandler.post(() -> notifyFilterResult(result, map));
    }

    private void clipImageAndNotify(String srcPath, String dstPath, List<Double> relativePoints, int clipWidth, int clipHeight, int rotateQuadrant, MethodChannel.Result result) {
        try {
            boolean res = FileUtils.clipImage(srcPath, dstPath, relativePoints, clipWidth, clipHeight, rotateQuadrant);
            mainHandler.post(() -> notifyBoolean(result, res));
        } catch (OutOfMemoryError error) {
            Log.e("DetectorManager", "clipImage oom: " + error.toString());
            mainHandler.post(() -> notifyFailure(result));
        }
    }

    private void detectDocsFileAsync(String imagePath, String savePath, MethodChannel.Result result) {
        Map<String, Object> detectResult;
        if (tnnManager != null) {
            detectResult = tnnManager.startDetectDocsImageFile(imagePath, savePath);
        } else {
            detectResult = new HashMap<>();
        }
        mainHandler.post(() -> notifyDocsResult(result, detectResult));
    }

    private void detectTableFileAsync(String imagePath, String savePath, MethodChannel.Result result) {
        Map<String, Object> detectResult;
        if (tnnManager != null) {
            detectResult = tnnManager.startDetectTableImageFile(imagePath, savePath);
        } else {
            detectResult = new HashMap<>();
        }
        mainHandler.post(() -> notifyTableResult(result, detectResult));
    }

    /**
     * A null Result is tolerated, so fire-and-forget callers may pass none.
     */
    public static void notifyBoolean(final MethodChannel.Result result, boolean value) {
        if (result != null) {
            result.success(value);
        }
    }

    /**
     * Failure goes back as a success reply carrying false, not as a channel error.
     */
    public static void notifyFailure(final MethodChannel.Result result) {
        notifyBoolean(result, false);
    }

    public static void notifyFilterResult(final MethodChannel.Result result, Map<String, Object> detectResult) {
        if (result != null) {
            result.success(detectResult);
        }
    }

    public static void notifyDocsResult(final MethodChannel.Result result, Map<String, Object> detectResult) {
        if (result != null) {
            result.success(detectResult);
        }
    }

    public static void notifyTableResult(final MethodChannel.Result result, Map<String, Object> detectResult) {
        if (result != null) {
            result.success(detectResult);
        }
    }
}
