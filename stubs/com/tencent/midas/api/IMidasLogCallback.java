// Stand-in for the Midas pay SDK: the log sink the app installs.
package com.tencent.midas.api;

public interface IMidasLogCallback {
    void onLogging(int level, String tag, String message);
}
