/*
 * Getter for the phrases that ISpeechContext adds, returned as an Iterable.
 */
package com.evrovan.speech.asr.components;

interface ISpeechContextAttributes {
    Iterable<String> getPhrases();
}
