/*
 * Thread that, once started, calls refresh on the entry's provider with the stored context, so the
 * refresh runs off the caller's thread.
 */
package com.tencent.turingfd.sdk.base;

import android.content.Context;

public class Perseus extends Thread {

    public final Phoenix.ProviderEntry loader;
    public final Context context;

    public Perseus(Phoenix.ProviderEntry entry, Context context) {
        this.loader = entry;
        this.context = context;
    }

    @Override
    public void run() {
        loader.provider.refresh(context);
    }
}
