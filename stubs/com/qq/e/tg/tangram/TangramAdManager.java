// Stand-in for the GDT ad SDK's page ad manager: it takes a page's ad messages and answers none (no ads).
package com.qq.e.tg.tangram;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.pi.JsCallback;

public class TangramAdManager {
    private static final TangramAdManager INSTANCE = new TangramAdManager();
    private final AdActionTrigger trigger = new AdActionTrigger();

    public static TangramAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, TangramManagerListener listener) {
        listener.onSuccess();
    }

    public AdActionTrigger getAdActionTrigger() {
        return trigger;
    }

    public static class AdActionTrigger {
        /** Returns whether the message was an ad action it carried out; with no ads, none is. */
        public boolean handleJs(View view, Object extra, String message, JsCallback callback) {
            return false;
        }
    }
}
