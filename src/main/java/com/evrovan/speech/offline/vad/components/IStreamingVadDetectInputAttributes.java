/*
 * Read side of the detection input, shared by the input, its Builder and its inner holder.
 */
package com.evrovan.speech.offline.vad.components;

import androidx.annotation.NonNull;

import java.util.HashMap;

interface IStreamingVadDetectInputAttributes {

    byte[] getAudioContent();

    Object getExtraConfig(@NonNull String name);

    HashMap<String, Object> getExtraConfigs();

    int getForceSliceTime();

    int getSilenceNumForEos();
}
