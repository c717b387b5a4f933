// Stand-in for the upgrade SDK's download listener.
package callback;

public interface DownloadListener2 {
    /** Share of the file downloaded, 0..1. */
    void onProgress(float progress);

    void onDownloadFinish(String savePath);

    void onFail(Exception e);
}
