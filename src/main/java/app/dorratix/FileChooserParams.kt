/*
 * Carries one file chooser request and passes its outcome to callback: the selected paths as an
 * array, or null on cancel. Nothing happens when callback is null.
 */
package app.dorratix

class FileChooserParams(
    private val mode: Int,
    val acceptTypes: List<String>,
    private val title: String?,
    private val filenameHint: String?,
    private val callback: ((Array<String>?)->Unit)?) {
    companion object {
        const val MODE_OPEN = 1
        const val MODE_OPEN_MULTIPLE = 2
        const val MODE_SAVE = 3
    }
    fun onFilesSelected(paths: List<String>) = callback?.invoke(paths.toTypedArray())
    fun onCancelled() = callback?.invoke(null)
}
