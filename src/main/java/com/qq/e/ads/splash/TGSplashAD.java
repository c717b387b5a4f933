/*
 * Wraps a splash-ad view that a plugin factory creates asynchronously on
 * GDTADManager.INIT_EXECUTOR, so the constructor returns before the view exists. Until then, every
 * public setter that has a backing field stores its value there, and the init task replays those
 * values once the view is built. Some are replayed on the executor thread and the view-related
 * ones through a post to the main looper. Setup failures reach the listener as onNoAD with an
 * error code, and the inner adapter turns the view's numbered events into listener callbacks.
 */
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.ADUtils;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.plugin.PluginException;
import com.qq.e.comm.pi.ITangramPlayer;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.pi.TGSPVI;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Each public method either forwards to splashView when it is set or records the request in a
 * volatile field for the init task to replay.
 */
public class TGSplashAD {

  /**
   * Set only by the first fetchAndShowIn or fetchAdOnly call, so later calls reuse the first
   * timestamp; it is the only non-volatile timing field here.
   */
  private long fetchAdStartTime = 0;
  private volatile TGSPVI splashView;
  private volatile ITangramPlayer videoPlayer;
  private volatile View preloadView;
  private volatile ViewGroup adContainer;
  private volatile boolean preloadPending = false;
  private volatile boolean needCustomDynamicFloatView = false;
  private volatile boolean needCustomFloatViewPosition = false;
  /**
   * Integer.MAX_VALUE is the sentinel for "no reason reported"; the init task forwards the stored
   * value only when it differs from it.
   */
  private volatile int noUseSplashReason = Integer.MAX_VALUE;
  private volatile boolean fetchAdOnlyPending = false;
  private volatile boolean videoAutoPlay = true;
  /**
   * Becomes true only when a margin is forwarded directly; otherwise the main-thread replay
   * applies logoMarginX/Y, which are 0, 0 if setAdLogoMargin was never called.
   */
  private volatile boolean logoMarginApplied = false;
  /**
   * Chooses the replay path for adContainer: true calls showAd, false calls fetchAndShowIn.
   */
  private volatile boolean showAdPending = false;
  private int logoMarginX;
  private int logoMarginY;
  private volatile TGSplashAdListener listener;
  private volatile LoadAdParams loadAdParams;

  public TGSplashAD(Context context,String appId, final String posId, TGSplashAdListener adListener) {
    // Delegates with fetchDelay 0; the chain fills skipView, ext and skipContainer with null.
    this(context, appId, posId, adListener, 0);
  }

  public TGSplashAD(Context context,String appId, String posId, TGSplashAdListener adListener,
      int fetchDelay) {
    this(context, null, appId, posId, adListener, fetchDelay);
  }

  public TGSplashAD(final Context context, final View skipView, final String appId, final String posId,
      final TGSplashAdListener listener, final int fetchDelay) {
    this(context, skipView, appId, posId, listener, fetchDelay, null);
  }

  public TGSplashAD(Context context, View skipView, String appId, String posId,
      TGSplashAdListener adListener, int fetchDelay, View skipContainer) {
    this(context, skipView, appId, posId, adListener, fetchDelay, null, skipContainer);
  }


