/*
 * Implementers get a nullable code and message; hideLoadingFail takes the notice away.
 */
package embedded.video

/**
 * Shows or hides the loading-failed notice that Dart asks for.
 */
interface FailWidget {
  fun onLoadError(errorCode: String?, errorMessage: String?)
  fun hideLoadingFail()
}
