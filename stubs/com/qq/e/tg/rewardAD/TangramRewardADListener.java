// Stand-in for the GDT ad SDK: the reward ad's callbacks.
package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

public interface TangramRewardADListener {
    void onADCached();

    void onADClick();

    void onADClose();

    void onADComplete();

    void onADExpose();

    void onADLoad();

    void onADShow();

    void onError(AdError error);

    void onReward();

    void onReward(RewardResult result);

    void onADPlay(TangramRewardADData data);
}
