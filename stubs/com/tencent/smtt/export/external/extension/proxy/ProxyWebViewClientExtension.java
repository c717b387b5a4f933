// Stand-in for the X5 com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension: core callbacks, default answers.
package com.tencent.smtt.export.external.extension.proxy;

import android.os.Bundle;

public class ProxyWebViewClientExtension {
    public Object onMiscCallBack(String method, Bundle params, Object arg1, Object arg2, Object arg3, Object arg4) { return null; }
}
