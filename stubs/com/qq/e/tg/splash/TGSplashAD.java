// Stand-in for the GDT ad SDK's splash ad (an ad service): it serves no ad of its own; a fetch
// answers onNoAD unless a test handed it an order through serveNextOrder. A served order is shown
// as a plain page with the views the app gave; its skip view skips and dismisses it.
package com.qq.e.tg.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TGSplashAD {
    private static SplashOrder nextOrder;
    private final Activity activity;
    private final TGSplashAdListenerV2 listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashOrder order;
    private LoadAdParams loadAdParams;
    private View adLogoView, skipView, pureSkipView, floatView, preloadView;
    private boolean customFloatViewPosition;

    /** A test's call: the next fetch gets this order instead of "no ad". */
    public static void serveNextOrder(SplashOrder order) {
        nextOrder = order;
    }

    public TGSplashAD(Activity activity, String appId, String posId, TGSplashAdListenerV2 listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setLoadAdParams(LoadAdParams params) {
        loadAdParams = params;
    }

    public LoadAdParams getLoadAdParams() {
        return loadAdParams;
    }

    public View getAdLogoView() {
        return adLogoView;
    }

    public View getSkipView() {
        return skipView;
    }

    public void setAdLogoView(View view) {
        adLogoView = view;
    }

    public void setSkipView(View view) {
        skipView = view;
    }

    public void setPureSkipView(View view) {
        pureSkipView = view;
    }

    public void setFloatView(View view) {
        floatView = view;
    }

    public void setPreloadView(View view) {
        preloadView = view;
    }

    public void setNeedUseCustomFloatViewPosition(boolean value) {
        customFloatViewPosition = value;
    }

    public void fetchAdOnly() {
        order = nextOrder;
        nextOrder = null;
        handler.post(() -> {
            if (order == null) {
                listener.onNoAD(new AdError(AdError.NO_AD, "no ad"));
            } else {
                listener.onADFetch();
                listener.onADFetchWithResult(order);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (order == null) {
            return;
        }
        TextView page = new TextView(activity);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.BLACK);
        page.setText(order.getTitle());
        page.setOnClickListener(v -> listener.onADClicked());
        container.addView(page, new ViewGroup.LayoutParams(-1, -1));
        for (View view : new View[] {floatView, preloadView, adLogoView, skipView}) {
            if (view != null) {
                container.addView(view);
            }
        }
        if (skipView != null) {
            skipView.setOnClickListener(v -> {
                listener.onADSkip();
                listener.onADDismissed();
            });
        }
        listener.onADPresent();
        listener.onADExposure();
    }
}
