/*
 * Serializes LanguageInfo protobuf messages for a DataStore and supplies the value used when
 * nothing is stored yet.
 */
package app.language

import androidx.datastore.core.Serializer
import com.google.protobuf.InvalidProtocolBufferException
import com.evrovan.iot.voice.doc.bean.LanguageInfo
import com.evrovan.iot.voice.doc.ex.SystemFacade
import java.io.InputStream
import java.io.OutputStream

object LanguageInfoSerializer : Serializer<LanguageInfo> {

    /**
     * Recomputed on every access: takes the zh-cmn-Hans-CN entry from SystemFacade's language
     * list, or builds that entry by hand when the list lacks it.
     */
    override val defaultValue: LanguageInfo
        get() {
            val result = SystemFacade.getLanguageResult()
            return result.languagesList.firstOrNull { it.code ==  "zh-cmn-Hans-CN"}
                ?: LanguageInfo.newBuilder()
                .setCode("zh-cmn-Hans-CN")
                .setName("中文(普通话)")
                .setShortName("中").build()
        }

    override suspend fun readFrom(input: InputStream): LanguageInfo {
        return try {
            LanguageInfo.parseFrom(input)
        } catch (exception: InvalidProtocolBufferException) {
            LanguageInfo.getDefaultInstance()
        }
    }

    override suspend fun writeTo(
        t: LanguageInfo,
        output: OutputStream,
    ) = t.writeTo(output)
}
