/*
 * Setters GRPCToAnyImpl uses to copy a protobuf Any's type URL and params.
 */
package com.evrovan.speech.asr.components;

interface IGRPCToAny {

    void setTypeUrl(String type);

    void addAllParams(com.google.protobuf.Any any);
}
