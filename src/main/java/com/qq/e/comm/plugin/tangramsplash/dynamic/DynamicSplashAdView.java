/*
 * Shows a splash ad by rendering a dynamic (script-driven) view inside this container, with
 * fold-screen sizing, and falls back to native rendering when that view fails. The constructor
 * starts engine initialisation on a background executor. Then renderView builds the dynamic view,
 * a listener and an optional custom video player, and arms a render timeout. onLayoutChange adds
 * the view once the container has a real size. SplashViewListener receives render, timer, skip,
 * video and error callbacks and drives exposure, skip handling, native overlays and downgrade.
 * Atomic flags shared between the listener, the timeout task and finish keep a failure from being
 * processed twice and are reset when the ad finishes.
 */
package com.qq.e.comm.plugin.tangramsplash.dynamic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.model.SplashAdInfo;
import com.qq.e.comm.plugin.base.media.image.ImageViewHelper;
import com.qq.e.comm.plugin.config.SplashConfig;
import com.qq.e.comm.plugin.tangramsplash.CrashDataCache;
import com.qq.e.comm.plugin.tangramsplash.dynamic.downgrade.DowngradeHandler;
import com.qq.e.comm.plugin.tangramsplash.dynamic.image.DynamicImageLoader;
import com.qq.e.comm.plugin.tangramsplash.dynamic.video.DynamicVideoLoader;
import com.qq.e.comm.plugin.tangramsplash.dynamic.video.DynamicVideoPlayer;
import com.qq.e.comm.plugin.tangramsplash.helper.SplashHelper;
import com.qq.e.comm.plugin.tangramsplash.report.DynamicSplashReporter;
import com.qq.e.comm.plugin.tangramsplash.report.SplashEventReporter;
import com.qq.e.comm.plugin.util.CacheFileHelper;
import com.qq.e.comm.plugin.util.ScreenSizeHelper;
import com.qq.e.comm.plugin.util.ThreadHelper;
import com.qq.e.comm.plugin.util.ViewHelper;
import com.qq.e.comm.util.GDTLogger;
import com.tencent.ams.dsdk.core.DKBundleManager;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.fusion.dynamic.SplashAdDynamicView;
import com.tencent.ams.fusion.widget.animatorview.AnimatorConfig;
import com.tencent.ams.fusion.widget.utils.Utils;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.MosaicManager;
import com.tencent.ams.mosaic.jsengine.JSEngine;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import adlistener.SplashAdListener;
import app.AppEnv;
import log.LogDispatcher;

/**
 * 支持折叠屏动态化的开屏组件
 */
public class DynamicSplashAdView extends CrashDataCache implements View.OnLayoutChangeListener {

    /**
     * Created in renderView and attached to this container only later, in onLayoutChange, after
     * the container has a positive size; it stays null before renderView runs.
     */
    private SplashAdDynamicView dynamicView;

    /**
     * Only created when the ad has a video URL and video type 1; finish and onDetachedFromWindow
     * release it and null it out, so readers copy it to a local first.
     */
    private DynamicVideoPlayer videoPlayer;
    /**
     * Flipped once by compareAndSet in processDynamicErrorAndDowngrade; while true, later errors,
     * a late render finish and the timeout task do nothing, and finish clears it again.
     */
    private final AtomicBoolean downgraded = new AtomicBoolean(false);

    /**
     * Set when the listener reports a finished render that came before any downgrade; cleared by
     * finish.
     */
    private final AtomicBoolean renderFinished = new AtomicBoolean(false);

    /**
     * Set on the first video-started event from the player; decides whether getCurrentPosition
     * reads the player or lastPosition.
     */
    private final AtomicBoolean videoStarted = new AtomicBoolean(false);

    /**
     * Taken in renderView just before rendering starts; every cost or duration report subtracts it
     * from the current time.
     */
    private long startTime;

    /**
     * Read from the bundle manager in renderView and attached to every report; it stays null if
     * that lookup fails before a first success.
     */
    private String jsBundleVersion;

    /**
     * Posted to the main thread in renderView and removed on a finished render or on downgrade, so
     * it fires only when neither happens in time.
     */
    private RenderTimeoutTask renderTimeoutTask = null;

    /**
     * When true, playback, layout and skip calls go to the superclass instead of the dynamic
     * player; setFreeze sets it, and processDynamicErrorAndDowngrade turns it on.
     */
    private boolean nativeMode;

    /**
     * Volatile so that a value written on one thread is seen on others; it makes onLayoutChange
     * add dynamicView only once, even though layout changes repeat.
     */
    private volatile boolean dynamicViewAdded = false;


    /**
     * Stays 0 unless layoutDynamicView computed a fold-screen size, in which case the view is
     * added at exactly this size.
     */
    private int renderWidth = 0;
    private int renderHeight = 0;

    /**
     * Last container size taken from onLayoutChange while dynamicView exists; layoutDynamicView
     * reads it to derive the fold-screen render size.
     */
    private int containerWidth = 0;
    private int containerHeight = 0;

    /**
     * Holds duration minus the tick value from the image exposure tick; getCurrentPosition returns
     * it until a video has started.
     */
    private long lastPosition;

    private boolean debuggable = AMSDynamic.isDebuggable();


