/*
 * Adds a group of phrases and returns T; the phrases argument must not be null.
 */
package com.evrovan.speech.asr.components;

import androidx.annotation.NonNull;

interface ISpeechContext<T> {
    T addAllPhrases(@NonNull Iterable<String> phrases);
}
