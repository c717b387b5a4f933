/*
 * Converts a gRPC StreamingRecognizeResponse into AsrResult objects. Each
 * StreamingRecognitionResult becomes one AsrResult, with its isFinal flag and each alternative's
 * transcript and confidence copied over. It logs the response, every transcript tagged final or
 * in-progress, and any error details. The error block only logs and never changes what is
 * returned.
 */
package com.evrovan.speech.asr.concatenate.stream;

import android.util.Log;

import com.evrovan.speech.asr.components.SpeechRecognitionAlternative;
import com.evrovan.speech.asr.components.StreamingRecognitionResult;
import com.evrovan.speech.asr.components.StreamingRecognizeResponse;

/**
 * grpc协议返回结果处理
 */
class GRPCAsrResultsImpl implements IAsrResults<StreamingRecognizeResponse> {

    private static final String TAG = "GRPCAsrResultsImpl";

    /**
     * Holds only the array from the latest call; every parse overwrites it.
     */
    private AsrResults.AsrResult[] results;

    @Override
    public AsrResults.AsrResult[] parseAsrResults(StreamingRecognizeResponse response) {

        //仅打印信息，实际使用需移除
        Log.d(TAG, "response = " + response + "\nresults count = " + (null == response.getResultsList() ? 0 : response.getResultsList().size()));
        // The reset is needed so that a response without results returns null and not the array
        // from an earlier call on this instance.
        results = null;
        if (null != response.getResultsList() && response.getResultsList().size() > 0) {
            // The result array is rebuilt per call, and a call with no results returns null.
            results = new AsrResults.AsrResult[response.getResultsList().size()];
            for (int i = 0; i < response.getResultsList().size(); i++) {
                results[i] = parseAsrResult(response.getResultsList().get(i));
            }
        }
        //仅打印信息，实际使用需移除
        if(null != response.getError()){
            Log.d(TAG, "response status is " + response.getError().getCode() + "  DetailsCount is " + (null == response.getError().getDetailsList() ? 0 : response.getError().getDetailsList().size()));
            if (response.getError().getDetailsList() != null && response.getError().getDetailsList().size() > 0) {
                Log.d(TAG, "response value is " + response.getError().getDetailsList().get(0));
            }
            Log.d(TAG, "response errmsg is " + response.getError().getMessage());
            // Codes 0 and 200 both count as success here; any other code, for example 3, gets the
            // extra errCode line.
            if (0 != response.getError().getCode() && 200 != response.getError().getCode()) {
                Log.d(TAG, "response errCode is " + response.getError().getCode());
            }

        }

        return results;
    }

    /**
     * 将StreamingRecognitionResult转换为AsrResult
     */
    private AsrResults.AsrResult parseAsrResult(StreamingRecognitionResult result) {
        AsrResults.AsrResult asrResult = new AsrResults.AsrResult();
        asrResult.setFinal(result.getIsFinal());
        // An empty or null alternatives list leaves the AsrResult's alternatives null instead of
        // an empty array.
        if (null != result.getAlternativesList() && result.getAlternativesList().size() > 0) {
            AsrResults.AsrResult.Alternatives[] alternatives = new AsrResults.AsrResult.Alternatives[result.getAlternativesList().size()];
            for (int i = 0; i < alternatives.length; i++) {
                alternatives[i] = parseAlternatives(result.getAlternativesList().get(i));
                // The same final flag applies to every alternative of this result, so all of its
                // transcripts share one log prefix.
                if(asrResult.isFinal()){
                    Log.d(TAG,"final: "+alternatives[i].getTranscript());
                }else {
                    Log.d(TAG, "process: "+ alternatives[i].getTranscript());
                }
            }
            asrResult.setAlternatives(alternatives);
        }
        return asrResult;
    }

    /**
     * 将SpeechRecognitionAlternative 转换为 AsrResult.Alternatives
     */
    private AsrResults.AsrResult.Alternatives parseAlternatives(SpeechRecognitionAlternative speechRecognitionAlternative) {
        AsrResults.AsrResult.Alternatives alternatives = new AsrResults.AsrResult.Alternatives();
        alternatives.setTranscript(speechRecognitionAlternative.getTranscript());
        alternatives.setConfidence(speechRecognitionAlternative.getConfidence());
        return alternatives;
    }
}
