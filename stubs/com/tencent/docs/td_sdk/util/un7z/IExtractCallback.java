// Stand-in for the 7z extractor library's callback (its Java face; the library is native).
package com.tencent.docs.td_sdk.util.un7z;

public interface IExtractCallback {
    default void onStart() {
    }

    default void onProgress(String name, long size) {
    }

    default void onSucceed() {
    }

    void onError(int errorCode, String message);
}
