/*
 * Handles jsbridge.ui.savePublicImg, where the page passes a base64 image and a callback name.
 * ImageUtils writes the image to a file, which is then moved into the scanned-image folder under a
 * name whose suffix is chosen from its first bytes and registered with the media scanner. The
 * callback receives errCode 0 on success and -1 on failure. Other methods and modules are not
 * claimed.
 */
package com.tencent.docs.jsplugins

import com.tencent.docs.BaseActivity
import com.tencent.docs.DocsApplication
import com.tencent.mars.xlog.Log
import e.l.d.m.f.StoragePaths
import e.l.d.v.ImageUtils
import e.l.l.g.ApiCall
import e.l.m.b.MediaScanner
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import org.json.JSONException
import org.json.JSONObject

open class MqqUIApiExtension : MqqApiExtension() {

    /**
     * Overwritten on each call from the request's "callback" field.
     */
    private var callbackName: String? = null
    private val logTag: String = "MqqUIApiExtension"

    override fun dispatchApiCall(call: ApiCall, namespace: String?, module: String?, method: String?, args: Array<String>?): Boolean {
        if ("jsbridge" == namespace && "ui" == module) {
            if ("savePublicImg" == method) {
                try {
                    var result: JSONObject?
                    val data = JSONObject(args!![0])
                    this.callbackName = data.getString("callback")
                    val content = data.getString("content")
                    val targetPath: String?
                    targetPath = ImageUtils.saveBase64(DocsApplication.getInstance(), content, null)
                    // A failed decode or write still answers the page, with errCode -1.
                    if (targetPath == null) {
                        result = JSONObject()
                        result.put("errCode", -1)
                        call.respond(this.callbackName!!, result.toString())
                        return true
                    }
                    val r = saveImageToGallery(targetPath)
                    result = JSONObject()
                    result.put("errCode", r)
                    call.respond(this.callbackName!!, result.toString())
                    return true
                } catch (e: JSONException) {
                    Log.e(logTag, "savePublicImg error:$e")
                } catch (e: Exception) {
                    Log.e(logTag, "savePublicImg error:$e")
                }

                return false
            }
            return false
        } else {
            return false
        }
    }

    /**
     * Returns 0 after a successful move and scan, and -1 otherwise.
     */
    private fun saveImageToGallery(srcPath: String): Int {
        var dstSuffix: String? = null
        val activity = this@MqqUIApiExtension.activity
        if (activity is BaseActivity) {
            // A BaseActivity whose checkCondition fails stops the save with -1; hosts of other
            // types skip this check.
            if (!activity.checkCondition(null)) {
                return -1
            }
        }
        val srcFile = File(srcPath)
        var ios: InputStream? = null
        try {
            ios = FileInputStream(srcFile)
            // Three bytes are enough for every check below. At end of file read returns -1, which
            // matches none of them, so very short files fall through to ".dat".
            val b0 = ios.read()
            val b1 = ios.read()
            val b2 = ios.read()
            // For example, a file starting with 'G','I' gets ".gif". Content that is not
            // recognised is still saved, as ".dat".
            if (b0 == 'B'.toInt() && b1 == 'M'.toInt()) {
                dstSuffix = ".bmp"
            } else if (b0 == 0x89 && b1 == 'P'.toInt()) {
                dstSuffix = ".png"
            } else if (b0 == 'G'.toInt() && b1 == 'I'.toInt()) {
                dstSuffix = ".gif"
            } else if (b0 == 0xFF && b1 == 0xD8) {
                dstSuffix = ".jpg"
            } else if ('R'.toInt() == b0 && 'I'.toInt() == b1 && 'F'.toInt() == b2) {
                dstSuffix = ".webp"
            } else {
                dstSuffix = ".dat"
            }
        } catch (e: Exception) {
            // unreadable source: no suffix, so the image is not moved
        } finally {
            try {
                if (ios != null)
                    ios.close()
            } catch (e: IOException) {
                // ignore
            }

        }

        if (dstSuffix != null) {
            val picDir = File(StoragePaths.scannedImageFolder)
            picDir.mkdirs()
            var dstPath = StoragePaths.scannedImageFolder.toString() + "TDocQrcode" + dstSuffix
            var dstFile = File(dstPath)
            // The first free name wins: if TDocQrcode.png exists, TDocQrcode(2).png is tried next,
            // then (3), and so on.
            for (i in 2 until Integer.MAX_VALUE) {
                if (!dstFile.exists()) {
                    break
                }
                dstPath = StoragePaths.scannedImageFolder.toString() + "TDocQrcode(" + i + ")" + dstSuffix
                dstFile = File(dstPath)
            }
            var ok: Boolean
            try {
                // renameTo moves the file rather than copying it, so after success nothing remains
                // at srcPath. A false result or a thrown error both end in -1.
                ok = srcFile.renameTo(dstFile)
            } catch (t: Throwable) {
                ok = false
                Log.e(logTag, "moveImageToRealPath error", t)
            }

            if (ok) {
                // Scanning makes the new file visible to gallery apps.
                MediaScanner.scanFile(DocsApplication.getInstance(), File(dstPath))
                return 0
            }
        }
        return -1
    }
}
