package nativelib

import android.annotation.SuppressLint

object NativeLibLoader {

    fun loadTdEngine() {
        System.loadLibrary("tdengine")
    }

    /**
     * Load libraries according to the build configuration (split vs non-split).
     */
    fun loadAllLibraries() {
        // When the build is split, tdengine is loaded last inside loadSplitLibraries, so it is
        // never loaded twice on either branch.
        if (CommonDialog.SPLIT_BUILD) {
            loadSplitLibraries()
        } else {
            loadTdEngine()
        }
    }

    /**
     * Loads the library at the given path, or falls back to [loadAllLibraries] when it is null or empty.
     * @param path The full path of the library file.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    fun loadFromPath(path: String?) {
        // A null or empty path takes the same route as loadAllLibraries, so callers with no custom
        // path need no check of their own.
        if (path.isNullOrEmpty()) {
            loadAllLibraries()
        } else {
            System.load(path)
        }
    }

    fun loadSplitLibraries() {
        // Order is kept as listed, with protobuf first and tdengine last; reordering may fail to
        // load if a later library links an earlier one.
        System.loadLibrary("protobuf")
        System.loadLibrary("ole_common")
        System.loadLibrary("ole_doc")
        System.loadLibrary("ole_sheet")
        System.loadLibrary("ole_slide")
        System.loadLibrary("pb_ooxml_docs")
        System.loadLibrary("pb_ooxml_melo")
        System.loadLibrary("docs_ooxml_io")
        System.loadLibrary("converter")
        System.loadLibrary("tdengine")
    }
}
