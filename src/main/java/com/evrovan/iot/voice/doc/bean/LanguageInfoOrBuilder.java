package com.evrovan.iot.voice.doc.bean;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by LanguageInfo and its Builder, so code can accept either. String getters
 * never return null: an unset field reads as the empty string, so callers cannot tell "unset" from
 * "set to empty" through this interface. The list getters return an empty list when nothing was
 * added, never null. Index-based getters such as getFields(int) and getFlags(int) throw when the
 * index is outside 0 to count minus one. Each *Bytes getter returns the UTF-8 encoding of the same
 * value, so its length in bytes can exceed the character count: a two-character Chinese value such
 * as the one described for laughter_desc yields six bytes.
 */
public interface LanguageInfoOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string code = 1;</code>
     * @return The code.
     */
    String getCode();
    /**
     * <code>string code = 1;</code>
     * @return The bytes for code.
     */
    ByteString
    getCodeBytes();

    /**
     * <code>string name = 2;</code>
     * @return The name.
     */
    String getName();
    /**
     * <code>string name = 2;</code>
     * @return The bytes for name.
     */
    ByteString
    getNameBytes();

    /**
     * <code>string short_name = 3;</code>
     * @return The shortName.
     */
    String getShortName();
    /**
     * <code>string short_name = 3;</code>
     * @return The bytes for shortName.
     */
    ByteString
    getShortNameBytes();

    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     * @return The laughterDesc.
     */
    String getLaughterDesc();
    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     * @return The bytes for laughterDesc.
     */
    ByteString
    getLaughterDescBytes();

    /**
     * <code>string s_short_name = 5;</code>
     * @return The sShortName.
     */
    String getSShortName();
    /**
     * <code>string s_short_name = 5;</code>
     * @return The bytes for sShortName.
     */
    ByteString
    getSShortNameBytes();

    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     * @return The applauseDesc.
     */
    String getApplauseDesc();
    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     * @return The bytes for applauseDesc.
     */
    ByteString
    getApplauseDescBytes();

    /**
     * <code>repeated string fields = 7;</code>
     * @return A list containing the fields.
     */
    List<String>
    getFieldsList();
    /**
     * <code>repeated string fields = 7;</code>
     * @return The count of fields.
     */
    int getFieldsCount();
    /**
     * <code>repeated string fields = 7;</code>
     * @param index The index of the element to return.
     * @return The fields at the given index.
     */
    String getFields(int index);
    /**
     * <code>repeated string fields = 7;</code>
     * @param index The index of the value to return.
     * @return The bytes of the fields at the given index.
     */
    ByteString
    getFieldsBytes(int index);

    /**
     * <code>repeated string flags = 8;</code>
     * @return A list containing the flags.
     */
    List<String>
    getFlagsList();
    /**
     * <code>repeated string flags = 8;</code>
     * @return The count of flags.
     */
    int getFlagsCount();
    /**
     * <code>repeated string flags = 8;</code>
     * @param index The index of the element to return.
     * @return The flags at the given index.
     */
    String getFlags(int index);
    /**
     * <code>repeated string flags = 8;</code>
     * @param index The index of the value to return.
     * @return The bytes of the flags at the given index.
     */
    ByteString
    getFlagsBytes(int index);
}
