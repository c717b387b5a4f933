/*
 * Setters for recognition metadata, microphone distance and recording device name, each returning
 * T.
 */
package com.evrovan.speech.asr.components;

interface IRecognitionMetadata<T> {
    T setMicrophoneDistance(RecognitionMetadata.MicrophoneDistance microphoneDistance);

    T setRecordingDeviceName(String recordingDeviceName);
}
