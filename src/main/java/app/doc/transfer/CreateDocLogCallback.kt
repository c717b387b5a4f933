/*
 * Logs the outcome of a createDocFromSpeech request through Logger: the Boolean result on success,
 * or the message on failure.
 */
package app.doc.transfer

import com.evrovan.iot.voice.doc.log.Logger
import com.evrovan.iot.voice.doc.provider.RequestResult

public class CreateDocLogCallback : RequestResult<Boolean> {
    override fun onSuccess(result: Boolean) {
        val success: Boolean = result;
        Logger.d("createDocFromSpeech success, result:"+success);
    }

    override fun onFail(message: String) {
        Logger.d("createDocFromSpeech failed, message:"+message);
    }
}
