/*
 * Setters GRPCToStatusImpl uses to copy a google.rpc Status's code, message and details.
 */
package com.evrovan.speech.asr.components;

import com.google.protobuf.Any;

import java.util.List;

interface IGRPCToStatus {

    void setCode(int value);

    void setMessage(String value);

    void addAllDetails(List<Any> values);
}
