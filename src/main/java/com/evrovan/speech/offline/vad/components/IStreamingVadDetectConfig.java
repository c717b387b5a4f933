/*
 * Write side of the detection config; T is what each setter returns: the Builder for chaining, or
 * Void in the inner holder.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

interface IStreamingVadDetectConfig<T> {
    T setBeginThreshold(int threshold);

    T setConfigDirectory(@NonNull String configPath);

    T setDataDirectory(@NonNull String dataPath);

    T setEndThreshold(int threshold);

    T setSampleRate(int sampleRate);

}
