// Stand-in for the GDT ad SDK's splash order: one splash ad's description (a test builds the one it serves).
package com.qq.e.tg.splash;

import android.content.Context;

public class SplashOrder {
    private final String appId;
    public boolean interactive;
    public int interactiveAdType;
    public int joinAdType;
    public int splashProductType;
    public int subType;
    public String cl = "";
    public String title = "";
    public String buttonTxt = "";
    public boolean videoAd;

    public SplashOrder(Context context, String appId) {
        this.appId = appId;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public int getInteractiveAdType() {
        return interactiveAdType;
    }

    public int getJoinAdType() {
        return joinAdType;
    }

    public int getSplashProductType() {
        return splashProductType;
    }

    public int getSubType() {
        return subType;
    }

    public String getCl() {
        return cl;
    }

    public String getTitle() {
        return title;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    public boolean isVideoAd() {
        return videoAd;
    }
}
