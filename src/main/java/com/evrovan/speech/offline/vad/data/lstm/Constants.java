/*
 * Keys for extra input configuration; LSTMTaskProcessor's final request sets both, to true and 1.
 */
package com.evrovan.speech.offline.vad.data.lstm;

public final class Constants {

    public final static String SPEECH_FINAL = "speech_final";

    public final static String SPEECH_IS_START ="speech_is_start";
}
