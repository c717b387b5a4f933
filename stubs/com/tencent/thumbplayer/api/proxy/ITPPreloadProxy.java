// Stand-in for the ThumbPlayer video SDK's preload manager: fetches the start of a video ahead of playing it.
package com.tencent.thumbplayer.api.proxy;

import java.util.ArrayList;
import java.util.Map;

public interface ITPPreloadProxy {
    int startPreload(String url, TPDownloadParamData params, Map<String, String> headers);

    int startClipPreload(String key, ArrayList<TPDownloadParamData> params);

    void stopPreload(int preloadId);

    void pushEvent(int event);

    boolean isAvailable();

    String getPlayErrorCodeStr(int errorCode);

    void setPreloadListener(IPreloadListener listener);

    interface IPreloadListener {
        void onPrepareSuccess();

        void onPrepareError();

        void onPrepareDownloadProgressUpdate(int playableDurationMs, int downloadSpeed, long downloadedSize, long totalSize, String extraInfo);
    }
}
