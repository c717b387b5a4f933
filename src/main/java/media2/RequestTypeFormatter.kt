/*
 * Turns a request-type bit mask into a selection string over the media_type column, with one OR-ed
 * term per set flag.
 */
package media2

import android.provider.MediaStore

object RequestTypeFormatter {

    fun describe(requestType: Int): String {
        // Terms always run image, audio, video. Type 5 yields "( media_type = 1 OR media_type = 2
        // )", and type 0 yields "(  )" because the prefix and postfix are still added.
        return listOfNotNull(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.takeIf { hasImageType(requestType) },
            MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO.takeIf { hasAudioType(requestType) },
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.takeIf { hasVideoType(requestType) }
        ).joinToString(
            separator = " OR ",
            prefix = "( ",
            postfix = " )"
        ) { "media_type = $it" }
    }

    // Request type bit flags: image = 1, video = 2, audio = 4
    fun hasFlag(type: Int, targetType: Int): Boolean = type and targetType == targetType
    fun hasImageType(type: Int) = hasFlag(type, 1)
    fun hasVideoType(type: Int) = hasFlag(type, 2)
    fun hasAudioType(type: Int) = hasFlag(type, 4)

}
