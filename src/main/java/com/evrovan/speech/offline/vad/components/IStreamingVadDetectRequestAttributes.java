/*
 * Read side of a request; in the holder both parts are null until set or merged.
 */
package com.evrovan.speech.offline.vad.components;

interface IStreamingVadDetectRequestAttributes {
    StreamingVadDetectConfig getStreamingVadDetectConfig();

    StreamingVadDetectInput getStreamingVadDetectInput();
}
