/*
 * Wraps one cache operation as a CacheTask: when hasPassword is true the work decodes the cached
 * pad data for globalPadId, otherwise it saves data for localFilePath; the callback only logs.
 */
package localedit.cache

import com.tencent.localedit.LocalEditSDK
import codec.CacheDataCodec
import log.LocalEditLogger

class FileDataTask(
    val localFilePath: String, val data: String, val hasPassword: Boolean,
    val globalPadId: String, val needSaveToDisk: Boolean = false, val chunkIndex: Int? = null,
) : CacheTask({
    if (hasPassword) {
        CacheDataCodec.decode(LocalEditSDK.cache.getPadData(globalPadId))
    } else {
        LocalEditSDK.cache.saveFileDataCache(localFilePath, data, globalPadId, needSaveToDisk, chunkIndex)
    }
}, {
    LocalEditLogger.info("Local_edit", "LoadSuccessTask finish")
})
