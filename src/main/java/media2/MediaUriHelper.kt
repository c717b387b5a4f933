/*
 * Maps request codes to MediaStore type codes and collection URIs, and builds item URIs by
 * appending an id.
 */
package media2

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore

object MediaUriHelper {

    /**
     * Request codes 3, 2, 1 become audio, video, image. MediaStore's own codes are 2, 3, 1, so the
     * result feeds getInsertUri directly: request 3 gives 2, then the audio collection.
     */
    fun toMediaTypeCode(requestType: Int): Int {
        return when (requestType) {
            3 -> MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
            2 -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            1 -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE

            else -> 0
        }
    }

    /**
     * Here 2 means audio and 3 video; any other code falls back to the Files collection.
     */
    fun getInsertUri(mediaType: Int): Uri {
        return when (mediaType) {
            2 -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            3 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            else -> MediaStore.Files.getContentUri("external")
        }
    }

    /**
     * Example: id 42 with type 1 gives the images collection URI with 42 appended as the last path
     * segment.
     */
    fun getContentUriWithId(id: Long, mediaType: Int): Uri {
        return ContentUris.withAppendedId(getInsertUri(mediaType), id)
    }

}
