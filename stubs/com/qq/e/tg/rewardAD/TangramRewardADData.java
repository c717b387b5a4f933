// Stand-in for the GDT ad SDK: a reward ad's data (a test builds the one it serves).
package com.qq.e.tg.rewardAD;

public class TangramRewardADData {
    private final String adId;

    public TangramRewardADData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
