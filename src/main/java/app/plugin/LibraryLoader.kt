/*
 * Abstraction for loading a library by name; the name may be null.
 */
package app.plugin

interface LibraryLoader {

        fun loadLibrary(libraryName: String?)
}
