// Stand-in for the GDT ad SDK: the splash ad's callbacks.
package com.qq.e.tg.splash;

import com.qq.e.comm.util.AdError;

public interface TGSplashAdListenerV2 {
    void onADClicked();

    void onADDismissed();

    void onADExposure();

    void onADFetch();

    void onADFetchWithResult(SplashOrder order);

    void onADPresent();

    void onADSkip();

    void onNoAD(AdError error);

    void onADTick(long millisUntilFinished);
}
