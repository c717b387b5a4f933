/*
 * Reads and writes the recent-language record for DataStore in protobuf wire format, and an empty
 * RecentLanguageInfo stands for a new store.
 */
package app.language

import androidx.datastore.core.Serializer
import com.evrovan.iot.voice.doc.bean.RecentLanguageInfo
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

object RecentLanguageInfoSerializer : Serializer<RecentLanguageInfo> {
    override val defaultValue: RecentLanguageInfo
        get() = RecentLanguageInfo.getDefaultInstance()

    override suspend fun readFrom(input: InputStream): RecentLanguageInfo {
        return try {
            RecentLanguageInfo.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Unparseable bytes read as the empty record, not as an error.
            defaultValue
        }
    }

    override suspend fun writeTo(t: RecentLanguageInfo, output: OutputStream) = t.writeTo(output)
}
