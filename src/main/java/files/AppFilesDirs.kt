/*
 * getDir creates the private "flutter" folder when needed, and Android names it app_flutter. The
 * document path is that same folder.
 */
package files

import android.content.Context

/**
 * The app's data folders, shared with the Flutter side: its documents folder is app_flutter.
 */
object AppFilesDirs {
    @JvmStatic
    fun getDataDirectory(context: Context): String = context.getDir("flutter", Context.MODE_PRIVATE).path

    @JvmStatic
    fun getDocumentDirectoryPath(context: Context): String = getDataDirectory(context)
}
