/*
 * Setters GRPCToWordInfoImpl uses to copy a gRPC word along with its Duration start and end times.
 */
package com.evrovan.speech.asr.components;

import com.google.protobuf.Duration;

interface IGRPCToWordInfo {

    void setStartTime(com.google.protobuf.Duration startTime);

    void setEndTime(Duration endTime);

    void setWord(String value);
}
