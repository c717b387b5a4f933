/*
 * Getters matching IRecognizer's values, with metadata readable by key or as the whole map.
 */
package com.evrovan.speech.asr.components;

import java.util.HashMap;

interface IRecognizerAttributes {

    String getToken();

    String getAppid();

    String getUuid();

    String getUrl();

    int getPort();

    boolean isSecure();

    StreamingRecognitionConfig getStreamingRecognitionConfig();

    String getMetadata(String key);

    HashMap<String, String> getMetadata();
}
