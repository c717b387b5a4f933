package com.evrovan.iot.voice.doc.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class LanguageInfo extends
        com.google.protobuf.GeneratedMessageLite<
                LanguageInfo, LanguageInfo.Builder> implements
        LanguageInfoOrBuilder {
    private LanguageInfo() {
        code_ = "";
        name_ = "";
        shortName_ = "";
        laughterDesc_ = "";
        sShortName_ = "";
        applauseDesc_ = "";
        fields_ = emptyProtobufList();
        flags_ = emptyProtobufList();
    }

    public static final int CODE_FIELD_NUMBER = 1;
    private String code_;
    /**
     * <code>string code = 1;</code>
     * @return The code.
     */
    @Override
    public String getCode() {
        return code_;
    }
    /**
     * <code>string code = 1;</code>
     * @return The bytes for code.
     */
    @Override
    public ByteString
    getCodeBytes() {
        return ByteString.copyFromUtf8(code_);
    }
    /**
     * <code>string code = 1;</code>
     * @param value The code to set.
     */
    private void setCode(
            String value) {
        value.getClass();

        code_ = value;
    }
    /**
     * <code>string code = 1;</code>
     */
    private void clearCode() {

        code_ = getDefaultInstance().getCode();
    }
    /**
     * <code>string code = 1;</code>
     * @param value The bytes for code to set.
     */
    private void setCodeBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        code_ = value.toStringUtf8();

    }

    public static final int NAME_FIELD_NUMBER = 2;
    private String name_;
    /**
     * <code>string name = 2;</code>
     * @return The name.
     */
    @Override
    public String getName() {
        return name_;
    }
    /**
     * <code>string name = 2;</code>
     * @return The bytes for name.
     */
    @Override
    public ByteString
    getNameBytes() {
        return ByteString.copyFromUtf8(name_);
    }
    /**
     * <code>string name = 2;</code>
     * @param value The name to set.
     */
    private void setName(
            String value) {
        value.getClass();

        name_ = value;
    }
    /**
     * <code>string name = 2;</code>
     */
    private void clearName() {

        name_ = getDefaultInstance().getName();
    }
    /**
     * <code>string name = 2;</code>
     * @param value The bytes for name to set.
     */
    private void setNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        name_ = value.toStringUtf8();

    }

    public static final int SHORT_NAME_FIELD_NUMBER = 3;
    private String shortName_;
    /**
     * <code>string short_name = 3;</code>
     * @return The shortName.
     */
    @Override
    public String getShortName() {
        return shortName_;
    }
    /**
     * <code>string short_name = 3;</code>
     * @return The bytes for shortName.
     */
    @Override
    public ByteString
    getShortNameBytes() {
        return ByteString.copyFromUtf8(shortName_);
    }
    /**
     * <code>string short_name = 3;</code>
     * @param value The shortName to set.
     */
    private void setShortName(
            String value) {
        value.getClass();

        shortName_ = value;
    }
    /**
     * <code>string short_name = 3;</code>
     */
    private void clearShortName() {

        shortName_ = getDefaultInstance().getShortName();
    }
    /**
     * <code>string short_name = 3;</code>
     * @param value The bytes for shortName to set.
     */
    private void setShortNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        shortName_ = value.toStringUtf8();

    }

    public static final int LAUGHTER_DESC_FIELD_NUMBER = 4;
    private String laughterDesc_;
    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     * @return The laughterDesc.
     */
    @Override
    public String getLaughterDesc() {
        return laughterDesc_;
    }
    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     * @return The bytes for laughterDesc.
     */
    @Override
    public ByteString
    getLaughterDescBytes() {
        return ByteString.copyFromUtf8(laughterDesc_);
    }
    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     * @param value The laughterDesc to set.
     */
    private void setLaughterDesc(
            String value) {
        value.getClass();

        laughterDesc_ = value;
    }
    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     */
    private void clearLaughterDesc() {

        laughterDesc_ = getDefaultInstance().getLaughterDesc();
    }
    /**
     * <pre>
     * 笑声
     * </pre>
     *
     * <code>string laughter_desc = 4;</code>
     * @param value The bytes for laughterDesc to set.
     */
    private void setLaughterDescBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        laughterDesc_ = value.toStringUtf8();

    }

    public static final int S_SHORT_NAME_FIELD_NUMBER = 5;
    private String sShortName_;
    /**
     * <code>string s_short_name = 5;</code>
     * @return The sShortName.
     */
    @Override
    public String getSShortName() {
        return sShortName_;
    }
    /**
     * <code>string s_short_name = 5;</code>
     * @return The bytes for sShortName.
     */
    @Override
    public ByteString
    getSShortNameBytes() {
        return ByteString.copyFromUtf8(sShortName_);
    }
    /**
     * <code>string s_short_name = 5;</code>
     * @param value The sShortName to set.
     */
    private void setSShortName(
            String value) {
        value.getClass();

        sShortName_ = value;
    }
    /**
     * <code>string s_short_name = 5;</code>
     */
    private void clearSShortName() {

        sShortName_ = getDefaultInstance().getSShortName();
    }
    /**
     * <code>string s_short_name = 5;</code>
     * @param value The bytes for sShortName to set.
     */
    private void setSShortNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        sShortName_ = value.toStringUtf8();

    }

    public static final int APPLAUSE_DESC_FIELD_NUMBER = 6;
    private String applauseDesc_;
    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     * @return The applauseDesc.
     */
    @Override
    public String getApplauseDesc() {
        return applauseDesc_;
    }
    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     * @return The bytes for applauseDesc.
     */
    @Override
    public ByteString
    getApplauseDescBytes() {
        return ByteString.copyFromUtf8(applauseDesc_);
    }
    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     * @param value The applauseDesc to set.
     */
    private void setApplauseDesc(
            String value) {
        value.getClass();

        applauseDesc_ = value;
    }
    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     */
    private void clearApplauseDesc() {

        applauseDesc_ = getDefaultInstance().getApplauseDesc();
    }
    /**
     * <pre>
     * 掌声
     * </pre>
     *
     * <code>string applause_desc = 6;</code>
     * @param value The bytes for applauseDesc to set.
     */
    private void setApplauseDescBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        applauseDesc_ = value.toStringUtf8();

    }

    public static final int FIELDS_FIELD_NUMBER = 7;
    private Internal.ProtobufList<String> fields_;
    /**
     * <code>repeated string fields = 7;</code>
     * @return A list containing the fields.
     */
    @Override
    public List<String>
    getFieldsList() {
        return fields_;
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @return The count of fields.
     */
    @Override
    public int getFieldsCount() {
        return fields_.size();
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @param index The index of the element to return.
     * @return The fields at the given index.
     */
    @Override
    public String getFields(int index) {
        return fields_.get(index);
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @param index The index of the value to return.
     * @return The bytes of the fields at the given index.
     */
    @Override
    public ByteString
    getFieldsBytes(int index) {
        return ByteString.copyFromUtf8(
                fields_.get(index));
    }
    private void ensureFieldsIsMutable() {
        Internal.ProtobufList<String> tmp = fields_;
        if (!tmp.isModifiable()) {
            fields_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @param index The index to set the value at.
     * @param value The fields to set.
     */
    private void setFields(
            int index, String value) {
        value.getClass();
        ensureFieldsIsMutable();
        fields_.set(index, value);
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @param value The fields to add.
     */
    private void addFields(
            String value) {
        value.getClass();
        ensureFieldsIsMutable();
        fields_.add(value);
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @param values The fields to add.
     */
    private void addAllFields(
            Iterable<String> values) {
        ensureFieldsIsMutable();
        AbstractMessageLite.addAll(
                values, fields_);
    }
    /**
     * <code>repeated string fields = 7;</code>
     */
    private void clearFields() {
        fields_ = emptyProtobufList();
    }
    /**
     * <code>repeated string fields = 7;</code>
     * @param value The bytes of the fields to add.
     */
    private void addFieldsBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        ensureFieldsIsMutable();
        fields_.add(value.toStringUtf8());
    }

    public static final int FLAGS_FIELD_NUMBER = 8;
    private Internal.ProtobufList<String> flags_;
    /**
     * <code>repeated string flags = 8;</code>
     * @return A list containing the flags.
     */
    @Override
    public List<String>
    getFlagsList() {
        return flags_;
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @return The count of flags.
     */
    @Override
    public int getFlagsCount() {
        return flags_.size();
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @param index The index of the element to return.
     * @return The flags at the given index.
     */
    @Override
    public String getFlags(int index) {
        return flags_.get(index);
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @param index The index of the value to return.
     * @return The bytes of the flags at the given index.
     */
    @Override
    public ByteString
    getFlagsBytes(int index) {
        return ByteString.copyFromUtf8(
                flags_.get(index));
    }
    private void ensureFlagsIsMutable() {
        Internal.ProtobufList<String> tmp = flags_;
        if (!tmp.isModifiable()) {
            flags_ =
                    com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
        }
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @param index The index to set the value at.
     * @param value The flags to set.
     */
    private void setFlags(
            int index, String value) {
        value.getClass();
        ensureFlagsIsMutable();
        flags_.set(index, value);
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @param value The flags to add.
     */
    private void addFlags(
            String value) {
        value.getClass();
        ensureFlagsIsMutable();
        flags_.add(value);
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @param values The flags to add.
     */
    private void addAllFlags(
            Iterable<String> values) {
        ensureFlagsIsMutable();
        AbstractMessageLite.addAll(
                values, flags_);
    }
    /**
     * <code>repeated string flags = 8;</code>
     */
    private void clearFlags() {
        flags_ = emptyProtobufList();
    }
    /**
     * <code>repeated string flags = 8;</code>
     * @param value The bytes of the flags to add.
     */
    private void addFlagsBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        ensureFlagsIsMutable();
        flags_.add(value.toStringUtf8());
    }

    public static LanguageInfo parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static LanguageInfo parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LanguageInfo parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static LanguageInfo parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LanguageInfo parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static LanguageInfo parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LanguageInfo parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static LanguageInfo parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LanguageInfo parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static LanguageInfo parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LanguageInfo parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static LanguageInfo parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(LanguageInfo prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    LanguageInfo, Builder> implements
            LanguageInfoOrBuilder {
        // Construct using com.evrovan.iot.voice.doc.bean.LanguageInfo.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string code = 1;</code>
         * @return The code.
         */
        @Override
        public String getCode() {
            return instance.getCode();
        }
        /**
         * <code>string code = 1;</code>
         * @return The bytes for code.
         */
        @Override
        public ByteString
        getCodeBytes() {
            return instance.getCodeBytes();
        }
        /**
         * <code>string code = 1;</code>
         * @param value The code to set.
         * @return This builder for chaining.
         */
        public Builder setCode(
                String value) {
            copyOnWrite();
            instance.setCode(value);
            return this;
        }
        /**
         * <code>string code = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearCode() {
            copyOnWrite();
            instance.clearCode();
            return this;
        }
        /**
         * <code>string code = 1;</code>
         * @param value The bytes for code to set.
         * @return This builder for chaining.
         */
        public Builder setCodeBytes(
                ByteString value) {
            copyOnWrite();
            instance.setCodeBytes(value);
            return this;
        }

        /**
         * <code>string name = 2;</code>
         * @return The name.
         */
        @Override
        public String getName() {
            return instance.getName();
        }
        /**
         * <code>string name = 2;</code>
         * @return The bytes for name.
         */
        @Override
        public ByteString
        getNameBytes() {
            return instance.getNameBytes();
        }
        /**
         * <code>string name = 2;</code>
         * @param value The name to set.
         * @return This builder for chaining.
         */
        public Builder setName(
                String value) {
            copyOnWrite();
            instance.setName(value);
            return this;
        }
        /**
         * <code>string name = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearName() {
            copyOnWrite();
            instance.clearName();
            return this;
        }
        /**
         * <code>string name = 2;</code>
         * @param value The bytes for name to set.
         * @return This builder for chaining.
         */
        public Builder setNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setNameBytes(value);
            return this;
        }

        /**
         * <code>string short_name = 3;</code>
         * @return The shortName.
         */
        @Override
        public String getShortName() {
            return instance.getShortName();
        }
        /**
         * <code>string short_name = 3;</code>
         * @return The bytes for shortName.
         */
        @Override
        public ByteString
        getShortNameBytes() {
            return instance.getShortNameBytes();
        }
        /**
         * <code>string short_name = 3;</code>
         * @param value The shortName to set.
         * @return This builder for chaining.
         */
        public Builder setShortName(
                String value) {
            copyOnWrite();
            instance.setShortName(value);
            return this;
        }
        /**
         * <code>string short_name = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearShortName() {
            copyOnWrite();
            instance.clearShortName();
            return this;
        }
        /**
         * <code>string short_name = 3;</code>
         * @param value The bytes for shortName to set.
         * @return This builder for chaining.
         */
        public Builder setShortNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setShortNameBytes(value);
            return this;
        }

        /**
         * <pre>
         * 笑声
         * </pre>
         *
         * <code>string laughter_desc = 4;</code>
         * @return The laughterDesc.
         */
        @Override
        public String getLaughterDesc() {
            return instance.getLaughterDesc();
        }
        /**
         * <pre>
         * 笑声
         * </pre>
         *
         * <code>string laughter_desc = 4;</code>
         * @return The bytes for laughterDesc.
         */
        @Override
        public ByteString
        getLaughterDescBytes() {
            return instance.getLaughterDescBytes();
        }
        /**
         * <pre>
         * 笑声
         * </pre>
         *
         * <code>string laughter_desc = 4;</code>
         * @param value The laughterDesc to set.
         * @return This builder for chaining.
         */
        public Builder setLaughterDesc(
                String value) {
            copyOnWrite();
            instance.setLaughterDesc(value);
            return this;
        }
        /**
         * <pre>
         * 笑声
         * </pre>
         *
         * <code>string laughter_desc = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearLaughterDesc() {
            copyOnWrite();
            instance.clearLaughterDesc();
            return this;
        }
        /**
         * <pre>
         * 笑声
         * </pre>
         *
         * <code>string laughter_desc = 4;</code>
         * @param value The bytes for laughterDesc to set.
         * @return This builder for chaining.
         */
        public Builder setLaughterDescBytes(
                ByteString value) {
            copyOnWrite();
            instance.setLaughterDescBytes(value);
            return this;
        }

        /**
         * <code>string s_short_name = 5;</code>
         * @return The sShortName.
         */
        @Override
        public String getSShortName() {
            return instance.getSShortName();
        }
        /**
         * <code>string s_short_name = 5;</code>
         * @return The bytes for sShortName.
         */
        @Override
        public ByteString
        getSShortNameBytes() {
            return instance.getSShortNameBytes();
        }
        /**
         * <code>string s_short_name = 5;</code>
         * @param value The sShortName to set.
         * @return This builder for chaining.
         */
        public Builder setSShortName(
                String value) {
            copyOnWrite();
            instance.setSShortName(value);
            return this;
        }
        /**
         * <code>string s_short_name = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearSShortName() {
            copyOnWrite();
            instance.clearSShortName();
            return this;
        }
        /**
         * <code>string s_short_name = 5;</code>
         * @param value The bytes for sShortName to set.
         * @return This builder for chaining.
         */
        public Builder setSShortNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setSShortNameBytes(value);
            return this;
        }

        /**
         * <pre>
         * 掌声
         * </pre>
         *
         * <code>string applause_desc = 6;</code>
         * @return The applauseDesc.
         */
        @Override
        public String getApplauseDesc() {
            return instance.getApplauseDesc();
        }
        /**
         * <pre>
         * 掌声
         * </pre>
         *
         * <code>string applause_desc = 6;</code>
         * @return The bytes for applauseDesc.
         */
        @Override
        public ByteString
        getApplauseDescBytes() {
            return instance.getApplauseDescBytes();
        }
        /**
         * <pre>
         * 掌声
         * </pre>
         *
         * <code>string applause_desc = 6;</code>
         * @param value The applauseDesc to set.
         * @return This builder for chaining.
         */
        public Builder setApplauseDesc(
                String value) {
            copyOnWrite();
            instance.setApplauseDesc(value);
            return this;
        }
        /**
         * <pre>
         * 掌声
         * </pre>
         *
         * <code>string applause_desc = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearApplauseDesc() {
            copyOnWrite();
            instance.clearApplauseDesc();
            return this;
        }
        /**
         * <pre>
         * 掌声
         * </pre>
         *
         * <code>string applause_desc = 6;</code>
         * @param value The bytes for applauseDesc to set.
         * @return This builder for chaining.
         */
        public Builder setApplauseDescBytes(
                ByteString value) {
            copyOnWrite();
            instance.setApplauseDescBytes(value);
            return this;
        }

        /**
         * <code>repeated string fields = 7;</code>
         * @return A list containing the fields.
         */
        @Override
        public List<String>
        getFieldsList() {
            return Collections.unmodifiableList(
                    instance.getFieldsList());
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @return The count of fields.
         */
        @Override
        public int getFieldsCount() {
            return instance.getFieldsCount();
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @param index The index of the element to return.
         * @return The fields at the given index.
         */
        @Override
        public String getFields(int index) {
            return instance.getFields(index);
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @param index The index of the value to return.
         * @return The bytes of the fields at the given index.
         */
        @Override
        public ByteString
        getFieldsBytes(int index) {
            return instance.getFieldsBytes(index);
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @param index The index to set the value at.
         * @param value The fields to set.
         * @return This builder for chaining.
         */
        public Builder setFields(
                int index, String value) {
            copyOnWrite();
            instance.setFields(index, value);
            return this;
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @param value The fields to add.
         * @return This builder for chaining.
         */
        public Builder addFields(
                String value) {
            copyOnWrite();
            instance.addFields(value);
            return this;
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @param values The fields to add.
         * @return This builder for chaining.
         */
        public Builder addAllFields(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllFields(values);
            return this;
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearFields() {
            copyOnWrite();
            instance.clearFields();
            return this;
        }
        /**
         * <code>repeated string fields = 7;</code>
         * @param value The bytes of the fields to add.
         * @return This builder for chaining.
         */
        public Builder addFieldsBytes(
                ByteString value) {
            copyOnWrite();
            instance.addFieldsBytes(value);
            return this;
        }

        /**
         * <code>repeated string flags = 8;</code>
         * @return A list containing the flags.
         */
        @Override
        public List<String>
        getFlagsList() {
            return Collections.unmodifiableList(
                    instance.getFlagsList());
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @return The count of flags.
         */
        @Override
        public int getFlagsCount() {
            return instance.getFlagsCount();
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @param index The index of the element to return.
         * @return The flags at the given index.
         */
        @Override
        public String getFlags(int index) {
            return instance.getFlags(index);
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @param index The index of the value to return.
         * @return The bytes of the flags at the given index.
         */
        @Override
        public ByteString
        getFlagsBytes(int index) {
            return instance.getFlagsBytes(index);
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @param index The index to set the value at.
         * @param value The flags to set.
         * @return This builder for chaining.
         */
        public Builder setFlags(
                int index, String value) {
            copyOnWrite();
            instance.setFlags(index, value);
            return this;
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @param value The flags to add.
         * @return This builder for chaining.
         */
        public Builder addFlags(
                String value) {
            copyOnWrite();
            instance.addFlags(value);
            return this;
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @param values The flags to add.
         * @return This builder for chaining.
         */
        public Builder addAllFlags(
                Iterable<String> values) {
            copyOnWrite();
            instance.addAllFlags(values);
            return this;
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearFlags() {
            copyOnWrite();
            instance.clearFlags();
            return this;
        }
        /**
         * <code>repeated string flags = 8;</code>
         * @param value The bytes of the flags to add.
         * @return This builder for chaining.
         */
        public Builder addFlagsBytes(
                ByteString value) {
            copyOnWrite();
            instance.addFlagsBytes(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new LanguageInfo();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "code_",
                        "name_",
                        "shortName_",
                        "laughterDesc_",
                        "sShortName_",
                        "applauseDesc_",
                        "fields_",
                        "flags_",
                };
                String info =
                        "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0002\u0000\u0001\u0208\u0002\u0208\u0003" +
                                "\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u021a\b\u021a";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<LanguageInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (LanguageInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<LanguageInfo>(
                                            DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            case GET_MEMOIZED_IS_INITIALIZED: {
                return (byte) 1;
            }
            case SET_MEMOIZED_IS_INITIALIZED: {
                return null;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final LanguageInfo DEFAULT_INSTANCE;
    static {
        LanguageInfo defaultInstance = new LanguageInfo();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                LanguageInfo.class, defaultInstance);
    }

    public static LanguageInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<LanguageInfo> PARSER;

    public static Parser<LanguageInfo> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
