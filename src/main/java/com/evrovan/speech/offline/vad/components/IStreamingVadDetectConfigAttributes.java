/*
 * Read side of the detection config, shared by the config, its Builder and its inner holder.
 */
package com.evrovan.speech.offline.vad.components;

interface IStreamingVadDetectConfigAttributes {

    int getBeginThreshold();

    String getConfigDirectory();

    String getDataDirectory();

    int getEndThreshold();

    int getSampleRate();
}
