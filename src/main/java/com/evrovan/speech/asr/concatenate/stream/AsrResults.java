/*
 * Wraps one recognition response of whatever type the connection delivers into a shared array of
 * AsrResult objects. The constructor picks a parser by connection type and parses the response at
 * once, so the accessors only read the stored array afterwards. Each AsrResult holds a final flag
 * and an array of Alternatives, each with a transcript and a confidence.
 */
package com.evrovan.speech.asr.concatenate.stream;

import com.evrovan.speech.asr.concatenate.ConnectionType;

import java.util.Arrays;

/**
 * 此类将不同类型识别结果整合成统一类型结果
 */

public class AsrResults<T> {

    private AsrResult[] results;
    private IAsrResults<T> asrResults;

    /**
     * 构造
     *
     * @param connectionType grpc test webosocket...
     */
    public AsrResults(T response, ConnectionType connectionType) {
        // T must match the parser chosen here: GRPC_TYPE expects a StreamingRecognizeResponse and
        // WEBSOCKET_SOCKET a String. Any other type makes the raw call below throw
        // ClassCastException.
        asrResults = getAsrResults(connectionType);
        // The factory gives null only when the switch matches no case; results then stays null and
        // getResultsCount reports 0.
        if (asrResults != null) {
            results = asrResults.parseAsrResults(response);
        }
    }

    /**
     * 根据不同的连接类型，返回不同的结果处理类
     */
    private IAsrResults getAsrResults(ConnectionType connectionType) {

        IAsrResults iAsrResults = null;
        // A null connectionType throws NullPointerException here, because switching on a null enum
        // does.
        switch (connectionType) {
            case GRPC_TYPE:
                iAsrResults = new GRPCAsrResultsImpl();
                break;
            case WEBSOCKET_SOCKET:
                iAsrResults = new WebSocketAsrResultsImpl();
        }
        return iAsrResults;
    }

    public String getTranscript() {
        String transcript;
        // Reads only the first alternative of the first result. For example, two results whose
        // first holds alternatives "hello" and "hallo" give "hello". Null is returned when there
        // are no results or no alternatives.
        if (results != null && results.length > 0) {
            AsrResult result = results[0];
            if (result.getAlternatives() != null && result.getAlternatives().length > 0) {
                transcript = result.getAlternatives()[0].getTranscript();
                return transcript;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public AsrResult getResult(int index) {
        // There is no null or range guard, so check getResultsCount first.
        return results[index];
    }

    public AsrResult[] getResults() {
        return results;
    }

    public int getResultsCount() {
        return null == results ? 0 : results.length;
    }

    @Override
    public String toString() {
        return Arrays.toString(results);
    }

    /**
     * 结果包装类
     */
    public static class AsrResult {

        /**
         * Stays null when the source result carried no alternatives; getAlternativesCount then
         * returns 0.
         */
        private Alternatives[] mAlternatives;
        private boolean mIsFinal;

        @Override
        public String toString() {
            return "alternatives: " + Arrays.toString(getAlternatives()) + ", is_final: " + isFinal();
        }

        public Alternatives getAlternative(int index) {
            return mAlternatives[index];
        }

        public Alternatives[] getAlternatives() {
            return mAlternatives;
        }

        public int getAlternativesCount() {
            return null == mAlternatives ? 0 : mAlternatives.length;
        }

        public boolean isFinal() {
            return mIsFinal;
        }

        public void setAlternatives(Alternatives[] alternatives) {
            this.mAlternatives = alternatives;
        }

        public void setFinal(boolean aFinal) {
            mIsFinal = aFinal;
        }

        public static class Alternatives {
            private double mConfidence;
            private String mTranscript;

            public double getConfidence() {
                return mConfidence;
            }

            public String getTranscript() {
                return mTranscript;
            }

            public void setConfidence(double confidence) {
                this.mConfidence = confidence;
            }

            public void setTranscript(String transcript) {
                this.mTranscript = transcript;
            }


            @Override
            public String toString() {
                return "transcript: " + mTranscript + ", confidence: " + getConfidence();
            }
        }
    }
}
