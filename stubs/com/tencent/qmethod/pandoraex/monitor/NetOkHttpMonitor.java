// Stand-in for the privacy monitor's NetOkHttpMonitor: builds the watched OkHttp client as is.
package com.tencent.qmethod.pandoraex.monitor;

import okhttp3.OkHttpClient;

public class NetOkHttpMonitor {
    public static OkHttpClient inspectOkHttp(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