    /**
     * Registers itself for layout changes so the dynamic view can be added once sizes are known.
     * Engine initialisation runs on the shared executor, so the constructor never blocks the
     * caller. Its start and result are reported with gdtCl as the position id.
     */
    public DynamicSplashAdView(Context context, String cl, final String gdtCl) {
        super(context, cl, gdtCl);
        addOnLayoutChangeListener(this);
        ThreadHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GDTLogger.i("TangramSplashAdViewWithDynamic  mDebuggable :" + debuggable);
                if (debuggable) {
                    // In debug builds the debug info is cleared here; renderView later fills it
                    // with the ad info.
                    AMSDynamic.updateDebugInfo("");
                }
                // A local that hides the field; it only times initialisation and is passed to
                // InitCallback, leaving the render timer untouched.
                long startTime = System.currentTimeMillis();
                SplashEventReporter.reportInitEvent(1310710, gdtCl, adData, 0, 0, cached, preloaded);
                com.tencent.ams.fusion.dynamic.a_2.b()
                        .f(AppEnv.getInstance().getContext(), new InitCallback(gdtCl, adData, startTime, cached, preloaded));

            }
        });
    }

    /**
     * Reports detachment with 2 when a custom video player exists and 1 otherwise, releases that
     * player and then runs finish. Any throwable is caught and reported with -1 so teardown never
     * throws out of the view system.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
            GDTLogger.i("TangramSplashAdViewWithDynamic onDetachedFromWindow :" + videoPlayer);
            // Copied to a local because finish or another thread may null the field between the
            // check and the release.
            DynamicVideoPlayer player = videoPlayer;
            SplashEventReporter.reportEvent(1310750, posId, adData, System.currentTimeMillis() - startTime, player != null ? 2 : 1, cached, preloaded, jsBundleVersion);
            if (player != null) {
                player.release();
                videoPlayer = null;
            }
            GDTLogger.i("TangramSplashAdViewWithDynamic onDetachedFromWindow then finish");
            finish();
        } catch (Throwable t) {
            GDTLogger.e("TangramSplashAdViewWithDynamic onDetachedFromWindow catch error :", t);
            SplashEventReporter.reportEvent(1310850, posId, adData, System.currentTimeMillis() - startTime, -1, cached, preloaded, jsBundleVersion);
        }
    }

    /**
     * Adds dynamicView only after renderView has created it and the new bounds are positive;
     * earlier calls just log.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        GDTLogger.i("TangramSplashAdViewWithDynamic  onLayoutChange bottom:" + bottom + " oldBottom:" + oldBottom);
        if (dynamicView != null && right > 0 && bottom > 0) {
            // Recorded before layoutDynamicView so the fold-screen size is computed from the
            // current container.
            containerWidth = right - left;
            containerHeight = bottom - top;
            GDTLogger.i("TangramSplashAdViewWithDynamic  onLayoutChange mContainerViewWidth:" + containerWidth + " mContainerViewHeight:" + containerHeight);
            try {
                if (!dynamicViewAdded) {
                    layoutDynamicView();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // With a computed fold-screen size the view is fixed at that size and centred;
                    // otherwise it fills the container.
                    if (renderWidth != 0 && renderHeight != 0) {
                        lp.width = renderWidth;
                        lp.height = renderHeight;
                        lp.gravity = Gravity.CENTER;
                    }
                    addView(dynamicView, lp);
                    // Set only after addView succeeds, so a throwing add is retried on the next
                    // layout change.
                    dynamicViewAdded = true;
                }
            } catch (Throwable t) {
                GDTLogger.e("TangramSplashAdViewWithDynamic  onLayoutChange error ", t);
            }

        }
    }

    /**
     * Decides whether a skip callback should be dropped after a downgrade. Without a downgrade it
     * always returns false. Otherwise the config value 1 or 2 matches only the same inherited
     * downgradeMode, and 3 matches any mode. For example, config 2 with downgradeMode 1 returns
     * false, and config 3 with downgradeMode 1 returns true. The default 0 never ignores.
     */
    private boolean ignoreSkipWhenDowngraded() {
        boolean downgrade = downgraded.get();
        if (!downgrade) {
            GDTLogger.i("TangramSplashAdViewWithDynamic ignoreSkipWhenDynamicDowngraded not downgraded just skip ad.");
            return false;
        }
        int ignoreSkipWhenAfterViewDowngraded = SplashConfig.getInteger("ignoreSkipAfterViewDowngraded", 0);
        boolean ignoreSkip = false;
        if ((ignoreSkipWhenAfterViewDowngraded == 1 && 1 == downgradeMode)
                || (ignoreSkipWhenAfterViewDowngraded == 2 && 2 == downgradeMode)
                || (ignoreSkipWhenAfterViewDowngraded == 3)
        ) {
            ignoreSkip = true;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic ignoreSkipWhenDynamicDowngraded ignore:" + ignoreSkip);
        return ignoreSkip;
    }

    /**
     * The new renderer needs SDK_INT strictly above the configured floor (default 26) and the
     * render flag to match. With the default, SDK 26 is refused while SDK 30 falls through to the
     * flag check.
     */
    private boolean useNewRender() {
        if (Build.VERSION.SDK_INT <= SplashConfig.getInteger("dynamicUseChoreographerAboveAND11", 26)) {
            GDTLogger.i("Build.VERSION.SDK_INT <= Android_SDK_VERSION in wuji, can not use new render");
            return false;
        }
        return SplashConfig.isValueEqual("dynamicSplashUseNewRender", 1, 1);
    }

    /**
     * Only on fold screens is the cached image for the ad's image URL shown behind the narrower
     * centred dynamic view.
     */
    private void loadImage() {
        if (SplashHelper.isFoldScreen(getContext())) {
            ImageViewHelper.showImage(this, CacheFileHelper.getCacheFile(1, posId, adData.getImgUrl()));
        }
    }

    /**
     * Tells the script side that the native skip view was clicked by calling its global skipAd
     * function. Nothing happens without a skip view, when the config check fails, or when the
     * engine chain is null.
     */
    private void notifyJsSkipViewClicked() {
        if (skipView == null) {
            GDTLogger.e("TangramSplashAdViewWithDynamic notifyJsSplashSkipViewClicked return no skipView");
            return;
        }
        boolean needJsCallGetNativeTime = SplashConfig.isValueEqual("customSkipViewClickedNotifyJS", 0, 1);
        GDTLogger.i("TangramSplashAdViewWithDynamic needNotifyJSEngine :" + needJsCallGetNativeTime);
        if (!needJsCallGetNativeTime) {
            return;
        }
        // A local copy so the null checks and the call below all use the same instance even if the
        // field changes.
        final SplashAdDynamicView dynamicView = this.dynamicView;
        if (dynamicView != null && dynamicView.getEngine() != null
                && dynamicView.getEngine().getJsEngine() != null) {
            JSEngine jsEngine = dynamicView.getEngine().getJsEngine();
            Map<String, Object> eventData = new HashMap<>();
            // Passes false so the script does not ask native code to skip again, because this path
            // already comes from a native skip.
            eventData.put("needCallNativeSkip", false);
            jsEngine.callGlobalJsFunction("skipAd", new Object[]{true, eventData}, null);
        } else {
            GDTLogger.e("TangramSplashAdViewWithDynamic getJSEngine failed");
        }
    }

    /**
     * Posts the recycle step on the main thread after a configurable delay (default 0). The field
     * is read when the task runs, so a view created later is the one that gets recycled.
     */
    private void recycleMosaicEngine() {
        GDTLogger.i("TangramSplashAdViewWithDynamic [recycleMosaicEngine] in");
        runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                SplashAdDynamicView dynamicView = DynamicSplashAdView.this.dynamicView;
                GDTLogger.i("TangramSplashAdViewWithDynamic [recycleMosaicEngine] invoke :" + dynamicView);
                if (dynamicView != null) {
                    dynamicView.n();
                }
            }
        }, SplashConfig.getInteger("recycleMosaicDelayMs", 0));
    }

    /**
     * In native mode the superclass does the layout. Otherwise, on fold screens with a known
     * container size, the render size is fitted to a 1080:1920 portrait ratio based on the
     * container height and pushed to the shared screen-size helpers.
     */
    @Override
    public void layoutDynamicView() {
        if (nativeMode) {
            super.layoutDynamicView();
        } else {
            if (SplashHelper.isFoldScreen(getContext()) && containerWidth > 0 && containerHeight > 0) {
                int height = containerHeight;
                // Keeps the full container height and scales the width: a 2200 px high container
                // gives 2200 / 1920 * 1080 = 1237.5, truncated to 1237.
                int width = (int) (height * 1.0f / 1920 * 1080.0);
                GDTLogger.i("动态化-折叠屏互动组件上屏前，设置宽高:" + width + " height:" + height);
                renderWidth = width;
                renderHeight = height;
                // The three helpers are updated together so that logging, plugin code and widgets
                // all measure against the same render size.
                if (renderWidth > 0 && renderHeight > 0) {
                    LogDispatcher.updateScreenSize(renderWidth, renderHeight);
                    ScreenSizeHelper.setScreenSize(renderWidth, renderHeight);
                    Utils.initScreenSize(renderWidth, renderHeight);
                }
            }
        }
    }

    /**
     * Foreground and background changes are forwarded to the shared Mosaic manager, with no
     * per-view state.
     */
    @Override
    public void onSwitchForeground2() {
        GDTLogger.i("TangramSplashAdViewWithDynamic onSwitchForeground");
        MosaicManager.getInstance().onSwitchForeground();
    }

    @Override
    public void onSwitchBackground2() {
        GDTLogger.i("TangramSplashAdViewWithDynamic onSwitchBackground");
        MosaicManager.getInstance().onSwitchBackground();
    }

    @Override
    public boolean isRenderFinished() {
        return renderFinished.get();
    }

    @Override
    public boolean isVideoStarted() {
        return videoStarted.get();
    }

    /**
     * In native mode the superclass answers. Before a dynamic video starts, it returns the image
     * countdown position kept in lastPosition; after that it returns the player's position, or 0
     * once the player is released.
     */
    @Override
    public long getCurrentPosition() {
        if (nativeMode) {
            return super.getCurrentPosition();
        }
        if (isVideoStarted()) {
            DynamicVideoPlayer player = videoPlayer;
            return player != null ? player.getCurrentPosition() : 0L;
        } else {
            return lastPosition;
        }
    }

    /**
     * This getter and the ones below share one pattern: delegate to the superclass in native mode,
     * otherwise read the custom player and return 0 or false when there is none.
     */
    @Override
    public boolean isPlaying() {
        if (nativeMode) {
            return super.isPlaying();
        }
        DynamicVideoPlayer player = videoPlayer;
        return player != null && player.isPlaying();
    }

    @Override
    public void setVolumeOff() {
        if (nativeMode) {
            super.setVolumeOff();
        } else {
            GDTLogger.i("TangramSplashAdViewWithDynamic setVolumeOff :" + videoPlayer);
            DynamicVideoPlayer player = videoPlayer;
            if (player != null) {
                player.setMute(true);
            }
        }
    }

    @Override
    public int getVideoWidth() {
        if (nativeMode) {
            return super.getVideoWidth();
        }
        DynamicVideoPlayer player = videoPlayer;
        if (player != null && player.getVideoSize() != null) {
            return player.getVideoSize().getWidth();
        }
        return 0;
    }

    @Override
    public int getVideoHeight() {
        if (nativeMode) {
            return super.getVideoHeight();
        }
        DynamicVideoPlayer player = videoPlayer;
        if (player != null && player.getVideoSize() != null) {
            return player.getVideoSize().getHeight();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (nativeMode) {
            return super.getDuration();
        }
        DynamicVideoPlayer player = videoPlayer;
        return player != null ? player.getDuration() : 0;
    }

    /**
     * Synchronized so that concurrent finish calls from the listener, downgrade and detach run one
     * after another. After the superclass finish it schedules engine recycling, stops and releases
     * the custom player and clears all three flags, so the view can be rendered again. A throwable
     * is reported with -2 and not rethrown.
     */
    @Override
    public synchronized void finish() {
        try {
            super.finish();
            GDTLogger.i("TangramSplashAdViewWithDynamic finish :" + videoPlayer);
            recycleMosaicEngine();
            DynamicVideoPlayer player = videoPlayer;
            if (player != null) {
                player.stop();
                player.release();
                videoPlayer = null;
            }
            downgraded.set(false);
            renderFinished.set(false);
            videoStarted.set(false);
        } catch (Throwable t) {
            GDTLogger.e("TangramSplashAdViewWithDynamic finish catch error :", t);
            SplashEventReporter.reportEvent(1310850, posId, adData, System.currentTimeMillis() - startTime, -2, cached, preloaded, jsBundleVersion);
        }
    }

    /**
     * Pause and resume act only on the custom player in dynamic mode; with no player they do
     * nothing.
     */
    @Override
    public void pauseVideo() {
        if (nativeMode) {
            super.pauseVideo();
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic pauseVideo :" + videoPlayer);
        DynamicVideoPlayer player = videoPlayer;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void resumeVideo() {
        if (nativeMode) {
            super.resumeVideo();
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic resumeVideo :" + videoPlayer);
        DynamicVideoPlayer player = videoPlayer;
        if (player != null) {
            player.start();
        }
    }

    /**
     * The only place nativeMode is written; true sends the overridden playback calls to the
     * superclass.
     */
    @Override
    public void setFreeze(boolean freeze) {
        nativeMode = freeze;
    }

    /**
     * The duration is only logged; the skip is forwarded to the script through
     * notifyJsSkipViewClicked.
     */
    @Override
    public void reportSkipped(int duration) {
        GDTLogger.i("TangramSplashAdViewWithDynamic reportSkipped :" + duration);
        notifyJsSkipViewClicked();
    }

    /**
     * Builds the render parameters, the shared listener and the loaders, creates the dynamic view,
     * sends the start reports, starts it and arms the render timeout. The view is not attached
     * here; onLayoutChange does that.
     */
    @Override
    public void renderView(File splashZip, final int downgradeMode) {
        if (debuggable) {
            AMSDynamic.updateDebugInfo(adData != null ? adData.getAdInfo() : "");
        }
        // This local adData hides the field; this.adData below is the ad info, while the local is
        // the parameter object handed to the dynamic view.
        final SplashAdDynamicView.g_2 adData = new SplashAdDynamicView.g_2();
        adData.a = posId;
        adData.b = this.adData;
        // One listener instance is shared by the custom video player, the dynamic view and the
        // timeout task, so every failure path ends in the same processDynamicErrorAndDowngrade.
        final SplashViewListener listener = new SplashViewListener(this, splashZip, adData);
        DynamicImageLoader imageLoader = new DynamicImageLoader(posId);
        adData.c = imageLoader;
        DynamicVideoLoader videoLoader = new DynamicVideoLoader(posId);
        adData.d = videoLoader;
        // Guarded so a failing global image-loader setup does not stop rendering.
        try {
            MosaicConfig.getInstance().setImageLoader(imageLoader);
        } catch (Throwable t) {
            GDTLogger.e("MosaicConfig setImageLoader error :", t);
        }
        // 是否需要替换video player
        if (this.adData != null && !TextUtils.isEmpty(this.adData.getVideoUrl()) && this.adData.getVideoType() == 1) {
            // The custom player is created only when this condition holds; otherwise field e stays
            // unset and getTimeLife falls back to 5000 ms.
            GDTLogger.i("TangramSplashAdViewWithDynamic add custom DynamicVideoPlayer.");
            videoPlayer = new DynamicVideoPlayer(getContext(), posId, listener, this.adData);
            adData.e = videoPlayer;
        }
        // The old animator renderer is used exactly when useNewRender returns false.
        AnimatorConfig.setRunOnOldRenderer(!useNewRender());
        dynamicView = new SplashAdDynamicView(getContext(), adData, listener);
        dynamicView.setId(23);
        // Reset here so render cost, downgrade and error timings are measured from this render and
        // not from construction.
        startTime = System.currentTimeMillis();
        try {
            jsBundleVersion = DKBundleManager.getModuleVersion(
                    "GDTTangramSplash-mosaic");
            String templateId = this.adData != null ? this.adData.getTemplateId() : "";
            String styleId = this.adData != null ? this.adData.getStyleId() : "";
            GDTLogger.i("TangramSplashAdViewWithDynamic renderSplashDynamicView JS bundle:" + jsBundleVersion + " template id :" + templateId + " style id :" + styleId);
        } catch (Throwable t) {
            GDTLogger.e("TangramSplashAdViewWithDynamic js bundle version get error:", t);
        }
        SplashEventReporter.reportEvent(1310700, posId, this.adData, 0, 0, cached, preloaded, jsBundleVersion);
        DynamicSplashReporter.reportEvent(20001, posId, cached, jsBundleVersion);
        dynamicView.p();
        // The task holds this view through a WeakReference so that a pending timeout does not keep
        // a discarded view alive.
        renderTimeoutTask = new RenderTimeoutTask(new WeakReference<DynamicSplashAdView>(this), listener);
        runOnMainThreadDelayed(renderTimeoutTask, SplashHelper.getRenderTimeout(posId));
    }

    /**
     * When skipping is allowed, a throwaway view with id 25 is passed to the skip click listener,
     * so the click path runs as if the native skip view was tapped. Otherwise the skip is marked
     * handled and the ad finishes directly.
     */
    private void handleSkip(boolean allowSkip) {
        if (allowSkip) {
            View view = new View(getContext());
            view.setId(25);
            if (skipClickListener != null) {
                skipClickListener.onClick(view);
            }
        } else {
            setSkipHandled(true);
            finish();
        }
    }

    /**
     * Native skip handling runs only in native mode; in dynamic mode the skip arrives through the
     * listener's onAdSkipped.
     */
    @Override
    public void onAdSkippedNative(boolean needReport) {
        if (nativeMode) {
            super.onAdSkippedNative(needReport);
        }
    }

    /**
     * Handles the first failure only: hides and detaches the dynamic view, cancels the timeout,
     * schedules engine recycling, switches to native mode and applies the configured downgrade on
     * the main thread.
     */
    @Override
    public void processDynamicErrorAndDowngrade(final File file) {
        // The compareAndSet makes this idempotent, so onError, onDowngrade and the timeout can all
        // call it and only the first one acts.
        if (!downgraded.compareAndSet(false, true)) {
            GDTLogger.e("TangramSplashAdViewWithDynamic  already processDynamicErrorAndDowngrade return");
            return;
        }
        GDTLogger.i("TangramSplashAdViewWithDynamic processDynamicErrorAndDowngrade come in :" + downgraded.get());
        removeMainThreadTask(renderTimeoutTask);
        recycleMosaicEngine();
        setFreeze(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                View crashed = dynamicView;
                if (crashed != null) {
                    crashed.setVisibility(GONE);
                    ViewHelper.removeFromParent(crashed);
                }
                // The configured mode picks the native fallback, while the inherited downgradeMode
                // field picks which container view is then shown.
                int downgradeMode = SplashConfig.getDowngradeMode(posId);
                downgradeToNativeView(downgradeMode, file, DynamicSplashAdView.this.downgradeMode);

            }

        });
    }

    /**
     * Reports the downgrade, then applies the handler for configured modes 1 to 5. Any other mode
     * finishes the ad and returns without showing a fallback view. The current mode then shows the
     * crash view for 2 or the blank view for 1; other values add no view.
     */
    private void downgradeToNativeView(int downgradeMode, File file, int currentDowngradeMode) {
        GDTLogger.e("TangramSplashAdViewWithDynamic [downgradeSplashDynamicViewToNativeView] mode :" + downgradeMode);
        SplashEventReporter.reportEvent(1310705, posId, adData, System.currentTimeMillis() - startTime, downgradeMode, cached, preloaded, jsBundleVersion);
        DynamicSplashReporter.reportDowngradeEvent(20010, posId, cached, downgradeMode, jsBundleVersion);
        if (downgradeMode == 1) {
            DowngradeHandler.applyLocalDowngrade(adData);
        } else if (downgradeMode == 2) {
            DowngradeHandler.applyCustomNativeDowngrade(adData);
        } else if (downgradeMode == 3) {
            DowngradeHandler.applyStaticDowngrade(adData);
        } else if (downgradeMode == 4) {
            DowngradeHandler.applyStaticSwitchDowngrade(adData);
        } else if (downgradeMode == 5) {
            DowngradeHandler.applyExternalLinkDowngrade(adData);
        } else {
            GDTLogger.e("TangramSplashAdViewWithDynamic SplashAdDynamicView onError no need downgrade :" + downgradeMode);
            finish();
            return;
        }
        if (currentDowngradeMode == 2) {
            downgradeToCrashView(file);
        } else if (currentDowngradeMode == 1) {
            downgradeToBlankView(file);
        }
    }

    /**
     * Runs on the main thread after the render timeout. It turns a missing render into an error
     * via listener.onError(-50), which then goes through the normal downgrade path.
     */
    public static final class RenderTimeoutTask implements Runnable {
        private final WeakReference<DynamicSplashAdView> viewRef;
        private final SplashAdListener listener;

        public RenderTimeoutTask(WeakReference<DynamicSplashAdView> viewRef,
                                 SplashAdListener listener) {
            this.viewRef = viewRef;
            this.listener = listener;
        }

        @Override
        public void run() {
            GDTLogger.e("TangramSplashAdViewWithDynamic splash dynamic render timeout !");
            DynamicSplashAdView adView = null;
            if (viewRef != null) {
                adView = viewRef.get();
            }
            // Nothing happens once the view has been collected or when no listener was given.
            if (adView == null || listener == null) {
                GDTLogger.e("TangramSplashAdViewWithDynamic splash dynamic render timeout params invalid");
                return;
            }
            // Skipped when a downgrade has already happened, so a failure already handled is not
            // reported again as a timeout.
            if (!adView.downgraded.get()) {
                GDTLogger.e("TangramSplashAdViewWithDynamic splash dynamic render timeout , not received any error before");
                listener.onError(-50);
            }
        }
    }

    /**
     * Reports the outcome of the engine initialisation started in the constructor, with the time
     * elapsed since that start; the engine passed on success is not kept.
     */
    public static final class InitCallback implements com.tencent.ams.fusion.dynamic.a_2.b_2 {
        private String posId;
        private SplashAdInfo adData;
        private long startTime;
        private boolean cached;
        private boolean preloaded;

        public InitCallback(String posId, SplashAdInfo adData, long startTime, boolean cached,
                            boolean preloaded) {
            this.posId = posId;
            this.adData = adData;
            this.startTime = startTime;
            this.cached = cached;
            this.preloaded = preloaded;
        }

        @Override
        public void onInitFailed(int error) {
            SplashEventReporter.reportInitEvent(1310712, posId, adData, System.currentTimeMillis() - startTime, error, cached, preloaded);
        }

        @Override
        public void onInitSuccess(DKMosaicEngine engine) {
            SplashEventReporter.reportInitEvent(1310711, posId, adData, System.currentTimeMillis() - startTime, 0, cached, preloaded);
        }
    }

    /**
     * 动态化开屏监听器
     */
    static class SplashViewListener implements SplashAdListener {
        /**
         * The listener keeps a strong reference to its view and reads and writes the view's
         * package-private fields and flags directly.
         */
        final DynamicSplashAdView adView;
        final File file;
        final SplashAdDynamicView.g_2 adData;
        /**
         * Set by isVideoPlayable; decides whether native setup waits for the video start event and
         * whether exposure follows the video or the timer.
         */
        boolean videoPlayable;
        /**
         * Filled from canShowCustomSkipButton; when true, setupNativeViews starts no native skip
         * timer.
         */
        boolean hasJsTimer;

        public SplashViewListener(DynamicSplashAdView adView, File file, SplashAdDynamicView.g_2 adData) {
            this.adView = adView;
            this.file = file;
            this.adData = adData;
            videoPlayable = false;
            hasJsTimer = false;
        }

        @Override
        public boolean canShowCustomSkipButton(boolean hasNativeTimer) {
            GDTLogger.i("TangramSplashAdViewWithDynamic [canShowCustomSkipButton] hasJsTimer:" + hasNativeTimer);
            // The parameter named hasNativeTimer is stored as hasJsTimer, and setupNativeViews
            // reads it that way.
            hasJsTimer = hasNativeTimer;
            return adView.skipView != null;
        }

        @Override
        public boolean canShowFreeMode() {
            boolean freeMode = (adView.adData != null && adView.adData.isFreeModeAd());
            GDTLogger.i("TangramSplashAdViewWithDynamic canShowFreeModeAd :" + freeMode);
            return freeMode;
        }


        @Override
        public int getBottomSafeAreaHeight() {
            GDTLogger.i("TangramSplashAdViewWithDynamic getBottomSafeAreaHeight :" + adView.bottomSafeArea);
            return adView.bottomSafeArea;
        }


        /**
         * Uses the custom player's duration but never less than 5000 ms: 3000 gives 5000, 8000
         * gives 8000, and no player gives 5000.
         */
        @Override
        public int getTimeLife() {
            int timeLife = 0;
            DKVideoPlayer player = adData.e;
            if (player != null) {
                timeLife = player.getDuration();
            }
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView getTimeLife :" + timeLife);
            return Math.max(5000, timeLife);
        }

        @Override
        public int getTimerIntervalMs() {
            // Read from the SDK settings with a default of 200 ms; it is also the minimum elapsed
            // time before timer-based exposure.
            return GDTADManager.getInstance().getSM().getInteger("splashOnExposureTimeDelay", 200);
        }


        /**
         * Returns the mute state read before the click toggles it; without a voice button it
         * returns true.
         */
        @Override
        public boolean handleVoiceButtonClick() {
            if (adView.voiceButton != null) {
                boolean mute = adView.voiceButton.isMute();
                adView.voiceButton.onClick(null);
                return mute;
            }
            return true;
        }

        /**
         * The preferred URL's cached file is checked first; the plain URL is checked only when
         * that file is missing.
         */
        @Override
        public boolean isVideoPlayable(String videoUrl, String preferredVideoUrl) {
            if (CacheFileHelper.getCacheFile(2, adView.posId, preferredVideoUrl).exists()) {
                videoPlayable = true;
            } else {
                videoPlayable = CacheFileHelper.getCacheFile(2, adView.posId, videoUrl).exists();
            }
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView isVideoPlayable :" + videoPlayable);

            return videoPlayable;
        }

        @Override
        public void onAdJump(int link, float clickArea, float lastTouchY) {
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onAdJump gestureType :" + link);
            SplashEventReporter.reportEvent(1310704, adView.posId, adView.adData, 0, 0, adView.cached, adView.preloaded, adView.jsBundleVersion);
            DynamicSplashReporter.reportEvent(20005, adView.posId, adView.cached, adView.jsBundleVersion);
            // The click is handed to the base class's click handling with dynamicView as the
            // source.
            adView.onAdClick(adView.dynamicView);
        }

        /**
         * Reports the skip, then drops it if ignoreSkipWhenDowngraded says so. Otherwise type 0
         * allows skipping only when rendered, type 3 always allows it, and every other type
         * finishes without a click.
         */
        @Override
        public void onAdSkipped(boolean rendered, int skipType) {
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onAdSkipped :" + rendered + ", skipType :" + skipType);
            SplashEventReporter.reportEvent(1310703, adView.posId, adView.adData, 0, rendered ? 0 : -1, adView.cached, adView.preloaded, adView.jsBundleVersion);
            DynamicSplashReporter.reportSkipEvent(20004, adView.posId, adView.cached, rendered, adView.jsBundleVersion, skipType);
            if (adView.ignoreSkipWhenDowngraded()) {
                GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onAdSkipped but ignoreSkippWhenDynamicDowngraded.");
                DynamicSplashReporter.reportSkipEvent(20011, adView.posId, adView.cached, rendered, adView.jsBundleVersion, skipType);
                return;
            }
            if (skipType == 0) {
                adView.handleSkip(rendered);
            } else if (3 == skipType) {
                adView.handleSkip(true);
            } else if (4 == skipType || 1 == skipType || 2 == skipType) {
                adView.handleSkip(false);
            } else {
                adView.handleSkip(false);
            }
        }

        /**
         * Reports the cost and downgrade, then enters the same one-shot downgrade path as onError;
         * always returns 0.
         */
        @Override
        public int onDowngrade() {
            GDTLogger.e("TangramSplashAdViewWithDynamic SplashAdDynamicView onDowngrade");
            SplashEventReporter.reportEvent(1310706, adView.posId, adView.adData, System.currentTimeMillis() - adView.startTime, 0, adView.cached, adView.preloaded, adView.jsBundleVersion);
            DynamicSplashReporter.reportCostEvent(20007, adView.posId, System.currentTimeMillis() - adView.startTime, adView.cached, adView.jsBundleVersion);
            DynamicSplashReporter.reportEvent(20011, adView.posId, adView.cached, adView.jsBundleVersion);
            adView.processDynamicErrorAndDowngrade(file);
            return 0;
        }

        /**
         * Each error is reported with its code and cost. Only the first reaches an actual
         * downgrade, because of the compareAndSet in processDynamicErrorAndDowngrade.
         */
        @Override
        public void onError(int errorCode) {
            GDTLogger.e("TangramSplashAdViewWithDynamic SplashAdDynamicView onError :" + errorCode + " jsBundleVersion :" + adView.jsBundleVersion);
            SplashEventReporter.reportEvent(1310702, adView.posId, adView.adData, System.currentTimeMillis() - adView.startTime, errorCode, adView.cached, adView.preloaded, adView.jsBundleVersion);
            DynamicSplashReporter.reportCostEvent(20003, adView.posId, System.currentTimeMillis() - adView.startTime, adView.cached, adView.jsBundleVersion);
            DynamicSplashReporter.reportError(adView.posId, adView.cached,
                    String.valueOf(errorCode), adView.jsBundleVersion);
            adView.processDynamicErrorAndDowngrade(file);
        }

        @Override
        public void onJSHandlerError() {
            GDTLogger.e("TangramSplashAdViewWithDynamic SplashAdDynamicView onJSHandlerError");
            // A script handler error ends the ad outright, with no native fallback.
            adView.finish();
        }

        /**
         * Ignored after a downgrade. Otherwise it marks the render finished, cancels the timeout
         * and reports the render with 2 if there is a custom player, else 1.
         */
        @Override
        public void onRenderFinish() {
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onRenderFinish");
            if (adView.downgraded.get()) {
                GDTLogger.e("TangramSplashAdViewWithDynamic SplashAdDynamicView renderFinish but catched error or downgraded return.");
                return;
            }
            adView.renderFinished.compareAndSet(false, true);
            adView.removeMainThreadTask(adView.renderTimeoutTask);
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onRenderFinish :" + adView.jsBundleVersion);
            SplashEventReporter.reportEvent(1310701, adView.posId, adView.adData, System.currentTimeMillis() - adView.startTime, adView.videoPlayer != null ? 2 : 1, adView.cached, adView.preloaded, adView.jsBundleVersion);
            DynamicSplashReporter.reportRenderEvent(20002, adView.posId, System.currentTimeMillis() - adView.startTime, adView.cached, adView.videoPlayer != null, adView.jsBundleVersion);
            DynamicSplashReporter.reportVideoEvent(20009, adView.posId, adView.cached, (adView.videoPlayer != null), adView.jsBundleVersion);
            adView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // With a playable video, native setup is postponed until the video-started
                    // event (state 1) runs it; for images it runs now.
                    if (!videoPlayable) {
                        setupNativeViews();
                        adView.onDynamicViewShown();
                    }
                }
            });
        }

        /**
         * Called on each timer tick. It reports exposure once, unless exposure is immediate, and
         * forwards the tick value to the app listener as event type 5 on the main thread.
         */
        @Override
        public void onTimerTick(final int ms) {
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onTimerTick :" + ms);
            // Video exposure fires once the playing position reaches the interval, before the end.
            // With the default 200 ms, position 150 waits and position 240 exposes.
            if (videoPlayable && adData.e != null) {
                int currentPosition = adData.e.getCurrentPosition();
                if (currentPosition < adData.e.getDuration() && adData.e.isPlaying()) {
                    if (!adView.exposeImmediately) {
                        if (currentPosition >= getTimerIntervalMs() && !adView.exposed) {
                            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView video onExposure");
                            adView.reportExposure();
                            adView.exposed = true;
                        }
                    } else {
                        GDTLogger.i("reportExposureImmediately onExposure not in here");
                    }
                }
            } else {
                if (!adView.exposeImmediately) {
                    // Image exposure fires once ms is at most duration minus interval. With
                    // duration 5000 and interval 200, ms 4800 exposes and sets lastPosition to
                    // 5000 - 4800 = 200.
                    if (ms <= adView.duration - getTimerIntervalMs() && !adView.exposed) {
                        GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView image onExposure");
                        adView.lastPosition = adView.duration - ms;
                        adView.reportExposure();
                        adView.exposed = true;
                    }
                } else {
                    GDTLogger.i("reportExposureImmediately onExposure not in here");
                }
            }
            adView.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The event is sent only when the app listener exists and is marked ready.
                    if (adView.adListener != null && adView.listenerReady) {
                        adView.adListener.onADEvent(new ADEvent(5, new Object[]{Long.valueOf(ms)}));
                    }
                }
            });
        }

        /**
         * State 1 marks the video as started and builds the native overlays on the main thread,
         * hiding the image. State 2 forwards video event 13. State 3 records play state 3 and
         * finishes the ad. Other states are only logged.
         */
        @Override
        public void onVideoPlayerEventChange(int state) {
            int retCode = 0;
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onVideoPlayerEventChange :" + state);
            if (state == 1) {
                SplashEventReporter.reportEvent(1310751, adView.posId, adView.adData, System.currentTimeMillis() - adView.startTime, retCode, adView.cached, adView.preloaded, adView.jsBundleVersion);
                adView.videoStarted.compareAndSet(false, true);
                adView.setVideoPlayState(retCode);
                adView.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adView.setVideoPlayer(adView.videoPlayer);
                        adView.setImageVisible(false);
                        setupNativeViews();
                        adView.onDynamicViewShown();
                    }
                });
            } else if (state == 2) {
                SplashEventReporter.reportEvent(1310752, adView.posId, adView.adData, System.currentTimeMillis() - adView.startTime, retCode, adView.cached, adView.preloaded, adView.jsBundleVersion);
                adView.notifyVideoEvent(13);
            } else if (state == 3) {
                SplashEventReporter.reportEvent(1310753, adView.posId, adView.adData, System.currentTimeMillis() - adView.startTime, retCode, adView.cached, adView.preloaded, adView.jsBundleVersion);
                adView.setVideoPlayState(3);
                adView.finish();
            }
        }

        /**
         * Runs on the main thread after the render or video start. The TikTok view and a native
         * skip timer are set up only with a skip view, and the timer only without a script timer;
         * the countdown, click area and exposure button always follow.
         */
        private void setupNativeViews() {
            adView.loadImage();
            adView.initSkipButton();
            if (adView.skipView != null) {
                adView.initTikTokView();
                GDTLogger.i("TangramSplashAdViewWithDynamic after initTikTokView hasJsTimer:" + hasJsTimer);
                if (!hasJsTimer) {
                    if (videoPlayable) {
                        adView.startVideoSkipTimer();
                    } else {
                        adView.startImageSkipTimer();
                    }
                }
            }
            adView.initCountdown();
            adView.initClickArea();
            adView.enableClickArea();
            adView.initExposureButton();
            // Made visible last so the dynamic view appears only after the native overlays have
            // been set up.
            adView.dynamicView.setVisibility(View.VISIBLE);
        }

        /**
         * These checks tell the dynamic view which custom native views exist on the container.
         */
        @Override
        public boolean canShowCustomAdIcon() {
            return adView.customAdIconView != null;
        }

        @Override
        public boolean canShowCustomVoiceButton() {
            return adView.voiceView != null && adView.voiceMuteView != null;
        }

        @Override
        public boolean canShowCustomWifiPreload() {
            return adView.wifiPreloadView != null;
        }

        /**
         * The voice button is allowed unless the per-position splashVolumeSwitch check matches.
         */
        @Override
        public boolean canShowVideoVoiceButton() {
            return !SplashConfig.isPosValueEqual(adView.posId, "splashVolumeSwitch", 0, 1);
        }

        @Override
        public void onVideoMuteChanged(float volume) {
            // Mute changes are only logged; the volume is not stored or forwarded.
            GDTLogger.i("TangramSplashAdViewWithDynamic SplashAdDynamicView onVideoMuteChanged :" + volume);
        }
    }

}
