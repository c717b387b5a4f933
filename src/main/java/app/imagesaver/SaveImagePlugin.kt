/*
 * Saves image bytes sent from Flutter over a method channel into the device's shared image
 * collection. Attaching to the engine registers the handler and keeps the application context, and
 * onMethodCall dispatches by method name. handleSaveImage checks the content type off the main
 * thread, passes the bytes to insertImageToGallery, and then replies on the main thread with a
 * boolean or an error.
 */
package app.imagesaver

import android.content.ContentValues
import android.content.Context
import android.provider.MediaStore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayInputStream
import java.net.URLConnection

class SaveImagePlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel for the communication between Flutter and native Android
  ///
  /// The plugin sets itself as its handler when attached to the Flutter Engine and clears
  /// the handler when detached from it
  private lateinit var channel : MethodChannel
  /**
   * Stays null until onAttachedToEngine runs, and while it is null handleSaveImage replies with an
   * error instead of saving.
   */
  private var context: Context? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "tencent.com/save_image")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "saveImageToGallery" -> handleSaveImage(call, result)
      "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
      else -> result.notImplemented()
    }
  }

  /**
   * Creates a MediaStore images row that uses the title as both display name and description, then
   * copies the bytes into the URI that the resolver returns. Returns false if the insert yields
   * null, the output stream cannot be opened, or copying throws, and returns true only after a
   * full flush.
   */
  fun insertImageToGallery(context: Context, image: ByteArray, imageTitle: String, mimeType: String): Boolean {
    val contentValues = ContentValues()
    contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageTitle)
    contentValues.put(MediaStore.Images.Media.DESCRIPTION, imageTitle)
    contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
    val value = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues) ?: return false
    val bis = BufferedInputStream(ByteArrayInputStream(image))
    val bos: BufferedOutputStream
    try {
      bos = BufferedOutputStream(context.contentResolver.openOutputStream(value))
    } catch (e: Exception) {
      e.printStackTrace()
      bis.close()
      return false
    }
    try {
      // Copies in 4096-byte chunks until read returns -1, so a 10000-byte image is written as
      // 4096, 4096 and 1808 bytes.
      val bytes = ByteArray(1024 * 4)
      var len = bis.read(bytes)
      while (len >= 0) {
        bos.write(bytes, 0, len)
        len = bis.read(bytes)
      }
      bos.flush()
    } catch (e: Exception) {
      e.printStackTrace()
      return false
    } finally {
      bis.close()
      bos.close()
    }
    return true
  }

  private fun handleSaveImage(call: MethodCall, result: Result) {
    val requireContext = context?:let {
      result.error("", "no context to save image", "")
      return
    }
    val bytes = call.argument<ByteArray>("imageBytes") as ByteArray
    MainScope().launch {
      withContext(Dispatchers.IO) {
        // The type is sniffed from the leading bytes, and when no type is recognised or the check
        // throws, it falls back to image/jpeg, so unrecognised data is still saved as JPEG.
        val contentType = runCatching {
          URLConnection.guessContentTypeFromStream(ByteArrayInputStream(bytes))
        }.getOrNull() ?: "image/jpeg"

        // A recognised non-image type is rejected, and this reply is also sent from the main
        // thread.
        if (!contentType.startsWith("image/")) {
          withContext(Dispatchers.Main) { result.error("", "is not image", "") }
          return@withContext
        }
        val saveImageToGallery = insertImageToGallery(
          requireContext,
          bytes,
          System.currentTimeMillis().toString(),
          contentType
        )
        withContext(Dispatchers.Main) { result.success(saveImageToGallery) }
      }
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }
}
