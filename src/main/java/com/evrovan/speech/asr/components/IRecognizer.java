/*
 * Setters, each returning T, for token, appid, uuid, url, port, the secure flag, the streaming
 * config and string metadata pairs added singly or from a map.
 */
package com.evrovan.speech.asr.components;

import java.util.HashMap;

interface IRecognizer<T> {
    T setToken(String value);

    T setAppid(String value);

    T setUuid(String value);

    T setUrl(String value);

    T setPort(int value);

    T setSecure(boolean value);

    T setStreamingRecognitionConfig(StreamingRecognitionConfig value);

    T addMetadata(String key, String value);

    T addMetadata(HashMap<String, String> metadata);

}
