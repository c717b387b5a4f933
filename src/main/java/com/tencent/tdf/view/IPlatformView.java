/*
 * Lets a view receive the native handle, passed as a long, that it is bound to.
 */
package com.tencent.tdf.view;

public interface IPlatformView {
    void OnBindNativeView(long ptr);
}