  public TGSplashAD(final Context context, final View skipView, final String appId, final String posId,
      final TGSplashAdListener listener, final int fetchDelay, final Map ext, final View skipContainer) {
    // The listener is stored before validation so the early error paths below can still report to
    // it.
    this.listener = listener;
    if (StringUtil.isEmpty(appId) || StringUtil.isEmpty(posId) || context == null) {
      GDTLogger.e(String.format("SplashAD Constructor params error, appid=%s,posId=%s,context=%s",
          appId, posId, context));
      // Missing appId, posId or context is reported as code 2001, and no init task is started.
      notifyNoAD(listener, 2001);
      return;
    }
    if (!ADUtils.isRequiredComponentsDeclared(context)) {
      GDTLogger.e("Required Activity/Service/Permission Not Declared in AndroidManifest.xml");
      notifyNoAD(listener, 4002);
      return;
    }
    // Everything below runs later on the executor, so calls made on this object in the meantime
    // take the "store for replay" branches.
    GDTADManager.INIT_EXECUTOR.execute(new Runnable() {
      @Override public void run() {
        // If initWith returns false the failure is reported to the listener as an init error.
        if (!GDTADManager.getInstance().initWith(context, appId)) {
          GDTLogger.e("Fail to init splash SDK");
          notifyNoAD(listener, 200102);
        } else {
          try {
            POFactory factory = GDTADManager.getInstance().getPM().getPOFactory();
            try {
              if (factory == null) {
                GDTLogger.e("factory return null");
                notifyNoAD(listener, 200103);
              } else {
                POFactory pOFactory = factory;
                splashView = pOFactory.getTangramSplashAdView(context, appId, posId);

                if (splashView != null) {
                  // Load params, tags, fetch delay, listener and flags are pushed before the
                  // fetchAdOnly replay so the fetch sees them.
                  if (loadAdParams != null) {
                    splashView.setLoadAdParams(loadAdParams);
                  }
                  setAdTags(ext, posId);
                  splashView.setFetchDelay(fetchDelay);
                  splashView.setAdListener(new ADListenerAdapter());
                  splashView.needUseCustomDynamicFloatView(needCustomDynamicFloatView);
                  splashView.needUseCustomFloatViewPosition(needCustomFloatViewPosition);
                  if (noUseSplashReason != Integer.MAX_VALUE) {
                    splashView.reportNoUseSplashReason(noUseSplashReason);
                  }
                  if (fetchAdOnlyPending) {
                    // splashView is set by now, so this call forwards directly on the executor
                    // thread; fetchAdOnlyPending is left true.
                    fetchAdOnly();
                  }
                  // Apply the settings made before the ad view existed on the main thread
                  new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                      // These view-related settings run on the main thread; a setter called after
                      // splashView was assigned but before this runs has already been forwarded
                      // directly.
                      if (skipView != null) {
                        splashView.setSkipView(skipView);
                      }
                      if (skipContainer != null) {
                        splashView.setFloatView(skipContainer);
                      }
                      if (!logoMarginApplied) {
                        splashView.setAdLogoMargin(logoMarginX, logoMarginY);
                      }
                      if (preloadView != null) {
                        splashView.setPreloadView(preloadView);
                      }
                      if(videoPlayer != null) {
                        splashView.setVideoView(videoPlayer, videoAutoPlay);
                      }
                      if (adContainer != null) {
                        // showAd and fetchAndShowIn forward immediately here because splashView is
                        // non-null.
                        if (showAdPending) {
                          showAd(adContainer);
                        } else {
                          fetchAndShowIn(adContainer);
                        }
                      }
                    }
                  });
                  // This runs on the executor thread right after posting, so the preload may start
                  // before the main-thread replay above has run.
                  if (preloadPending) {
                    splashView.preload();
                    preloadPending = false;
                  }
                } else {
                  GDTLogger.e("SplashAdView created by factory return null");
                  notifyNoAD(listener, 200103);
                }
              }
            } catch (Throwable unexpected) {
              GDTLogger.e("Unknown Exception", unexpected);
              notifyNoAD(listener, 605);
            }
            // Returning here means the outer catches only see exceptions thrown while obtaining
            // the factory; a PluginException there is reported as 200102.
            return;
          } catch (PluginException x) {
            GDTLogger.e("Fail to init splash plugin", x);
            notifyNoAD(listener, 200102);
          } catch (Throwable unexpected) {
            GDTLogger.e("Unknown Exception", unexpected);
            notifyNoAD(listener, 605);
          }
        }
      }
    });
  }

  /**
   * Converts the ext map to a JSONObject and stores it under "ad_tags" for this posId; a null or
   * empty map is skipped, and conversion errors are only logged.
   */
  private void setAdTags(Map ext, String posId) {
    if (ext != null && ext.size() > 0) {
      try {
        JSONObject jsonObject = new JSONObject(ext);
        GDTADManager.getInstance().getSM().setDEVCodeSetting("ad_tags",jsonObject, posId);
      } catch (Exception e) {
        GDTLogger.e("SplashAD#setTag Exception");
        e.printStackTrace();
      }
    }
  }

  public void fetchAndShowIn(ViewGroup adcontainer) {
    if (fetchAdStartTime == 0) {
      fetchAdStartTime = System.currentTimeMillis();
    }
    GDTLogger.d("SplashAD fetchAndShowIn fetchAdStartTime: "+fetchAdStartTime);
    // A null container reports 2001 to the listener, unlike showAd, which only logs.
    if (adcontainer == null) {
      GDTLogger.e("SplashAD fetchAndShowIn params null ");
      notifyNoAD(listener, 2001);
      return;
    }
    if (splashView != null) {
      // The start time is stored in settings just before each forwarded fetch.
      GDTADManager.getInstance().getSM().setDEVCodeSetting("fetch_ad_start_time",Long.valueOf(fetchAdStartTime));
      splashView.fetchAndShowIn(adcontainer);
    } else {
      // Kept for the main-thread replay; because showAd writes the same field, whichever call
      // comes last decides the container.
      this.adContainer = adcontainer;
    }
  }

  public void setAdLogoMargin(int marginX, int marginY) {
    if (splashView != null) {
      splashView.setAdLogoMargin(marginX, marginY);
      logoMarginApplied = true;
    } else {
      logoMarginX = marginX;
      logoMarginY = marginY;
    }
  }

  public void setPreloadView(View instance) {
    if (splashView != null) {
      splashView.setPreloadView(instance);
    } else {
      preloadView = instance;
    }
  }

  public void setVideoView(ITangramPlayer videoPlayer, boolean autoPlay) {
    // A null player is only logged; the listener is not notified.
    if (videoPlayer == null) {
      GDTLogger.e("SplashAD setVideoView videoView null ");
      return;
    }
    if (splashView != null) {
      splashView.setVideoView(videoPlayer, autoPlay);
    } else {
      this.videoPlayer = videoPlayer;
      videoAutoPlay = autoPlay;
    }
  }

  /**
   * 调用 fetchAdOnly 后，可通过此接口进行展示
   */
  public void showAd(ViewGroup container) {
    if (container == null) {
      GDTLogger.e("SplashAD showAd params null ");
      return;
    }
    // Before the view exists, the container is kept and showAdPending is set, so the replay calls
    // showAd instead of fetchAndShowIn; the flag is never cleared.
    if (splashView != null) {
      splashView.showAd(container);
    } else {
      adContainer = container;
      showAdPending = true;
    }
  }

  /**
   * 设置开屏拉取广告素材接口（并不展示）
   */
  public void fetchAdOnly() {
    // Shares fetchAdStartTime with fetchAndShowIn, so whichever of the two runs first fixes the
    // timestamp.
    if (fetchAdStartTime == 0) {
      fetchAdStartTime = System.currentTimeMillis();
    }
    GDTLogger.d("SplashAD fetchAdOnly fetchAdStartTime: "+fetchAdStartTime);
    if (splashView != null) {
      GDTADManager.getInstance().getSM().setDEVCodeSetting("fetch_ad_start_time",Long.valueOf(fetchAdStartTime));
      splashView.fetchAdOnly();
    } else {
      fetchAdOnlyPending = true;
    }
  }

  public void preLoad() {
    if (splashView != null) {
      splashView.preload();
    } else {
      // The init task calls preload once if this is set, then clears the flag.
      preloadPending = true;
    }
  }

  public void setFloatView(View float_view) {
    // With no backing field, a float view set before the view exists is dropped; only the
    // skipContainer constructor argument is replayed.
    if (splashView != null) {
      splashView.setFloatView(float_view);
    }
  }

  public void setSkipView(View skipView) {
    // Likewise dropped before the view exists; only the constructor's skipView is replayed.
    if (splashView != null) {
      splashView.setSkipView(skipView);
    }
  }

  /**
   * A reason is forwarded directly once the view exists; before that it is stored for the init
   * replay.
   */
  public void reportNoUseSplashReason(int reason) {
    if (splashView != null) {
      splashView.reportNoUseSplashReason(reason);
    } else {
      noUseSplashReason = reason;
    }
  }

  /**
   * On the init-failure paths this is called on the executor thread, so onNoAD may arrive off the
   * main thread.
   */
  private static void notifyNoAD(TGSplashAdListener listener, int errorCode) {
    reportNoAD(listener, errorCode);
  }

  private static void reportNoAD(TGSplashAdListener listener, int errorCode){
    if (listener != null) {
      // A null listener silently drops the error.
      listener.onNoAD(ADUtils.createAdError(errorCode));
    }
  }

  public void setNeedUseCustomDynamicFloatView(boolean needCustomDynamicFloatView) {
    // Before the view exists, the flag is stored and pushed by the init task before any fetch
    // replay.
    if (splashView != null) {
      splashView.needUseCustomDynamicFloatView(needCustomDynamicFloatView);
    } else {
      this.needCustomDynamicFloatView = needCustomDynamicFloatView;
    }
  }
  public void setNeedUseCustomFloatViewPosition(boolean needCustomFloatViewPosition) {
    if (splashView != null) {
      splashView.needUseCustomFloatViewPosition(needCustomFloatViewPosition);
    } else {
      this.needCustomFloatViewPosition = needCustomFloatViewPosition;
    }
  }

  /**
   * A stored value is applied first in the init task, ahead of the fetch and show replays.
   */
  public void setLoadAdParams(LoadAdParams loadAdParams) {
    if (splashView != null) {
      splashView.setLoadAdParams(loadAdParams);
    } else {
      this.loadAdParams = loadAdParams;
    }
  }

  public Map getExt() {
    try {
      // Reads a static field on TGSPVI, so the result does not depend on whether this instance's
      // view exists.
      return TGSPVI.ext;
    } catch (Exception e) {
      GDTLogger.e("splash ad can not get extra");
      e.printStackTrace();
      return null;
    }
  }

  public String getAdNetWorkName() {
    // Returns null with a logged hint until the init task has created the view.
    if (splashView != null) {
      return splashView.getAdNetWorkName();
    } else {
      GDTLogger.e(
          "The ad does not support \"getAdNetWorkName\" or you should call this method after \"onAdPresent\"");
      return null;
    }
  }

  /**
   * Each event reads the outer object's current listener, so the listener is looked up per event
   * rather than captured.
   */
  private class ADListenerAdapter implements ADListener{
    private TGSplashAD splashAd = TGSplashAD.this;

    public ADListenerAdapter() {
    }

    @Override
    public void onADEvent(ADEvent event) {
      if(this.splashAd.listener == null) {
        GDTLogger.e("SplashADListener == null");
      } else {
        Object[] paras = event.getParas();
        // Event types 1 to 7 map to dismissed, no-ad, present, clicked, tick, exposure and fetch;
        // any other type is ignored.
        switch(event.getType()) {
          case 1:
            this.splashAd.listener.onADDismissed();
            break;
          case 2:
            // The error code must be the first parameter and an Integer; for example, paras {5004}
            // becomes onNoAD(createAdError(5004)).
            if(paras.length > 0 && paras[0] instanceof Integer) {
              this.splashAd.listener.onNoAD(ADUtils.createAdError(((Integer)paras[0]).intValue()));
            } else {
              GDTLogger.e("Splash onNoAD event get params error.");
            }
            break;
          case 3:
            this.splashAd.listener.onADPresent();
            break;
          case 4:
            this.splashAd.listener.onADClicked();
            break;
          case 5:
            // A tick needs exactly one Long parameter, the value passed to onADTick; any other
            // shape is only logged.
            if(paras.length == 1 && paras[0] instanceof Long) {
              this.splashAd.listener.onADTick(((Long)paras[0]).longValue());
            } else {
              GDTLogger.e("Splash onADTick event get param error.");
            }
            break;
          case 6:
            this.splashAd.listener.onADExposure();
            break;
          case 7:
            this.splashAd.listener.onADFetch();
        }
      }
    }
  }
}
