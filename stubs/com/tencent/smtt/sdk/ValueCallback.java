// Stand-in for the X5 com.tencent.smtt.sdk.ValueCallback: the same callback as android.webkit.ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
