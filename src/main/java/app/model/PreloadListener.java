/*
 * Receives the SDK's preload callbacks for one preload request and turns success and error into
 * small event maps. Each map carries the event name and the current preloadId, and is posted to
 * the main thread, where it goes to EventBuffer.success. Progress updates produce no event.
 */
package app.model;

import android.os.Handler;
import android.os.Looper;

import com.tencent.thumbplayer.api.proxy.ITPPreloadProxy;

import java.util.HashMap;

import app.media.EventBuffer;

/**
 * 预加载监听器
 */
public class PreloadListener implements ITPPreloadProxy.IPreloadListener {
    /**
     * Not final and starts at 0, so the owner has to assign it before the SDK reports back, or
     * events carry 0.
     */
    public int preloadId;
    public final int playerId;
    public final EventBuffer callback;

    public PreloadListener(EventBuffer callback, int playerId) {
        this.callback = callback;
        this.playerId = playerId;
        this.preloadId = 0;
    }
    
    public void dispatchEvent(HashMap<String, Object> event) {
        // With no callback or no event there is nothing to deliver, and the event is dropped
        // without notice.
        if (this.callback == null || event == null) {
            return;
        }

        // Posting to the main looper makes callback.success run on the main thread, whatever
        // thread the SDK calls from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> dispatchToCallback(event));
    }

    @Override
    public void onPrepareError() {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "onPreloadError");
        event.put("preloadId", preloadId);
        this.dispatchEvent(event);
    }

    /**
     * Left empty on purpose of the shown code: progress updates are not forwarded.
     */
    @Override
    public void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeed, long downloadedSize, long totalSize, String extraInfo) {

    }

    @Override
    public void onPrepareSuccess() {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "onPreloadSuccess");
        event.put("preloadId", preloadId);
        this.dispatchEvent(event);
    }
    private void dispatchToCallback(HashMap data) {
        callback.success(data);
    }
}
