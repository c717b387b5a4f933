// Stand-in for the X5 com.tencent.smtt.export.external.interfaces.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();
    void cancel();
}
