/*
 * Getter for the audio bytes that a response carries.
 */
package com.evrovan.speech.oggopus.components;

interface IStreamingProcessResponseAttributes {
    byte[] getAudioContent();
}
