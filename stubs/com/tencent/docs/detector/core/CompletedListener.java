// Stand-in for the TNN document detector SDK's completion callback.
package com.tencent.docs.detector.core;

public interface CompletedListener {
    void onCompleted(boolean success);
}
