/*
 * Getters matching IRecognitionMetadata's two setters: microphone distance and recording device
 * name.
 */
package com.evrovan.speech.asr.components;

interface IRecognitionMetadataAttributes {
    RecognitionMetadata.MicrophoneDistance getMicrophoneDistance();

    String getRecordingDeviceName();
}
