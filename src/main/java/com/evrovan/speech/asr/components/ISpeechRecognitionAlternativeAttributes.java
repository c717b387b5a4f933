/*
 * Getters matching ISpeechRecognitionAlternative, with the words returned as a List.
 */
package com.evrovan.speech.asr.components;

import java.util.List;

interface ISpeechRecognitionAlternativeAttributes {

    float getConfidence();

    String getTranscript();

    List<WordInfo> getWordsList();
}
