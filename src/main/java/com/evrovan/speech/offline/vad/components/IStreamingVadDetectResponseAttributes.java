/*
 * Read side of a detection result, one getter for each of the four setters in
 * IStreamingVadDetectResponse.
 */
package com.evrovan.speech.offline.vad.components;

interface IStreamingVadDetectResponseAttributes {

    byte[] getAudioContent();

    long getDuration();

    int getGroupId();

    boolean getValidWav();
}
