package com.evrovan.iot.voice.doc.bean;

/**
 * Read-only view shared by LanguageResult and its Builder; on the Builder the list getters return
 * unmodifiable views, so callers must change languages and fields through Builder methods, which
 * copy the instance before writing.
 */
public interface LanguageResultOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string version = 1;</code>
   * @return The version.
   */
  java.lang.String getVersion();
  /**
   * <code>string version = 1;</code>
   * @return The bytes for version.
   */
  com.google.protobuf.ByteString
      getVersionBytes();

  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
  java.util.List<LanguageInfo> 
      getLanguagesList();
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
   LanguageInfo getLanguages(int index);
  /**
   * <code>repeated LanguageInfo languages = 2;</code>
   */
   int getLanguagesCount();

  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
  java.util.List<LanguageField> 
      getFieldsList();
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
   LanguageField getFields(int index);
  /**
   * <code>repeated LanguageField fields = 3;</code>
   */
   int getFieldsCount();
}
