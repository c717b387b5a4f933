package com.evrovan.speech.asr.v1;

/**
 * Read-only view shared by the NonSpeechSoundInfo message and its builder: the start and end of
 * one detected non-speech sound plus its type name.
 */
public interface NonSpeechSoundInfoOrBuilder extends
    com.google.protobuf.MessageOrBuilder {

  /**
   * <pre>
   * 检测到的非语音声音开始时间
   * </pre>
   *
   * <code>.google.protobuf.Duration start_time = 1;</code>
   * @return Whether the startTime field is set.
   */
  boolean hasStartTime();
  /**
   * <pre>
   * 检测到的非语音声音开始时间
   * </pre>
   *
   * <code>.google.protobuf.Duration start_time = 1;</code>
   * @return The startTime.
   */
  com.google.protobuf.Duration getStartTime();
  /**
   * <pre>
   * 检测到的非语音声音开始时间
   * </pre>
   *
   * <code>.google.protobuf.Duration start_time = 1;</code>
   */
  com.google.protobuf.DurationOrBuilder getStartTimeOrBuilder();

  /**
   * <pre>
   * 检测到的非语音声音结束时间
   * </pre>
   *
   * <code>.google.protobuf.Duration end_time = 2;</code>
   * @return Whether the endTime field is set.
   */
  boolean hasEndTime();
  /**
   * <pre>
   * 检测到的非语音声音结束时间
   * </pre>
   *
   * <code>.google.protobuf.Duration end_time = 2;</code>
   * @return The endTime.
   */
  com.google.protobuf.Duration getEndTime();
  /**
   * <pre>
   * 检测到的非语音声音结束时间
   * </pre>
   *
   * <code>.google.protobuf.Duration end_time = 2;</code>
   */
  com.google.protobuf.DurationOrBuilder getEndTimeOrBuilder();

  /**
   * <pre>
   * 检测到的非语音声音类型
   * </pre>
   *
   * <code>string sound_type = 3;</code>
   * @return The soundType.
   */
  String getSoundType();
  /**
   * <pre>
   * 检测到的非语音声音类型
   * </pre>
   *
   * <code>string sound_type = 3;</code>
   * @return The bytes for soundType.
   */
  com.google.protobuf.ByteString getSoundTypeBytes();
}
