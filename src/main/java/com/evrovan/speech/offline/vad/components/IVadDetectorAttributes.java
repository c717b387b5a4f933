/*
 * Read side of a detector, giving back its detection config.
 */
package com.evrovan.speech.offline.vad.components;

interface IVadDetectorAttributes {
    StreamingVadDetectConfig getStreamingVadDetectConfig();
}
