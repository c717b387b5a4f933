/*
 * Holds a result path or error text, the source Uri and a direct-read flag for handler messages.
 */
package scheme

import android.net.Uri

class ForwardFileMessage(
        var result: String?, var originUri: Uri?,
        var canRead: Boolean = false
)
