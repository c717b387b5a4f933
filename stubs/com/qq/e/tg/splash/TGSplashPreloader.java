// Stand-in for the GDT ad SDK's splash preloader: there is nothing to preload, so it reports "no ad".
package com.qq.e.tg.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TGSplashPreloader {
    public TGSplashPreloader(Context context, String appId, String posId, LoadAdParams params) {
    }

    public void execute(SplashADPreloadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(AdError.NO_AD, "no ad")));
    }
}
