/*
 * Setters for the recognition config and the single-utterance and interim-results flags, each
 * returning T.
 */
package com.evrovan.speech.asr.components;

interface IStreamingRecognition<T> {

    T setConfig(RecognitionConfig config);

    T setSingleUtterance(boolean singleUtterance);

    T setInterimResults(boolean interimResults);
}
