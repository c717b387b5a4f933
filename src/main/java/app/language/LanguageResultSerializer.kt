/*
 * Reads and writes the supported-language list for DataStore in protobuf wire format.
 */
package app.language

import androidx.datastore.core.Serializer
import com.evrovan.iot.voice.doc.bean.LanguageResult
import com.evrovan.iot.voice.doc.ex.SystemFacade
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * The supported-language list; until the server's list is saved it is SystemFacade's.
 */
object LanguageResultSerializer : Serializer<LanguageResult> {
    /**
     * This is a getter, so SystemFacade is asked for the list on each use.
     */
    override val defaultValue: LanguageResult
        get() = SystemFacade.getLanguageResult()

    override suspend fun readFrom(input: InputStream): LanguageResult {
        return try {
            LanguageResult.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            // Unparseable bytes read as the default instead of raising, so DataStore sees no
            // corruption.
            defaultValue
        }
    }

    override suspend fun writeTo(t: LanguageResult, output: OutputStream) = t.writeTo(output)
}
