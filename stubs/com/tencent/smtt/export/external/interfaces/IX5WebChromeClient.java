// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.IX5WebChromeClient (its CustomViewCallback).
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
