/*
 * Hosts a splash ad inside a FrameLayout, rendered by a script-driven DKMosaicEngine and wired
 * back to a SplashAdListener and SplashReporter. showSplashAd checks for an order and then calls
 * requestEngine, which asks MosaicEngineManager for an engine. On success it stores the engine,
 * attaches loaders, registers the two method handlers and an ability provider, and then
 * initEngineView posts view creation to the main thread. Script calls return through
 * adMethodHandler (module "SplashAd") and commonMethodHandler (module "AdCommon"), and engine
 * failures arrive through onEvent once the event center is registered. The fields engine,
 * eventCenter, renderFinished and destroyed are shared across these callbacks, and destroy tears
 * all of it down on the main thread.
 */
package com.tencent.ams.fusion.dynamic;

import splash.MosaicDefaults;
import splash.SplashAdListener;
import splash.SplashReporter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.ams.dsdk.core.DKCustomAbilityProvider;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.download.DKDownloadManager;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.dsdk.view.video.VideoLoader;
import com.tencent.ams.dsdk.view.video.glvideo.DKGLVideoPlayer;
import com.tencent.ams.fusion.service.splash.model.SplashOrder;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.MosaicEvent;
import com.tencent.ams.mosaic.MosaicEventCenter;
import com.tencent.ams.mosaic.MosaicEventHandler;
import com.tencent.ams.mosaic.jsengine.JSEngine;

