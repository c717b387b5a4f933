package app.httpmetrics;

/**
 * Callbacks for when a metered stream finishes or fails. Counts are the bytes seen so far.
 */
public interface StreamListener {
    /**
     * body holds every byte written, as a copy.
     */
    void onWriteComplete(long bytesWritten, byte[] body);
    void onWriteError(long bytesWritten);
    void onReadError(long bytesRead);
    void onReadComplete(long bytesRead);
}
