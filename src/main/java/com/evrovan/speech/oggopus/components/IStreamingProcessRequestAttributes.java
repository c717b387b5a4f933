/*
 * Getter for the audio bytes that a request carries.
 */
package com.evrovan.speech.oggopus.components;

interface IStreamingProcessRequestAttributes {
    byte[] getAudioContent();
}
