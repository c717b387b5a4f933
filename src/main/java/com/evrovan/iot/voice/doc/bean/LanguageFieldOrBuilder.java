package com.evrovan.iot.voice.doc.bean;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by LanguageField and its Builder.
 */
public interface LanguageFieldOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string code = 1;</code>
     */
    String getCode();

    /**
     * <code>string name = 2;</code>
     */
    String getName();

    /**
     * <code>string short_name = 3;</code>
     */
    String getShortName();
}
