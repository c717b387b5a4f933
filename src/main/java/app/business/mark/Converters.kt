/*
 * Converts Room column values to and from Kotlin types: integer lists become bracketed comma
 * strings, and upload states become their integer codes.
 */
package app.business.mark

import androidx.room.TypeConverter

class Converters {
    @TypeConverter
    fun encodeIds(value: List<Int>) = if (value.isEmpty()) "[]" else "[${value.joinToString(",")}]"

    @TypeConverter
    fun decodeIds(value: String): List<Int> =
        if (value == "[]" || value == "") emptyList()
        else value.removePrefix("[").removeSuffix("]").split(",").map { it.toInt() }

    @TypeConverter
    fun codeOf(state: UploadState) = state.code

    @TypeConverter
    fun stateOf(code: Int) = UploadState.values().find { it.code == code } ?: UploadState.CREATE
}
