package app.unzip

import android.util.Log
import com.tencent.docs.td_sdk.util.un7z.IExtractCallback
import io.flutter.plugin.common.MethodChannel

/**
 * The output path is stored, but onError, the only shown callback, never reads it.
 */
class UnzipCallback(mResult: MethodChannel.Result, mOutputFilePath: String) : IExtractCallback {
    private val resultCallback: MethodChannel.Result = mResult
    private val outputFilePath: String = mOutputFilePath

    /**
     * Passes the SDK failure on to the plugin channel result, with the extractor error label, the
     * message and the code.
     */
    override fun onError(errorCode: Int, message: String) {
        Log.d(TAG, "sdk initialize onError errorCode: $errorCode" + " message: $message")
        this.resultCallback.error("Z7Extractor un7z So Error", message, errorCode)
    }

    companion object {
        const val TAG = "UnzipCallback"
    }
}
