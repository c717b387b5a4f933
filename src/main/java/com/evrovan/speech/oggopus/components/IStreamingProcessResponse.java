/*
 * Setter for a response's audio bytes, returning T so builders can chain.
 */
package com.evrovan.speech.oggopus.components;

import androidx.annotation.NonNull;

interface IStreamingProcessResponse<T> {
    T setAudioContent(@NonNull byte[] audioContent);
}
