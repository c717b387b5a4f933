/*
 * Read side of the sample rate and channel count settings.
 */
package com.evrovan.speech.oggopus.components;

public interface IOggopusProcessorAttributes {
    int getSampleRateHertz();
    int getChannels();
}
