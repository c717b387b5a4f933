// Stand-in for the GDT ad SDK's reward ad (an ad service): it serves no ad of its own; a load
// answers onError "no ad" unless a test handed it one through serveNextAd. A served ad, once shown,
// plays through to its reward and closes.
package com.qq.e.tg.rewardAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

public class TangramRewardAD {
    private static TangramRewardADData nextAd;
    private final TangramRewardADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TangramRewardADData ad;
    private LoadAdParams loadAdParams;
    private long expireTimestamp;
    private boolean shown;

    /** A test's call: the next load gets this ad instead of "no ad". */
    public static void serveNextAd(TangramRewardADData data) {
        nextAd = data;
    }

    public TangramRewardAD(Context context, String appId, String posId, TangramRewardADListener listener) {
        this.listener = listener;
    }

    public LoadAdParams getLoadAdParams() {
        return loadAdParams;
    }

    public void setLoadAdParams(LoadAdParams params) {
        loadAdParams = params;
    }

    public void loadAD() {
        ad = nextAd;
        nextAd = null;
        handler.post(() -> {
            if (ad == null) {
                listener.onError(new AdError(AdError.NO_AD, "no ad"));
            } else {
                expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
                listener.onADLoad();
            }
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onADPlay(ad);
            listener.onReward(new RewardResult());
            listener.onADComplete();
            listener.onADClose();
        });
    }
}
