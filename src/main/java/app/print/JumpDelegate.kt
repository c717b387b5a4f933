/*
 * Starts local file imports for JumpPlugin and reports their outcome to Flutter.
 * handleLocalFileUpload reads the path and options and posts the work to the import handler, where
 * uploadLocalFileOnUi fills a TeamWorkFileImportInfo, registers the listener and runs the
 * check-and-import. The listener turns success, failure or retry into an "onFileImportFinish"
 * event carrying an action field, and it unregisters itself after each of them. openNativePage
 * picks one of two methods by route name, and both only log their arguments.
 */
package app.print

import android.app.Activity
import android.text.TextUtils
import app.teamwork.convert.TeamWorkFileImportAdapter
import app.teamwork.convert.TeamWorkFileImportHandler
import app.teamwork.convert.TeamWorkImportHelper
import com.tencent.docs.biz.convert.TeamWorkFileImportInfo
import com.tencent.mars.xlog.Log
import activity.FlutterEngineManager
import java.io.File
import java.util.HashMap

class JumpDelegate(plugin: JumpPlugin) : PluginDelegate<JumpPlugin>(plugin) {
  /**
   * The hash code in the tag lets logs from separate delegate instances be told apart.
   */
  private val tag = "JumpDelegate-${Integer.toHexString(hashCode())}"
  private val listener: TeamWorkFileImportAdapter = object : TeamWorkFileImportAdapter() {
    override fun onImportFailed(fileImportInfo: TeamWorkFileImportInfo, result: Int) {
      Log.e(
        tag,
        "onFileImportFailed: " + fileImportInfo.filePath + ", result=" + result + ", msg=" + TeamWorkImportHelper.getImportErrorMessage(
          result
        )
      )
      val data = HashMap<String, String>()
      data["action"] = "failed"
      data["errorMsg"] = TeamWorkImportHelper.getImportErrorMessage(result)
      sendEvent("onFileImportFinish", data)
      unregisterListener()
    }

    // A retry reaches Flutter as action "cancel", with no url or error message.
    override fun onRetry() {
      Log.e(tag, "onFileImportCancel")
      val data = HashMap<String, String>()
      data["action"] = "cancel"
      sendEvent("onFileImportFinish", data)
      unregisterListener()
    }

    override fun onImportSucceeded(url: String, fileImportInfo: TeamWorkFileImportInfo) {
      Log.d(tag, "onFileImportSuccess: " + fileImportInfo.filePath)
      val data = HashMap<String, String>()
      data["url"] = url
      data["action"] = "success"
      sendEvent("onFileImportFinish", data)
      // Only success is also handed straight to the plugin, in addition to the channel event.
      plugin.onFileImportFinish(data)
      unregisterListener()
    }
  }

  private fun uploadLocalFileOnUi(
    filePath: String,
    params: Map<String, Any?>,
    activity: Activity
  ) {
    if (TextUtils.isEmpty(filePath)) {
      return
    }
    Log.d(
      tag, "handleLocalFileUpload: " +
        " filePath = " + filePath
    )
    val fileImportInfo = TeamWorkFileImportInfo()
    fileImportInfo.filePath = filePath
    val file = File(filePath)
    // File.length() gives 0 for a path that does not exist, so such a file goes on with size 0
    // instead of being rejected here.
    fileImportInfo.fileSize = file.length()
    fileImportInfo.fileName = file.name
    fileImportInfo.importParam = "/"

    // When "ocrFileType" is present, the import is marked OCR and the size check is skipped; the
    // value must be a String or the cast throws.
    if (params["ocrFileType"] != null) {
      fileImportInfo.ocrType = params["ocrFileType"] as String
      fileImportInfo.isOcr = true
      fileImportInfo.skipSizeCheck = true
    }
    // The listener is registered (a post to the main thread) before the import starts, so an import
    // that ends at once still reaches it; a rejected file unregisters it and produces no events.
    registerListener()
    val checkAndImport =
      TeamWorkImportHelper.checkAndImport(fileImportInfo, activity)
    if (checkAndImport) {
      val data = HashMap<String, String>()
      sendEvent("onFileImportStart", data)
    } else {
      unregisterListener()
    }
  }

  fun handleLocalFileUpload(args: Map<String, Any>) {
    Log.d(tag, "handleLocalFileUpload: ${args}}")
    val activity = plugin.activityRef?.get()
    if (activity == null) {
      Log.w(tag, "handleLocalFileUpload: activity is null")
      return
    }
    // Without a "uri" the call returns with no event sent to Flutter.
    val filePath = args["uri"] as String? ?: return
    val params =
      args["args"] as Map<String, Any?>

    // The import itself runs on the import handler's thread, not on the calling thread.
    TeamWorkFileImportHandler.getInstance().handler.post {
      uploadLocalFileOnUi(filePath, params, activity)
    }
  }

  private fun openExternalDoc(args: Map<String, Any>) {
    val params = args["args"] as Map<String, Any>
    Log.d(tag, "openExternalDoc: params=$params")
  }

  fun openNativePage(args: Map<String, Any>) {
    Log.d(tag, "openNativePage: ${args["route"]}")
    val route = args["route"] as String? ?: return
    val params = args["args"] as Map<String, Any?>

    Log.d(tag, "openNativePage: args=$params")

    when (route) {
      "viewExternalDoc" -> {
        openExternalDoc(args)
      }

      "viewWebDoc" -> {
        openWebDoc(args)
      }
    }
  }

  private fun openWebDoc(args: Map<String, Any>) {
    val params = args["args"] as Map<String, Any>
    Log.d(tag, "openWebDoc: params=$params")
  }

  private fun registerListener() {
    TeamWorkFileImportHandler.getInstance().registerListener(listener)
  }

  private fun unregisterListener() {
    TeamWorkFileImportHandler.getInstance().unregisterListener(listener)
  }

  private fun sendEvent(event: String, map: HashMap<String, String>) {
    // Events go through the engine manager's channel, so they are dropped whenever getWxApi
    // returns null.
    FlutterEngineManager.getWxApi()?.invokeMethod(event, map)
  }
}
