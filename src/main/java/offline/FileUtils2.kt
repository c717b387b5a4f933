/*
 * Small file helpers that move a directory tree, sum the sizes of its files, and hash a file or
 * string into lowercase hex. Hash failures are logged through the SDK logger and returned as null,
 * so callers must handle a missing hash.
 */
package offline

import com.tencent.tdocsdk.OfflineSDK
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.charset.Charset
import java.security.MessageDigest

object FileUtils2 {
    fun File.moveFilesTo(to: File) {
        if (!exists()) {
            // A missing source is only logged, and nothing is created under the target.
            OfflineSDK.logger.d("tdocOfflineSdk_${getClassTag(this)}", "${path} not exists".truncate())
            return
        }

        walkTopDown().forEach {
            it.renameTo(File(to, it.toRelativeString(this)))
        }
    }

    fun totalLength(dir: File): Long {
        return dir.walkTopDown().map { if (it.isFile) it.length() else 0L }.reduce { total, length -> total + length }
    }

    fun hashFile(path: String, hashType: String): String? {
        return runCatching {
            // The whole file is read into memory before hashing. An unknown algorithm name or an
            // unreadable path throws, and the method returns null.
            val fileBytes = FileInputStream(path).buffered().use(InputStream::readBytes)

            val digest: MessageDigest = MessageDigest.getInstance(hashType)
            digest.update(fileBytes)
            digest.digest().toHex()
        }.onFailure { e ->
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "getHash failed for type $hashType and file $path".truncate())
            }.onFailure {
                // If logging itself fails, the original hashing exception is printed instead.
                e.printStackTrace()
            }
        }.getOrNull()
    }

    fun hashString(content: String, hashType: String): String? {
        return runCatching {
            val digest: MessageDigest = MessageDigest.getInstance(hashType)
            digest.update(content.toByteArray(Charset.defaultCharset()))
            digest.digest().toHex()
        }.onFailure { e ->
            runCatching {
                OfflineSDK.logger.printErrStackTrace("tdocOfflineSdk_${getClassTag(this)}", e, "getHash failed for type $hashType and string $content".truncate())
            }.onFailure {
                e.printStackTrace()
            }
        }.getOrNull()
    }
}
