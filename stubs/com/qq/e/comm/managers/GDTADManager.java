// Stand-in for the GDT ad SDK (an ad service): its manager starts nothing and loads no plug-in.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.managers.plugin.PM;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private final PM pm = new PM();
    private String appId;
    private Context appContext;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        this.appId = appId;
        this.appContext = context.getApplicationContext();
        return true;
    }

    public Context getAppContext() {
        return appContext;
    }

    public PM getPM() {
        return pm;
    }
}
