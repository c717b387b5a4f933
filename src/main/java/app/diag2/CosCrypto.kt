/*
 * Wraps the JDK digest, HMAC and key-factory calls, returning raw bytes that callers turn into
 * text with encode or toHex. Strings are hashed as their UTF-8 bytes, the Kotlin default for
 * toByteArray.
 */
package app.diag2

import android.util.Base64
import java.io.File
import java.io.IOException
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Digests and signatures of the diagnosis uploads: the request signature to the log server, the
 * object storage's header signature and MD5s, and the log encryption key's version.
 */
object CosCrypto {
    /**
     * NO_WRAP leaves out line breaks, so the result fits in a single header or field.
     */
    fun encode(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** HMAC-SHA256 of the request body with the app key. */
    fun sign(content: String, key: String): ByteArray = hmac("HmacSHA256", content, key)

    fun hmacSha1(content: String, key: String): ByteArray = hmac("HmacSHA1", content, key)

    fun sha1(content: String): ByteArray = MessageDigest.getInstance("SHA-1").digest(content.toByteArray())

    fun md5OfBytes(bytes: ByteArray): ByteArray = MessageDigest.getInstance("MD5").digest(bytes)

    fun md5OfString(text: String): ByteArray = md5OfBytes(text.toByteArray())

    fun md5OfFile(file: File): ByteArray {
        val md5 = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            // Reads in 64 KiB chunks so a large file is never held in memory whole; read returns
            // -1 at the end.
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                md5.update(buffer, 0, n)
            }
        }
        return md5.digest()
    }

    /** MD5 of the public key text, whose hex names the key in the uploaded logs. */
    fun digest(text: String): ByteArray = md5OfString(text)

    /**
     * Two lowercase hex digits per byte, with a negative byte shown unsigned: -1 gives "ff".
     */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

    /** A Base64 X.509 RSA public key; one that does not decode is an IOException. */
    @Throws(IOException::class)
    fun decodePublicKey(pubKey: String): PublicKey = try {
        KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(pubKey, Base64.DEFAULT)))
    } catch (e: Exception) {
        // Any failure, bad Base64 or a key that is not X.509 RSA, is rethrown as an IOException
        // with the cause kept.
        throw IOException("invalid public key", e)
    }

    /**
     * Hashes the key's encoded bytes, whereas digest hashes its text, so the two hex strings for
     * one key need not match.
     */
    fun keyVersion(key: PublicKey): String = toHex(md5OfBytes(key.encoded))

    private fun hmac(algorithm: String, content: String, key: String): ByteArray {
        val mac = Mac.getInstance(algorithm)
        // The key string's UTF-8 bytes are the MAC key, and the same algorithm name is given to
        // the key spec and the Mac.
        mac.init(SecretKeySpec(key.toByteArray(), algorithm))
        return mac.doFinal(content.toByteArray())
    }
}
