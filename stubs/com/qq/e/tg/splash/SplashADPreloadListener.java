// Stand-in for the GDT ad SDK: the splash preload's result.
package com.qq.e.tg.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADPreloadListener {
    void onLoadSuccess();

    void onError(AdError error);
}
