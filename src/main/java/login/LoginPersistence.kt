/*
 * Restores the saved login ticket. The file under the app data directory is read and, if a key is
 * configured, Base64-decoded and AES-decrypted. The result is parsed as JSON into a map and handed
 * to LoginTicketParser. Most failures are logged and yield null, but readFile errors and the
 * meta-data lookup sit outside the try blocks and propagate to the caller.
 */
package login

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Base64
import com.google.gson.Gson
import com.tencent.docs.widget.FastVisitAppWidget
import com.tencent.mars.xlog.Log
import com.tencent.qmethod.pandoraex.monitor.DataTraceMonitor
import java.io.File
import java.io.FileReader
import java.io.IOException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class LoginPersistence {
    companion object {
        private const val loginLocalPath = "app_flutter/login.cfg"
    }

    private val iv = IvParameterSpec(ByteArray(16))

    fun getLoginFilePath(context: Context): String {
        // With a data directory of /data and package com.example, this gives
        // /data/data/com.example/app_flutter/login.cfg.
        return Environment.getDataDirectory().path + "/data/" + context.getPackageName() + "/" + Companion.loginLocalPath;
    }

    fun loadTicket(context: Context): LoginTicket2? {
        var str = readFile(getLoginFilePath(context))
        if (str.isEmpty()) {
            Log.e("LoginPersistence", "Load last login ticket null.");
            return null
        }
        // str是aes加密过的内容，需要解密
        // getting secret
        val ai = context.getPackageManager().getReceiverInfo(
            ComponentName(context, FastVisitAppWidget::class.java),
            PackageManager.GET_META_DATA);
        val bundle = ai.metaData;
        val encryptKey: String? = bundle.getString("encrypt-key");

        try {
            if (encryptKey != null && encryptKey.length > 0) {
                val encryptS: ByteArray = str.toByteArray()
                // The key string's bytes become the AES key, so their length must be 16, 24 or 32,
                // or init throws and null is returned.
                val base64DecryptResult: ByteArray = Base64.decode(encryptS, Base64.NO_PADDING);

                val byteContent: ByteArray = encryptKey!!.toByteArray();
                val c: Cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                val ivSpec: IvParameterSpec = iv;
                val key: SecretKeySpec = SecretKeySpec(byteContent, "AES");
                c.init(Cipher.DECRYPT_MODE, key, ivSpec);
                val decryptResult = DataTraceMonitor.cipherDoFinal(c, base64DecryptResult)
                str = String(decryptResult)
            }
            // Empty file text has already returned, so only decryption can leave the text empty
            // here.
            if (str.isEmpty()) {
                Log.e("LoginPersistence", "Load last login ticket failed, decrypt null content for ticket.");
                return null;
            }
        } catch (e: Exception) {
            Log.e("LoginPersistence", "AES decode ticket failed !");
            return null
        }

        // Malformed JSON or a top-level value that is not an object throws and ends in null.
        val json: Map<String, Any?> = try {
            Gson().fromJson(
                str,
                Map::class.java
            ) as Map<String, Any?>;
        } catch (e: Throwable) {
            Log.e("LoginPersistence", "Decode ticket failed !");
            return null
        };

        return LoginTicketParser.parse(json).let {
            if (it == null || it.getSessionKey() == null || it.getToken() == null) {
                Log.e("LoginPersistence", "Load login ticket failed, ticket uid or tinyId is null!!");
                it
            }  else if (it is WxWorkLoginTicket) { // 企业微信的相关ticket
                if (!it.isInValidTicketWithMap()) {
                    Log.e("LoginPersistence", "Load login ticket failed, WxWorkLoginTicket isInValidTicketWithMap!!!!!!")
                    null
                } else {
                    it
                }
            } else {
                it
            };
        };
    }

    @Throws(IOException::class)
    fun readFile(filePath: String): String {
        val f: File = File(filePath)
        // A missing file gives an empty string, which loadTicket treats as no saved ticket. The
        // buffer is sized from the file's byte length and filled by a single read call.
        return if (f.exists()) {
            FileReader(f).use { reader ->
                val fileLength = f.length()
                val buffer = CharArray(fileLength.toInt())
                reader.read(buffer)
                String(buffer)
            }
        } else {
            ""
        }
    }
}
