// Stand-in for the log-diagnosis SDK's upload listener.
package com.tencent.tddiag.protocol;

public interface UploadListener {
    void onStart();

    void onProgress(int progress);

    void onSuccess();

    void onFailure(int reason);
}
