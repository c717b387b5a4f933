/*
 * One tag's download state with its progress value, mostly 0 to 100.
 */
package download

data class DownloadProgress(val tag: String, val state: DownloadState, val progress: Float)
