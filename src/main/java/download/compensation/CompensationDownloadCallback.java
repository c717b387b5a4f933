/*
 * Adapts the DownloadCallback events of one FileInfo download to a shared CountDownLatch and a
 * ResourceTaskListener, tagging each event with the necessary flag and the file's type.
 * Completion, failure and cancellation each count the latch down once. A waiter on a latch sized
 * to the file count is therefore released after every file ends, whichever way it ends.
 * Connecting, connected, progress and pause events are ignored.
 */
package download.compensation;

import splash.resource.AdLog;
import downloader.DownloadCallback;
import downloader.DownloadError;
import app.file.FileInfo;

import java.util.concurrent.CountDownLatch;

public class CompensationDownloadCallback implements DownloadCallback {
    public final CountDownLatch latch;
    public final boolean necessary;
    public final ResourceDownloadTask.ResourceTaskListener listener;
    public final FileInfo task;

    public CompensationDownloadCallback(FileInfo task, CountDownLatch latch, ResourceDownloadTask.ResourceTaskListener listener, boolean isNecessary) {
        this.latch = latch;
        this.task = task;
        this.listener = listener;
        necessary = isNecessary;
    }

    @Override
    public void onStarted() {
        if (listener != null) {
            // A null task is reported with type Integer.MIN_VALUE instead of failing.
            int taskType = task != null ? task.getType() : Integer.MIN_VALUE;
            listener.onSingleSrcStarted(necessary, taskType);
        }
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected(long l, boolean b) {

    }

    @Override
    public void onProgress(long l, long l1, int i) {

    }

    @Override
    public void onCompleted() {
        AdLog.printInfo("CompensationResDownloadCallback onSingleSrcCompleted: " + (task != null ? task.getName() : ""));
        // The latch is counted down before the listener is called, so a waiting thread is released
        // even if the listener throws.
        if (latch != null) {
            latch.countDown();
        }
        if (listener != null) {
            int taskType = task != null ? task.getType() : Integer.MIN_VALUE;
            listener.onSingleSrcCompleted(necessary, taskType);
        }
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onFailed(DownloadError downloadError) {
        // Expects a non-null error, since getErrorMsg is called on it first.
        AdLog.printError("CompensationResDownloadCallback onSingleSrcFailed: " + downloadError.getErrorMsg());
        if (latch != null) {
            latch.countDown();
        }
        if (listener != null) {
            int taskType = task != null ? task.getType() : Integer.MIN_VALUE;
            listener.onSingleSrcFailed(downloadError, necessary, taskType);
        }
    }

    @Override
    public void onCanceled() {
        if (latch != null) {
            latch.countDown();
        }
        if (listener != null) {
            int taskType = task != null ? task.getType() : Integer.MIN_VALUE;
            // A cancellation reaches the listener as a failure with a null error, so
            // onSingleSrcFailed must accept a null DownloadError.
            listener.onSingleSrcFailed(null, necessary, taskType);
        }
    }
}
