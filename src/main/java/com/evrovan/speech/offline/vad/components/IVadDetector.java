/*
 * Lets a detector take a detection config; T is what the setter returns for chaining.
 */
package com.evrovan.speech.offline.vad.components;

interface IVadDetector<T> {
    T setStreamingVadDetectConfig(StreamingVadDetectConfig config);
}
