package com.evrovan.iot.voice.doc.bean;

import com.google.protobuf.GeneratedMessageLite;

public final class LanguageResult extends GeneratedMessageLite<LanguageResult, LanguageResult.Builder>
    implements LanguageResultOrBuilder {
  private LanguageResult() {}
  public static final int VERSION_FIELD_NUMBER = 1;
  private java.lang.String version_ = "";
  /**
   * <code>string version = 1;</code>
   * @return The version.
   */
  @java.lang.Override
  public java.lang.String getVersion() {
    return version_;
  }
  /**
   * <code>string version = 1;</code>
   * @return The bytes for version.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getVersionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(version_);
  }
  /**
   * <code>string version = 1;</code>
   * @param value The version to set.
   */
  private void setVersion(
      java.lang.String value) {
    value.getClass();
    version_ = value;
  }
  /**
   * <code>string version = 1;</code>
   */
  private void clearVersion() {
    
    version_ = getDefaultInstance().getVersion();
  }
  /**
   * <code>string version = 1;</code>
   * @param value The bytes for version to set.
   */
  private void setVersionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    version_ = value.toStringUtf8();
    
  }

  public static final int LANGUAGES_FIELD_NUMBER = 2;
  private com.google.protobuf.Internal.ProtobufList<LanguageInfo> languages_ =
      emptyProtobufList();
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  @java.lang.Override
  public java.util.List<LanguageInfo> getLanguagesList() {
    return languages_;
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  public java.util.List<? extends LanguageInfoOrBuilder> 
      getLanguagesOrBuilderList() {
    return languages_;
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  @java.lang.Override
  public int getLanguagesCount() {
    return languages_.size();
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  @java.lang.Override
  public LanguageInfo getLanguages(int index) {
    return languages_.get(index);
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  public LanguageInfoOrBuilder getLanguagesOrBuilder(
      int index) {
    return languages_.get(index);
  }
  private void ensureLanguagesIsMutable() {
    com.google.protobuf.Internal.ProtobufList<LanguageInfo> tmp = languages_;
    if (!tmp.isModifiable()) {
      languages_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  private void setLanguages(
      int index, LanguageInfo value) {
    value.getClass();
  ensureLanguagesIsMutable();
    languages_.set(index, value);
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  private void addLanguages(LanguageInfo value) {
    value.getClass();
  ensureLanguagesIsMutable();
    languages_.add(value);
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  private void addLanguages(
      int index, LanguageInfo value) {
    value.getClass();
  ensureLanguagesIsMutable();
    languages_.add(index, value);
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  private void addAllLanguages(
      java.lang.Iterable<? extends LanguageInfo> values) {
    ensureLanguagesIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, languages_);
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  private void clearLanguages() {
    languages_ = emptyProtobufList();
  }
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  private void removeLanguages(int index) {
    ensureLanguagesIsMutable();
    languages_.remove(index);
  }

  public static final int FIELDS_FIELD_NUMBER = 3;
  private com.google.protobuf.Internal.ProtobufList<LanguageField> fields_ =
      emptyProtobufList();
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  @java.lang.Override
  public java.util.List<LanguageField> getFieldsList() {
    return fields_;
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  public java.util.List<? extends LanguageFieldOrBuilder> 
      getFieldsOrBuilderList() {
    return fields_;
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  @java.lang.Override
  public int getFieldsCount() {
    return fields_.size();
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  @java.lang.Override
  public LanguageField getFields(int index) {
    return fields_.get(index);
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  public LanguageFieldOrBuilder getFieldsOrBuilder(
      int index) {
    return fields_.get(index);
  }
  private void ensureFieldsIsMutable() {
    com.google.protobuf.Internal.ProtobufList<LanguageField> tmp = fields_;
    if (!tmp.isModifiable()) {
      fields_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  private void setFields(
      int index, LanguageField value) {
    value.getClass();
  ensureFieldsIsMutable();
    fields_.set(index, value);
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  private void addFields(LanguageField value) {
    value.getClass();
  ensureFieldsIsMutable();
    fields_.add(value);
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  private void addFields(
      int index, LanguageField value) {
    value.getClass();
  ensureFieldsIsMutable();
    fields_.add(index, value);
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  private void addAllFields(
      java.lang.Iterable<? extends LanguageField> values) {
    ensureFieldsIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, fields_);
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  private void clearFields() {
    fields_ = emptyProtobufList();
  }
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  private void removeFields(int index) {
    ensureFieldsIsMutable();
    fields_.remove(index);
  }

  public static LanguageResult parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LanguageResult parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LanguageResult parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LanguageResult parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LanguageResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LanguageResult parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LanguageResult parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LanguageResult parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LanguageResult parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LanguageResult parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LanguageResult parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LanguageResult parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(LanguageResult prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code LanguageResult}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        LanguageResult, Builder> implements
      LanguageResultOrBuilder {
    // Construct using LanguageResult.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string version = 1;</code>
     * @return The version.
     */
    @java.lang.Override
    public java.lang.String getVersion() {
      return instance.getVersion();
    }
    /**
     * <code>string version = 1;</code>
     * @return The bytes for version.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getVersionBytes() {
      return instance.getVersionBytes();
    }
    /**
     * <code>string version = 1;</code>
     * @param value The version to set.
     * @return This builder for chaining.
     */
    public Builder setVersion(
        java.lang.String value) {
      copyOnWrite();
      instance.setVersion(value);
      return this;
    }
    /**
     * <code>string version = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearVersion() {
      copyOnWrite();
      instance.clearVersion();
      return this;
    }
    /**
     * <code>string version = 1;</code>
     * @param value The bytes for version to set.
     * @return This builder for chaining.
     */
    public Builder setVersionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setVersionBytes(value);
      return this;
    }

    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    @java.lang.Override
    public java.util.List<LanguageInfo> getLanguagesList() {
      return java.util.Collections.unmodifiableList(
          instance.getLanguagesList());
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    @java.lang.Override
    public int getLanguagesCount() {
      return instance.getLanguagesCount();
    }/**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    @java.lang.Override
    public LanguageInfo getLanguages(int index) {
      return instance.getLanguages(index);
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder setLanguages(
        int index, LanguageInfo value) {
      copyOnWrite();
      instance.setLanguages(index, value);
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder setLanguages(
        int index, LanguageInfo.Builder builderForValue) {
      copyOnWrite();
      instance.setLanguages(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder addLanguages(LanguageInfo value) {
      copyOnWrite();
      instance.addLanguages(value);
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder addLanguages(
        int index, LanguageInfo value) {
      copyOnWrite();
      instance.addLanguages(index, value);
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder addLanguages(
        LanguageInfo.Builder builderForValue) {
      copyOnWrite();
      instance.addLanguages(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder addLanguages(
        int index, LanguageInfo.Builder builderForValue) {
      copyOnWrite();
      instance.addLanguages(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder addAllLanguages(
        java.lang.Iterable<? extends LanguageInfo> values) {
      copyOnWrite();
      instance.addAllLanguages(values);
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder clearLanguages() {
      copyOnWrite();
      instance.clearLanguages();
      return this;
    }
    /**
     * <code>repeated LanguageInfo languages = 2;</code>
     */
    public Builder removeLanguages(int index) {
      copyOnWrite();
      instance.removeLanguages(index);
      return this;
    }

    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    @java.lang.Override
    public java.util.List<LanguageField> getFieldsList() {
      return java.util.Collections.unmodifiableList(
          instance.getFieldsList());
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    @java.lang.Override
    public int getFieldsCount() {
      return instance.getFieldsCount();
    }/**
     * <code>repeated LanguageField fields = 3;</code>
     */
    @java.lang.Override
    public LanguageField getFields(int index) {
      return instance.getFields(index);
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder setFields(
        int index, LanguageField value) {
      copyOnWrite();
      instance.setFields(index, value);
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder setFields(
        int index, LanguageField.Builder builderForValue) {
      copyOnWrite();
      instance.setFields(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder addFields(LanguageField value) {
      copyOnWrite();
      instance.addFields(value);
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder addFields(
        int index, LanguageField value) {
      copyOnWrite();
      instance.addFields(index, value);
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder addFields(
        LanguageField.Builder builderForValue) {
      copyOnWrite();
      instance.addFields(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder addFields(
        int index, LanguageField.Builder builderForValue) {
      copyOnWrite();
      instance.addFields(index,
          builderForValue.build());
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder addAllFields(
        java.lang.Iterable<? extends LanguageField> values) {
      copyOnWrite();
      instance.addAllFields(values);
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder clearFields() {
      copyOnWrite();
      instance.clearFields();
      return this;
    }
    /**
     * <code>repeated LanguageField fields = 3;</code>
     */
    public Builder removeFields(int index) {
      copyOnWrite();
      instance.removeFields(index);
      return this;
    }

  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  public final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new LanguageResult();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "version_",
            "languages_",
            LanguageInfo.class,
            "fields_",
            LanguageField.class,
          };
          java.lang.String info =
              "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0002\u0000\u0001\u0208\u0002\u001b" +
              "\u0003\u001b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<LanguageResult> parser = PARSER;
        if (parser == null) {
          synchronized (LanguageResult.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LanguageResult>(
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


  private static final LanguageResult DEFAULT_INSTANCE;
  static {
    LanguageResult defaultInstance = new LanguageResult();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      LanguageResult.class, defaultInstance);
  }

  public static LanguageResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<LanguageResult> PARSER;

  public static com.google.protobuf.Parser<LanguageResult> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
