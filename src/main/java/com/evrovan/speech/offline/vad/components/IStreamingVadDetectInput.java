/*
 * Setters for the per-call detection input; T is the Builder for chaining, or Void in the inner
 * holder, which copies audio and clamps the slice time.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

import java.util.HashMap;

public interface IStreamingVadDetectInput<T> {

    T addExtraConfig(@NonNull String name, Object value);

    T setAudioContent(@NonNull byte[] audioContent);

    T setExtraConfigs(@NonNull HashMap<String, Object> extraConfigs);

    T setForceSliceTime(int time);

    T setSilenceNumForEos(int sileceEosSilenceTime);
}
