/*
 * Volatile link holder, set by DocsIntentHandler.handleDocsUrl.
 */
package scheme

/**
 * The docs link the app was last opened with, kept until the Dart side reads it ("getSchemeData").
 */
object SchemeDateUtils {
    @Volatile
    var schemeUrl: String? = null
}
