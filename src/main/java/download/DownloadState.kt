/*
 * Stages of a tagged download, from queued through running to finished or failed.
 */
package download

enum class DownloadState {
    START,
    DOWNLOADING,
    SUCCESS,
    FAIL
}
