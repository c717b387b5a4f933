// Stand-in for the object-storage (COS) SDK's service: stores uploaded objects in a local folder, <root>/<bucket>/<key>,
// where root is the system property "cos.stub.root" or else <filesDir>/cos. Each upload asks the credential provider first.
package com.tencent.cos.xml

import android.content.Context
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import java.io.File

class CosXmlService(
    val context: Context,
    val config: CosXmlServiceConfig,
    private val credentials: (() -> SessionQCloudCredentials)?
) {
    val root: File
        get() = System.getProperty("cos.stub.root")?.let { File(it) } ?: File(context.filesDir, "cos")

    /** Copies the file into the store, reporting (done, total) after each block; refuses missing credentials. */
    fun putObject(bucket: String, key: String, src: File, onProgress: (Long, Long) -> Unit): File {
        val credential = credentials?.invoke()
        // Only a missing credential or a blank secret id is refused and nothing else is checked,
        // whereas the real service verifies each request's signature.
        if (credential == null || credential.secretId.isBlank()) {
            throw CosXmlServiceException(403, "InvalidAccessKeyId")
        }
        if (bucket.isBlank() || key.isBlank()) throw CosXmlServiceException(400, "InvalidArgument")
        val target = File(File(root, bucket), key)
        target.parentFile?.mkdirs()
        val total = src.length()
        var done = 0L
        src.inputStream().use { input ->
            target.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    output.write(buffer, 0, n)
                    done += n
                    onProgress(done, total)
                }
            }
        }
        return target
    }
}
