/*
 * Setters for a detection result: audio bytes, a duration, a group id and a validity flag; T is
 * the chaining return type.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

interface IStreamingVadDetectResponse<T> {

    T setAudioContent(@NonNull byte[] audioContent);

    T setDuration(long durationMs);

    T setGroupId(int groupId);

    T setValidWav(boolean validWav);
}
