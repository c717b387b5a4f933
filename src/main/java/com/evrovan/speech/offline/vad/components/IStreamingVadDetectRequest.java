/*
 * Setters that attach a config and an input to a request; the inner holder stores copies, never
 * the passed objects.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

interface IStreamingVadDetectRequest<T> {

    T setStreamingVadDetectConfig(@NonNull StreamingVadDetectConfig streamingVadDetectConfig);

    T setStreamingVadDetectInput(@NonNull StreamingVadDetectInput streamingVadDetectInput);

}