import splash.resource.AdLog;
import splash.resource.JsonParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashAdDynamicView extends FrameLayout implements MosaicEventHandler {
    private static final String TAG = "SplashAdDynamicView";

    /**
     * May be null; most reads guard it and pass a null order to the reporter instead.
     */
    public final SplashAdData adData;
    /**
     * May be null; every call site checks it first, often after copying it into a local.
     */
    public final SplashAdListener listener;
    /**
     * Routes script calls by method name; when a case sets success, the callback receives the
     * response map and invoke returns true, otherwise it returns false.
     */
    public final DKMethodHandler adMethodHandler = new DKMethodHandler() {
        @Override
        public boolean invoke(DKEngine engine, String method, JSONObject jsonObject, Callback callback) throws Exception {
            // A null or empty method name returns false without touching the callback.
            if (TextUtils.isEmpty(method)) {
                return false;
            }
            AdLog.info(TAG, "js invoke: " + method);
            boolean success = false;
            Map<String, Object> response = null;
            // Only clickAd without a payload and unknown names report onFailure; other unmet
            // conditions, such as a null listener, just return false with no callback.
            switch (method) {
                case "getTimerIntervalMs":{
                    if (listener != null) {
                        response = new HashMap<>();
                        // Most query cases follow this pattern: one listener value under one key,
                        // sent only when a listener exists.
                        response.put("timer_interval_ms", listener.getTimerIntervalMs());
                        success = true;
                    }
                    break;
                }
                case "downgrade":{
                    if (listener != null) {
                        // success is never set in this case, so the listener is told but the
                        // callback gets no result and invoke returns false.
                        listener.onDowngrade();
                    }
                    break;
                }
                case "getBottomSafeAreaHeight":{
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("bottomSafeAreaHeight", listener.getBottomSafeAreaHeight());
                        success = true;
                    }
                    break;
                }
                case "showCustomSkipButton":{
                    if (listener != null) {
                        // Reads the js_timer flag with false as the fallback value, and passes it
                        // so the listener can decide whether the custom skip button is shown.
                        boolean timerStart = JsonParams.optBoolean(jsonObject, "js_timer", false);
                        response = new HashMap<>();
                        response.put("show_custom_skip", listener.canShowCustomSkipButton(timerStart));
                        success = true;
                    }
                    break;
                }
                case "timerTick":{
                    // Notification-style cases need both a payload and a listener; the response
                    // stays null, so onResult receives null.
                    if (jsonObject != null && listener != null) {
                        int timerLeft = JsonParams.optInt(jsonObject, "time_left", 0);
                        listener.onTimerTick(timerLeft);
                        success = true;
                    }
                    break;
                }
                case "clickAd": {
                    if (jsonObject != null) {
                        // The gesture falls back to 1 and the coordinates to 0; the coordinates
                        // are read as ints and widened, so startX 120 becomes 120.0f.
                        int gestureType = JsonParams.optInt(jsonObject, "gestureType", 1);
                        float x = JsonParams.optInt(jsonObject, "startX", 0);
                        float y = JsonParams.optInt(jsonObject, "startY", 0);
                        if (listener != null) {
                            listener.onAdJump(gestureType, x, y);
                        }
                        // The click is reported even without a listener, with a null order when
                        // adData is missing.
                        SplashReporter.reportClick(adData != null ? adData.order : null, gestureType);
                        success = true;
                    } else {
                        if (callback != null) {
                            callback.onFailure(-1, "invalid params");
                        }
                    }
                    break;
                }
                case "skipAd": {
                    if (jsonObject != null) {
                        // Unlike the opt* reads elsewhere, these pass no fallback value.
                        boolean isUserSkip = JsonParams.getBoolean(jsonObject, "isUserSkip");
                        int type = JsonParams.getInt(jsonObject, "type");

                        // success depends on the listener, but the skip report below is sent
                        // whenever a payload exists.
                        if (listener != null) {
                            listener.onAdSkipped(isUserSkip, type);
                            success = true;
                        }
                        SplashReporter.reportSkip(adData != null ? adData.order : null, isUserSkip);
                    }
                    break;
                }
                case "timeLife": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("time_life", listener.getTimeLife());
                        success = true;
                    }
                    break;
                }
                case "videoMuteChanged": {
                    if (jsonObject != null && listener != null) {
                        // The volume is read as an int and widened to float, so 1 becomes 1.0f.
                        float volume = JsonParams.optInt(jsonObject, "volume", 0);
                        listener.onVideoMuteChanged(volume);
                        success = true;
                    }
                    break;
                }
                case "voiceButtonClick": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("is_video_mute_before_click", listener.handleVoiceButtonClick());
                        success = true;
                    }
                    break;
                }
                case "isVideoPlayable": {
                    if (jsonObject != null && listener != null) {
                        // Missing url or md5 fall back to empty strings before the listener is
                        // asked.
                        String videoUrl = JsonParams.optString(jsonObject, "video_url", "");
                        String videoMd5 = JsonParams.optString(jsonObject, "video_md5", "");
                        response = new HashMap<>();
                        response.put("is_video_playable", listener.isVideoPlayable(videoUrl, videoMd5));
                        success = true;
                    }
                    break;
                }
                // This case, defaultAdIconOrigin and voiceButtonOrigin are accepted but do
                // nothing: false is returned and, unlike the default case, no failure is reported.
                case "reportDp3": {
                    break;
                }
                case "videoPlayerEventChange": {
                    if (jsonObject != null && listener != null) {
                        int event = JsonParams.optInt(jsonObject, "eventType", 0);
                        listener.onVideoPlayerEventChange(event);
                        success = true;
                    }
                    break;
                }
                case "defaultAdIconOrigin": {
                    break;
                }
                case "showCustomWifiPreload": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("show_custom_wifi_preload", listener.canShowCustomWifiPreload());
                        success = true;
                    }
                    break;
                }
                case "showVideoVoiceButton": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("show_video_voice_button", listener.canShowVideoVoiceButton());
                        success = true;
                    }
                    break;
                }
                case "voiceButtonOrigin": {
                    break;
                }
                case "canShowFreeMode": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("canShowFreeMode", listener.canShowFreeMode());
                        success = true;
                    }
                    break;
                }
                case "showCustomVoiceButton": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("show_custom_voice_button", listener.canShowCustomVoiceButton());
                        success = true;
                    }
                    break;
                }
                case "showCustomAdIcon": {
                    if (listener != null) {
                        response = new HashMap<>();
                        response.put("show_custom_ad_icon", listener.canShowCustomAdIcon());
                        success = true;
                    }
                    break;
                }
                // Names with no case get failure code -2 together with the name.
                default: {
                    if (callback != null) {
                        callback.onFailure(-2, "unknown method: " + method);
                    }
                    break;
                }
            }
            // The result is delivered only on success; response is null for the cases that only
            // notify.
            if (success) {
                if (callback != null) {
                    callback.onResult(response);
                }
                return true;
            }
            return false;
        }

        @Override
        public String getModuleId() {
            return "SplashAd";
        }
    };
    /**
     * Handles the shared "AdCommon" module, where only onRenderFinish is recognised.
     */
    public final DKMethodHandler commonMethodHandler = new DKMethodHandler() {
        @Override
        public boolean invoke(DKEngine engine, String method, JSONObject jsonObject, Callback callback) throws Exception {
            if (TextUtils.isEmpty(method)) {
                return false;
            }
            AdLog.info(TAG, "js invoke: " + method);
            boolean success = false;
            switch (method) {
                case "onRenderFinish": {
                    success = true;
                    // Only the first onRenderFinish notifies the listener and reports the cost;
                    // repeated calls are still counted as success.
                    if (!renderFinished) {
                        renderFinished = true;
                        // The flag is set before the payload check, so a first call without a
                        // payload still uses up the once-only notification.
                        if (jsonObject != null) {
                            int cost = JsonParams.optInt(jsonObject, "cost", 0);
                            SplashAdListener listener = SplashAdDynamicView.this.listener;
                            if (listener != null) {
                                listener.onRenderFinish();
                            }
                            SplashReporter.reportRenderFinish(adData != null ? adData.order : null, cost);
                        } else {
                            if (callback != null) {
                                callback.onFailure(-1, "invalid params");
                            }
                        }
                    }
                    break;
                }
                default: {
                    if (callback != null) {
                        callback.onFailure(-2, "unknown method: " + method);
                    }
                    break;
                }
            }
            if (success) {
                if (callback != null) {
                    callback.onResult(null);
                }
            }
            return false;
        }

        @Override
        public String getModuleId() {
            return "AdCommon";
        }
    };

    /**
     * Null until onInitSuccess stores it; destroy reads it on the main thread to release the
     * engine and its handlers.
     */
    public DKMosaicEngine engine;
    /**
     * Set by the first onRenderFinish; onEvent uses it to pick between the pre-render and
     * post-render error paths.
     */
    public boolean renderFinished;
    /**
     * volatile so that a write in destroy is seen by onInitSuccess on whatever thread the manager
     * calls back.
     */
    private volatile boolean destroyed;

    /**
     * Assigned in onViewCreate only when a view was produced; destroy unregisters this view from
     * it.
     */
    public MosaicEventCenter eventCenter;

    public SplashAdDynamicView(Context context, SplashAdData adData, SplashAdListener listener) {
        super(context);
        this.listener = listener;
        this.adData = adData;
    }

    @Override
    public void onEvent(MosaicEvent mosaicEvent) {
        SplashAdListener listener = this.listener;
        if (mosaicEvent == null || listener == null) {
            AdLog.error(TAG, " onEvent return " + " mosaicEvent == null || listener == null");
            return;
        }
        String eventKey = mosaicEvent.getEventKey();
        switch (eventKey) {
            // 任何引擎内部JS执行错误
            case "onJsEngineInitFailed":
            case "onJsEvaluateFailed":
            case "onCallJsFunctionFailed":
            case "onInjectPropFailed":{
                // After rendering, a script error goes to onJSHandlerError and is reported with
                // code -5; before rendering, it becomes onError(-2) with no report.
                if (renderFinished) {
                    listener.onJSHandlerError();
                    SplashReporter.reportError(adData.order, -5);
                } else {
                    listener.onError(-2);
                }
                break;
            }
        }
    }

    /**
     * 展示开屏
     */
    public void showSplashAd() {
        // Without an order, onError(-1) is raised and no engine is requested.
        if (adData == null || adData.order == null) {
            AdLog.warn(TAG, "showSplashAd fail: no ad");
            if (listener != null) {
                listener.onError(-1);
            }
            return;
        }
        // Everything after this point is asynchronous and driven by the engine manager's
        // callbacks.
        requestEngine();
    }

    public DKMosaicEngine getEngine() {
        return engine;
    }

    /**
     * Builds the view request from the order, with this view as the container, and posts the
     * engine's createView to the main thread.
     */
    public final void createView(final DKMosaicEngine mosaicEngine, DKEngine.OnViewCreateListener onViewCreateListener) {
        SplashOrder order = adData != null ? adData.order : null;
        if (order == null) {
            // A missing order is reported synchronously on the caller's thread with code -4, and
            // no view is requested.
            onViewCreateListener.onViewInitializeError(-4);
            return;
        }

        DKEngine.CreateViewInfo viewInfo = new DKEngine.CreateViewInfo();
        viewInfo.context = getContext();
        viewInfo.container = this;
        Map<String, String> params = new HashMap<>();
        params.put("PKAN", "GDTTangramSplash-mosaic");
        params.put("PKAT", "3");
        //ad data
        String templateId = !TextUtils.isEmpty(order.getTemplateId()) ? order.getTemplateId() : MosaicDefaults.getDefaultTemplateId();
        params.put("PKTID", templateId);
        params.put("PKDV", order.getModuleVersion());
        String adInfo = !TextUtils.isEmpty(order.getAdInfo()) ? order.getAdInfo() : MosaicDefaults.getDefaultAdInfo();
        params.put("PKAI", adInfo);
        params.put("PKJFP", MosaicDefaults.getJsFilePath());
        params.put("PKTAP", MosaicDefaults.getTemplateAssetPath());
        viewInfo.params = params;
        viewInfo.onViewCreateListener = onViewCreateListener;
        // Posting makes view creation asynchronous even when the caller is already on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mosaicEngine.createView(viewInfo);
                AdLog.info(TAG, "[MOSAIC] mosaicEngine.createView");
            }
        });
    }

    /**
     * The listener times view creation: onViewCreateStart records startTime, and the other
     * callbacks report elapsedRealtime minus it, so a start at 1000 ms and initialisation at 1350
     * ms reports 350.
     */
    public final void initEngineView(final DKMosaicEngine mosaicEngine) {
        createView(mosaicEngine, new DKEngine.OnViewCreateListener() {
            // Stays 0 until onViewCreateStart runs, so any duration reported before that equals
            // the full elapsedRealtime value.
            private long startTime;

            @Override
            public void onViewLoadComplete() {
                AdLog.info(TAG, "[MOSAIC] onViewLoadComplete");
            }

            @Override
            public void onViewInitialized() {
                AdLog.info(TAG, "[MOSAIC] onViewInitialized");
                SplashReporter.reportViewInitialized(adData != null ? adData.order : null,SystemClock.elapsedRealtime() - startTime);
            }

            @Override
            public void onViewCreate(View view, final int i) {
                AdLog.info(TAG, "[MOSAIC] onViewCreate view: " + view + ", code:" + i);
                // A non-null view means success, so the event center is looked up and this view
                // registered, letting engine failures reach onEvent.
                if (null != view) {
                    eventCenter = resolveEventCenter(mosaicEngine);
                    if (null != eventCenter) {
                        eventCenter.registerHandler(SplashAdDynamicView.this);
                    }
                } else {
                    // A null view is a failure: the engine's code is reported, but the listener
                    // receives onError(-3) on the main thread.
                    SplashReporter.reportViewCreateFailed(adData != null ? adData.order : null, i, SystemClock.elapsedRealtime() - startTime);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SplashAdListener listener = SplashAdDynamicView.this.listener;
                            if (listener != null) {
                                listener.onError(-3);
                            }
                        }
                    });
                }
            }

            // Returns null when the engine or its JS engine is missing, in which case no event
            // handler is registered.
            private MosaicEventCenter resolveEventCenter(DKMosaicEngine mosaicEngine) {
                if (mosaicEngine == null) {
                    return null;
                }

                JSEngine jsEngine = mosaicEngine.getJsEngine();
                if (jsEngine == null) {
                    return null;
                }

                return jsEngine.getEventCenter();
            }

            @Override
            public void onViewInitializeError(final int i) {
                AdLog.warn(TAG, "[MOSAIC] onViewInitializeError: " + i);
                SplashReporter.reportViewCreateFailed(adData != null ? adData.order : null, i, SystemClock.elapsedRealtime() - startTime);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Unlike the null-view path, this passes the engine's own error code
                            // straight to the listener.
                            listener.onError(i);
                        }
                    }
                });
            }

            /**
             * Tell the container when start create view.
             */
            @Override
            public void onViewCreateStart() {
                startTime = SystemClock.elapsedRealtime();
                SplashReporter.reportViewCreateStart(adData != null ? adData.order : null);
            }

            @Override
            public boolean onInterceptViewCreate(View view, int i, final Runnable runnable) {
                // Returns false for every view, so view creation is never intercepted.
                return false;
            }
        });
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Setting the flag first lets a still-pending onInitSuccess destroy a newly delivered
        // engine instead of storing it; the teardown itself is posted to the main thread.
        destroyed = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The engine is still null if initialisation has not yet succeeded; that case is
                // handled by the destroyed check in onInitSuccess.
                if (engine != null) {
                    engine.onDestroy();
                    engine.unregisterMethodHandler(adMethodHandler);
                    engine.unregisterMethodHandler(commonMethodHandler);
                }
                if (eventCenter != null) {
                    eventCenter.unregisterHandler(SplashAdDynamicView.this);
                }
            }
        });
    }

    public final void requestEngine() {
        // Engine creation is delegated to the shared MosaicEngineManager, which answers through
        // one of the two callbacks below.
        MosaicEngineManager.getInstance().requestEngine(getContext(), new MosaicEngineManager.EngineInitCallback() {
            @Override
            public void onInitFailed(final int errorCode) {
                AdLog.warn(TAG, "createDynamicView fail: " + "onEngineGetFailed（" + errorCode + ")");
                // The manager's error code is passed to the listener unchanged, on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SplashAdListener listener = SplashAdDynamicView.this.listener;
                        if (listener != null) {
                            listener.onError(errorCode);
                        }
                    }
                });
            }

            @Override
            public void onInitSuccess(DKMosaicEngine mosaicEngine) {
                // A null engine yields onError(-6), called directly on the callback's thread
                // rather than posted.
                if (mosaicEngine == null) {
                    AdLog.error(TAG, "onInitSuccess but engine is null");
                    SplashAdListener listener = SplashAdDynamicView.this.listener;
                    if (listener != null) {
                        listener.onError(-6);
                    }
                    return;
                }
                // If destroy has already run, the new engine is released at once and never stored
                // or set up.
                if (destroyed) {
                    mosaicEngine.onDestroy();
                    return;
                }
                // The engine is stored before setup so a later destroy() can release it.
                SplashAdDynamicView.this.engine = mosaicEngine;

                // The loaders come from adData and are skipped when it is absent.
                if (adData != null) {
                    mosaicEngine.setImageLoader(adData.imageLoader);
                    mosaicEngine.setVideoLoader(adData.videoLoader);
                }

                // The same handler instances are unregistered in destroy, so script calls reach
                // this view only while it is live.
                mosaicEngine.registerMethodHandler(adMethodHandler);
                mosaicEngine.registerMethodHandler(commonMethodHandler);
                // Only the video player comes from adData; the GL player and download manager are
                // always null.
                mosaicEngine.setCustomAbilityProvider(new DKCustomAbilityProvider() {
                    @Override
                    public DKVideoPlayer getDKVideoPlayer(Context c) {
                        return adData != null ? adData.videoPlayer : null;
                    }

                    @Override
                    public DKGLVideoPlayer getDKGLVideoPlayer(Context c) {
                        return null;
                    }

                    @Override
                    public DKDownloadManager getDownloadManager(Context c) {
                        return null;
                    }
                });
                // Handlers and providers are set before the view is created, so calls the script
                // makes while rendering already find them.
                initEngineView(mosaicEngine);
            }
        });
    }

    /**
     * Plain holder for the ad; order must be set for showSplashAd to proceed, while label is not
     * read in this class.
     */
    public static class SplashAdData {
        public SplashOrder order;
        public String label;
        public VideoLoader videoLoader;
        public MosaicConfig.ImageLoader imageLoader;
        public DKVideoPlayer videoPlayer;
    }
}
