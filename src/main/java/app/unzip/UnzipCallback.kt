package app.unzip

import android.util.Log
import com.tencent.docs.td_sdk.util.un7z.IExtractCallback
import io.flutter.plugin.common.MethodChannel

/**
 * Answers the plugin channel once: the extracted file's path on success, the SDK failure on error.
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

    override fun onSucceed() {
        this.resultCallback.success(outputFilePath)
    }

    companion object {
        const val TAG = "UnzipCallback"
    }
}
