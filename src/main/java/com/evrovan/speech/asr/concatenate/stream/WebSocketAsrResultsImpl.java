/*
 * Parses a JSON string response into AsrResult objects. The top-level "results" array gives one
 * AsrResult per element, read from its "is_final" and "alternatives". Each alternative supplies
 * "transcript" and "confidence". Malformed JSON is caught and printed, and null is returned.
 */
package com.evrovan.speech.asr.concatenate.stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WebSocketAsrResultsImpl implements IAsrResults<String> {

    private AsrResults.AsrResult[] results;

    @Override
    public AsrResults.AsrResult[] parseAsrResults(String response) {
        // The reset is needed so that a parse failure or a missing "results" returns null and not
        // a stale array.
        results = null;
        try {
            //将String转换为json
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-array "results" yields null.
            JSONArray jResults = jsonObject.optJSONArray("results");
            if (null != jResults) {
                results = new AsrResults.AsrResult[jResults.length()];
                 for (int i = 0; i < jResults.length(); i++) {
                    results[i] = parseAsrResult(jResults.optJSONObject(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    private AsrResults.AsrResult parseAsrResult(JSONObject jsonObject) {
        AsrResults.AsrResult result = new AsrResults.AsrResult();
        JSONArray alternatives = jsonObject.optJSONArray("alternatives");
        // A missing or non-boolean "is_final" reads as false, so such a result counts as
        // in-progress.
        result.setFinal(jsonObject.optBoolean("is_final"));
        if (null != alternatives) {
            AsrResults.AsrResult.Alternatives[] resultAlternatives = new AsrResults.AsrResult.Alternatives[alternatives.length()];
            for (int i = 0; i < alternatives.length(); i++) {
                resultAlternatives[i] = parseAlternatives(alternatives.optJSONObject(i));
            }
            result.setAlternatives(resultAlternatives);
        }
        return result;
    }

    /**
     * 不同类型转换为需要统一的AsrResult.Alternatives
     * @param alternatives 不同类型
     * @return AsrResult.Alternatives
     */
    private AsrResults.AsrResult.Alternatives parseAlternatives(JSONObject alternatives) {
        AsrResults.AsrResult.Alternatives resultAlternatives = new AsrResults.AsrResult.Alternatives();
        // A missing transcript becomes the empty string; a missing or non-numeric confidence
        // becomes NaN.
        resultAlternatives.setTranscript(alternatives.optString("transcript"));
        resultAlternatives.setConfidence(alternatives.optDouble("confidence"));
        return resultAlternatives;
    }
}
