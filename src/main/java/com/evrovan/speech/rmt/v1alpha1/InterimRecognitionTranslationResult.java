/*
 * An immutable protocol buffer message holds one interim speech result: two int32 indices, a
 * punctuated recognition alternative, a translation response and a boolean flag. A nested Builder
 * collects values and buildPartial copies them into a new message. Bytes come in through PARSER,
 * which runs the private stream constructor to read wire tags into the fields. writeTo and
 * getSerializedSize emit only scalars that differ from their defaults and message fields that are
 * set, followed by any unknown fields kept from parsing. DEFAULT_INSTANCE and PARSER are static
 * singletons that newBuilder, toBuilder and every parseFrom overload rely on.
 */
package com.evrovan.speech.rmt.v1alpha1;

/**
 * <pre>
 * 中间结果
 * </pre>
 *
 * Protobuf type {@code com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult}
 */
public final class InterimRecognitionTranslationResult extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult)
    InterimRecognitionTranslationResultOrBuilder {
private static final long serialVersionUID = 0L;
  // Use InterimRecognitionTranslationResult.newBuilder() to construct.
  private InterimRecognitionTranslationResult(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    // Only Builder.buildPartial calls this; it assigns every field directly right after this call
    // returns, and the superclass constructor records the builder's unknown fields.
    super(builder);
  }
  private InterimRecognitionTranslationResult() {
    // Sets proto3 defaults. The two message fields stay null, which is how "unset" is represented.
    // DEFAULT_INSTANCE is built through this constructor, and the parsing constructor calls it
    // first.
    recognitionIndex_ = 0;
    translationIndex_ = 0;
    isPuncFinal_ = false;
  }

  @java.lang.Override
  public final com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    // Holds whatever the parsing constructor could not match to a known field, assigned in its
    // finally block, or the unknown fields taken from the builder.
    return this.unknownFields;
  }
  private InterimRecognitionTranslationResult(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Starting from defaults means any field absent from the input keeps its default value, since
    // proto3 never writes default scalars.
    this();
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      // The loop runs until readTag returns 0 at end of input, or until the unknown-field handler
      // reports an end-group tag.
      while (!done) {
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 shifted left three bits with wire type 0 (varint): 1 << 3 | 0 = 8.
          case 8: {

            recognitionIndex_ = input.readInt32();
            break;
          }
          // Tag 16 is field 2 as a varint: 2 << 3 | 0 = 16.
          case 16: {

            translationIndex_ = input.readInt32();
            break;
          }
          // Tag 26 is field 3 with wire type 2 (length-delimited): 3 << 3 | 2 = 26.
          case 26: {
            com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.Builder subBuilder = null;
            // If field 3 occurs more than once in the input, the earlier value is kept as a
            // builder so the later one can be merged into it rather than replacing it.
            if (puncResult_ != null) {
              subBuilder = puncResult_.toBuilder();
            }
            puncResult_ = input.readMessage(com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.parser(), extensionRegistry);
            if (subBuilder != null) {
              // Protobuf merge rules apply here: scalars set in the later copy win, and repeated
              // fields are concatenated.
              subBuilder.mergeFrom(puncResult_);
              puncResult_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 34 is field 4, length-delimited: 4 << 3 | 2 = 34. Repeats are merged in the same
          // way as field 3.
          case 34: {
            com.evrovan.speech.mt.v1.TranslateTextResponse.Builder subBuilder = null;
            if (mtResult_ != null) {
              subBuilder = mtResult_.toBuilder();
            }
            mtResult_ = input.readMessage(com.evrovan.speech.mt.v1.TranslateTextResponse.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(mtResult_);
              mtResult_ = subBuilder.buildPartial();
            }

            break;
          }
          // Tag 40 is field 5 as a varint: 5 << 3 | 0 = 40.
          case 40: {

            isPuncFinal_ = input.readBool();
            break;
          }
          default: {
            // Any other tag, including a known field number arriving with an unexpected wire type
            // (field 1 as tag 10, say), is stored in unknownFields so that re-serializing
            // reproduces it. A false return means an end-group tag, which ends this message.
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // Attaches the partly filled message so that Builder.mergeFrom can still merge the fields
      // read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Plain I/O errors are wrapped so that callers see one exception type, and they carry the
      // partial message too.
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message carries the unknown fields
      // collected so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The reflection descriptor for this message type is a static held by RMTProto. The Builder
    // returns the same object.
    return com.evrovan.speech.rmt.v1alpha1.RMTProto.internal_static_sogou_speech_rmt_v1alpha1_InterimRecognitionTranslationResult_descriptor;
  }

  @java.lang.Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table is initialized on first use for this message and builder class pair. The
    // reflective operations inherited from the library, such as Builder.setField, go through it.
    return com.evrovan.speech.rmt.v1alpha1.RMTProto.internal_static_sogou_speech_rmt_v1alpha1_InterimRecognitionTranslationResult_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.class, com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.Builder.class);
  }

  /**
   * Each field-number constant is the number written on the wire in writeTo and mixed into
   * hashCode.
   */
  public static final int RECOGNITION_INDEX_FIELD_NUMBER = 1;
  private int recognitionIndex_;
  /**
   * <pre>
   * 已识别段的序号
   * </pre>
   *
   * <code>int32 recognition_index = 1;</code>
   * @return The recognitionIndex.
   */
  @java.lang.Override
  public int getRecognitionIndex() {
    // Returns 0 when the field was absent from the input, because the parser leaves the default in
    // place.
    return recognitionIndex_;
  }

  public static final int TRANSLATION_INDEX_FIELD_NUMBER = 2;
  private int translationIndex_;
  /**
   * <pre>
   * 已翻译段的序号
   * </pre>
   *
   * <code>int32 translation_index = 2;</code>
   * @return The translationIndex.
   */
  @java.lang.Override
  public int getTranslationIndex() {
    return translationIndex_;
  }

  public static final int PUNC_RESULT_FIELD_NUMBER = 3;
  /**
   * Null means unset. The getter substitutes the default instance so callers never get null, and
   * hasPuncResult is the only way to tell the two apart.
   */
  private com.evrovan.speech.asr.v1.SpeechRecognitionAlternative puncResult_;
  /**
   * <pre>
   * 已识别段 在加入标点后的中间结果
   * </pre>
   *
   * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
   * @return Whether the puncResult field is set.
   */
  @java.lang.Override
  public boolean hasPuncResult() {
    return puncResult_ != null;
  }
  /**
   * <pre>
   * 已识别段 在加入标点后的中间结果
   * </pre>
   *
   * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
   * @return The puncResult.
   */
  @java.lang.Override
  public com.evrovan.speech.asr.v1.SpeechRecognitionAlternative getPuncResult() {
    // An unset field reads as an empty SpeechRecognitionAlternative, which is why presence must be
    // checked with hasPuncResult.
    return puncResult_ == null ? com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.getDefaultInstance() : puncResult_;
  }
  /**
   * <pre>
   * 已识别段 在加入标点后的中间结果
   * </pre>
   *
   * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
   */
  @java.lang.Override
  public com.evrovan.speech.asr.v1.SpeechRecognitionAlternativeOrBuilder getPuncResultOrBuilder() {
    // The message cannot change after building, so the message itself serves as the read-only
    // view.
    return getPuncResult();
  }

  public static final int MT_RESULT_FIELD_NUMBER = 4;
  /**
   * Null means unset, with the same default-instance substitution as puncResult_.
   */
  private com.evrovan.speech.mt.v1.TranslateTextResponse mtResult_;
  /**
   * <pre>
   * 已识别段的机翻结果
   * </pre>
   *
   * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
   * @return Whether the mtResult field is set.
   */
  @java.lang.Override
  public boolean hasMtResult() {
    return mtResult_ != null;
  }
  /**
   * <pre>
   * 已识别段的机翻结果
   * </pre>
   *
   * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
   * @return The mtResult.
   */
  @java.lang.Override
  public com.evrovan.speech.mt.v1.TranslateTextResponse getMtResult() {
    // An unset field reads as an empty TranslateTextResponse, so hasMtResult is needed to detect
    // absence.
    return mtResult_ == null ? com.evrovan.speech.mt.v1.TranslateTextResponse.getDefaultInstance() : mtResult_;
  }
  /**
   * <pre>
   * 已识别段的机翻结果
   * </pre>
   *
   * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
   */
  @java.lang.Override
  public com.evrovan.speech.mt.v1.TranslateTextResponseOrBuilder getMtResultOrBuilder() {
    return getMtResult();
  }

  public static final int IS_PUNC_FINAL_FIELD_NUMBER = 5;
  /**
   * On the wire, false and absent look the same, because writeTo skips false.
   */
  private boolean isPuncFinal_;
  /**
   * <pre>
   * 前情提要中 标点结果是否为合段后的标点结果
   * </pre>
   *
   * <code>bool is_punc_final = 5;</code>
   * @return The isPuncFinal.
   */
  @java.lang.Override
  public boolean getIsPuncFinal() {
    return isPuncFinal_;
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false. This
   * message has no required fields, so only 1 is ever stored.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // There are no required fields or nested checks to run, so the first call stores 1 and returns
    // true.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Proto3 omits scalars equal to their default. With recognitionIndex 5 and everything else
    // default, the output is two bytes, 0x08 0x05, and a reader restores the missing fields as
    // defaults.
    if (recognitionIndex_ != 0) {
      output.writeInt32(1, recognitionIndex_);
    }
    if (translationIndex_ != 0) {
      output.writeInt32(2, translationIndex_);
    }
    // Message fields are written whenever they are set, even if empty. An empty puncResult still
    // costs two bytes: tag 26 and length 0.
    if (puncResult_ != null) {
      output.writeMessage(3, getPuncResult());
    }
    if (mtResult_ != null) {
      output.writeMessage(4, getMtResult());
    }
    // Only true is written, as tag 40 followed by 0x01.
    if (isPuncFinal_ != false) {
      output.writeBool(5, isPuncFinal_);
    }
    // Unknown fields go last, after the known fields in field-number order.
    unknownFields.writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    // memoizedSize starts at -1, so the size is computed once and then reused. That works because
    // the fields cannot change after building.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // These conditions must match writeTo exactly, or the size would disagree with the bytes
    // written. For example, recognitionIndex 300 costs one tag byte plus a two-byte varint, 3 in
    // total, and a negative int32 is sign-extended to a ten-byte varint, 11 bytes with the tag.
    if (recognitionIndex_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(1, recognitionIndex_);
    }
    if (translationIndex_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(2, translationIndex_);
    }
    // computeMessageSize counts the tag, the length prefix and the nested message's own serialized
    // size.
    if (puncResult_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, getPuncResult());
    }
    if (mtResult_ != null) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, getMtResult());
    }
    if (isPuncFinal_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(5, isPuncFinal_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    // Same reference returns true at once. Any other type falls back to the library's
    // descriptor-based comparison.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult)) {
      return super.equals(obj);
    }
    com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult other = (com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult) obj;

    // Scalars are compared by value, so an index that is 0 matches one that was never sent.
    // Message fields are compared by presence first, so an unset puncResult differs from one set
    // to an empty alternative.
    boolean result = true;
    result = result && (getRecognitionIndex()
        == other.getRecognitionIndex());
    result = result && (getTranslationIndex()
        == other.getTranslationIndex());
    result = result && (hasPuncResult() == other.hasPuncResult());
    if (hasPuncResult()) {
      result = result && getPuncResult()
          .equals(other.getPuncResult());
    }
    result = result && (hasMtResult() == other.hasMtResult());
    if (hasMtResult()) {
      result = result && getMtResult()
          .equals(other.getMtResult());
    }
    result = result && (getIsPuncFinal()
        == other.getIsPuncFinal());
    // Two messages parsed from inputs whose unrecognized fields differ are not equal, even if
    // every known field matches.
    result = result && unknownFields.equals(other.unknownFields);
    return result;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 means not yet computed. A hash that happens to come out as 0 is therefore recomputed on
    // each call, but the result is the same each time.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The descriptor hash is mixed in first, then each field's number and value with primes 37 and
    // 53. Message fields are mixed in only when present, which matches equals, so equal messages
    // hash alike.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + RECOGNITION_INDEX_FIELD_NUMBER;
    hash = (53 * hash) + getRecognitionIndex();
    hash = (37 * hash) + TRANSLATION_INDEX_FIELD_NUMBER;
    hash = (53 * hash) + getTranslationIndex();
    if (hasPuncResult()) {
      hash = (37 * hash) + PUNC_RESULT_FIELD_NUMBER;
      hash = (53 * hash) + getPuncResult().hashCode();
    }
    if (hasMtResult()) {
      hash = (37 * hash) + MT_RESULT_FIELD_NUMBER;
      hash = (53 * hash) + getMtResult().hashCode();
    }
    hash = (37 * hash) + IS_PUNC_FINAL_FIELD_NUMBER;
    // hashBoolean maps true and false to fixed integers so the flag can join the arithmetic mix.
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getIsPuncFinal());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // The byte-source overloads delegate to PARSER and report malformed input as
    // InvalidProtocolBufferException. PARSER builds the message through the stream constructor.
    return PARSER.parseFrom(data);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The stream overloads go through parseWithIOException, so read failures surface as
    // IOException instead of being wrapped.
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The delimited form first reads a varint length prefix and parses only that many bytes, so
    // several messages can be read back to back from one stream.
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // toBuilder on the default instance skips merging, so this is simply an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult prototype) {
    // Copies only the prototype's non-default scalars and set message fields, by way of the typed
    // mergeFrom.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // Any other instance is copied into a new builder by merging, so the two can then change
    // independently.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  public Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    // A parent is passed when this message sits inside another message's builder, so that edits
    // here are reported upward through onChanged.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * 中间结果
   * </pre>
   *
   * Protobuf type {@code com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult)
      com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResultOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Same descriptor the message class returns.
      return com.evrovan.speech.rmt.v1alpha1.RMTProto.internal_static_sogou_speech_rmt_v1alpha1_InterimRecognitionTranslationResult_descriptor;
    }

    @java.lang.Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Same accessor table as the message class, initialized for this class pair on first use.
      return com.evrovan.speech.rmt.v1alpha1.RMTProto.internal_static_sogou_speech_rmt_v1alpha1_InterimRecognitionTranslationResult_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.class, com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.Builder.class);
    }

    // Construct using com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      // A parented builder reports its changes to the enclosing builder.
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @java.lang.Override
    public Builder clear() {
      // super.clear resets the unknown fields. The lines that follow restore each field to its
      // default.
      super.clear();
      recognitionIndex_ = 0;

      translationIndex_ = 0;

      // Both branches null the message. The second also drops the nested builder, so later
      // getPuncResultBuilder calls start from an empty value and not the old one.
      if (puncResultBuilder_ == null) {
        puncResult_ = null;
      } else {
        puncResult_ = null;
        puncResultBuilder_ = null;
      }
      // Same reset for the translation field and its nested builder.
      if (mtResultBuilder_ == null) {
        mtResult_ = null;
      } else {
        mtResult_ = null;
        mtResultBuilder_ = null;
      }
      isPuncFinal_ = false;

      return this;
    }

    @java.lang.Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      // Returns the static descriptor shared with the message class.
      return com.evrovan.speech.rmt.v1alpha1.RMTProto.internal_static_sogou_speech_rmt_v1alpha1_InterimRecognitionTranslationResult_descriptor;
    }

    @java.lang.Override
    public com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult getDefaultInstanceForType() {
      // The builder's type default is the shared DEFAULT_INSTANCE.
      return com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.getDefaultInstance();
    }

    @java.lang.Override
    public com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult build() {
      // isInitialized always returns true for this message, so build behaves like buildPartial and
      // never throws here.
      com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult buildPartial() {
      // Each field is copied into the new message. A nested builder, when one exists, is built
      // into a message at this point.
      com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult result = new com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult(this);
      result.recognitionIndex_ = recognitionIndex_;
      result.translationIndex_ = translationIndex_;
      if (puncResultBuilder_ == null) {
        result.puncResult_ = puncResult_;
      } else {
        result.puncResult_ = puncResultBuilder_.build();
      }
      if (mtResultBuilder_ == null) {
        result.mtResult_ = mtResult_;
      } else {
        result.mtResult_ = mtResultBuilder_.build();
      }
      result.isPuncFinal_ = isPuncFinal_;
      // Notifies the library that the builder's current state has been built. This matters for
      // builders nested in a parent.
      onBuilt();
      return result;
    }

    @java.lang.Override
    public Builder clone() {
      // Copies the builder so the clone and the original can be edited separately.
      return super.clone();
    }
    @java.lang.Override
    public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      // The reflective overrides only narrow the return type to Builder and otherwise use the
      // library's descriptor-based behavior.
      return super.setField(field, value);
    }
    @java.lang.Override
    public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @java.lang.Override
    public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @java.lang.Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @java.lang.Override
    public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    @java.lang.Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // Same-type input takes the typed path. Any other Message is merged reflectively, field by
      // field, using descriptors.
      if (other instanceof com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult) {
        return mergeFrom((com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult other) {
      // Merging the default instance would change nothing, so it returns at once without even
      // calling onChanged.
      if (other == com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult.getDefaultInstance()) return this;
      // Only non-default scalars are copied, so a 0 in other never overwrites a value here: with
      // recognitionIndex 7 in this builder and 0 in other, the result keeps 7.
      if (other.getRecognitionIndex() != 0) {
        setRecognitionIndex(other.getRecognitionIndex());
      }
      if (other.getTranslationIndex() != 0) {
        setTranslationIndex(other.getTranslationIndex());
      }
      // Set message fields are merged recursively rather than replaced, as in the parsing
      // constructor.
      if (other.hasPuncResult()) {
        mergePuncResult(other.getPuncResult());
      }
      if (other.hasMtResult()) {
        mergeMtResult(other.getMtResult());
      }
      // Only true is copied, so a merge can turn the flag on but never turn it back to false.
      if (other.getIsPuncFinal() != false) {
        setIsPuncFinal(other.getIsPuncFinal());
      }
      // Unknown fields from other are added to this builder's own, and onChanged then notifies any
      // parent.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // Nothing can be missing, so the builder always reports itself complete.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult parsedMessage = null;
      try {
        // The whole input is parsed into a separate message first and then merged, so the
        // builder's existing values are combined with the input and not discarded.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // On a parse failure the partial message is recovered, and the finally block still merges
        // it before the exception propagates. The builder therefore keeps the fields read before
        // the error.
        parsedMessage = (com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult) e.getUnfinishedMessage();
        // If the failure wrapped an underlying IOException, that original exception is rethrown
        // instead.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Builder-side copy of field 1, handed to the message in buildPartial.
     */
    private int recognitionIndex_ ;
    /**
     * <pre>
     * 已识别段的序号
     * </pre>
     *
     * <code>int32 recognition_index = 1;</code>
     * @return The recognitionIndex.
     */
    @java.lang.Override
    public int getRecognitionIndex() {
      return recognitionIndex_;
    }
    /**
     * <pre>
     * 已识别段的序号
     * </pre>
     *
     * <code>int32 recognition_index = 1;</code>
     * @param value The recognitionIndex to set.
     * @return This builder for chaining.
     */
    public Builder setRecognitionIndex(int value) {
      
      // Any int32 is accepted, negatives included. onChanged informs a parent builder.
      recognitionIndex_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 已识别段的序号
     * </pre>
     *
     * <code>int32 recognition_index = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearRecognitionIndex() {
      
      // Resets to 0, which writeTo then omits entirely.
      recognitionIndex_ = 0;
      onChanged();
      return this;
    }

    /**
     * Builder-side copy of field 2.
     */
    private int translationIndex_ ;
    /**
     * <pre>
     * 已翻译段的序号
     * </pre>
     *
     * <code>int32 translation_index = 2;</code>
     * @return The translationIndex.
     */
    @java.lang.Override
    public int getTranslationIndex() {
      return translationIndex_;
    }
    /**
     * <pre>
     * 已翻译段的序号
     * </pre>
     *
     * <code>int32 translation_index = 2;</code>
     * @param value The translationIndex to set.
     * @return This builder for chaining.
     */
    public Builder setTranslationIndex(int value) {
      
      // Any int32 is accepted. The value is kept as given.
      translationIndex_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 已翻译段的序号
     * </pre>
     *
     * <code>int32 translation_index = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearTranslationIndex() {
      
      // Resets to 0, the wire default.
      translationIndex_ = 0;
      onChanged();
      return this;
    }

    /**
     * For field 3 the builder holds either a plain message in puncResult_ or a nested builder in
     * puncResultBuilder_, never both at once: creating the nested builder nulls puncResult_, and
     * clearing nulls both.
     */
    private com.evrovan.speech.asr.v1.SpeechRecognitionAlternative puncResult_;
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.asr.v1.SpeechRecognitionAlternative, com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.Builder, com.evrovan.speech.asr.v1.SpeechRecognitionAlternativeOrBuilder> puncResultBuilder_;
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     * @return Whether the puncResult field is set.
     */
    public boolean hasPuncResult() {
      // Presence counts either form. Simply calling getPuncResultBuilder therefore marks the field
      // as set, even if nothing is written into it.
      return puncResultBuilder_ != null || puncResult_ != null;
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     * @return The puncResult.
     */
    public com.evrovan.speech.asr.v1.SpeechRecognitionAlternative getPuncResult() {
      if (puncResultBuilder_ == null) {
        return puncResult_ == null ? com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.getDefaultInstance() : puncResult_;
      } else {
        // While a nested builder exists, it is the source of truth and puncResult_ is null.
        return puncResultBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    public Builder setPuncResult(com.evrovan.speech.asr.v1.SpeechRecognitionAlternative value) {
      if (puncResultBuilder_ == null) {
        // A null value is rejected when no nested builder exists. Otherwise the nested builder
        // receives the value.
        if (value == null) {
          throw new NullPointerException();
        }
        puncResult_ = value;
        onChanged();
      } else {
        puncResultBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    public Builder setPuncResult(
        com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.Builder builderForValue) {
      if (puncResultBuilder_ == null) {
        // The passed builder is built immediately, so later edits to it do not reach this field.
        puncResult_ = builderForValue.build();
        onChanged();
      } else {
        puncResultBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    public Builder mergePuncResult(com.evrovan.speech.asr.v1.SpeechRecognitionAlternative value) {
      if (puncResultBuilder_ == null) {
        // If a value is already set, it is merged field by field through a temporary builder. If
        // not, the given message is taken as it is.
        if (puncResult_ != null) {
          puncResult_ =
            com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.newBuilder(puncResult_).mergeFrom(value).buildPartial();
        } else {
          puncResult_ = value;
        }
        onChanged();
      } else {
        // In nested-builder mode the merge happens inside that builder.
        puncResultBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    public Builder clearPuncResult() {
      if (puncResultBuilder_ == null) {
        // Without a nested builder only the message is dropped. With one, both are dropped, so the
        // field becomes unset again.
        puncResult_ = null;
        onChanged();
      } else {
        puncResult_ = null;
        puncResultBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    public com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.Builder getPuncResultBuilder() {
      
      // Handing out a mutable builder means the caller may change the field, so the change is
      // signaled before the caller uses it.
      onChanged();
      return getPuncResultFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    public com.evrovan.speech.asr.v1.SpeechRecognitionAlternativeOrBuilder getPuncResultOrBuilder() {
      if (puncResultBuilder_ != null) {
        // Gives a live view through the nested builder when one exists. Otherwise it returns the
        // stored message or the default.
        return puncResultBuilder_.getMessageOrBuilder();
      } else {
        return puncResult_ == null ?
            com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.getDefaultInstance() : puncResult_;
      }
    }
    /**
     * <pre>
     * 已识别段 在加入标点后的中间结果
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.SpeechRecognitionAlternative punc_result = 3;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.asr.v1.SpeechRecognitionAlternative, com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.Builder, com.evrovan.speech.asr.v1.SpeechRecognitionAlternativeOrBuilder>
        getPuncResultFieldBuilder() {
      if (puncResultBuilder_ == null) {
        // Created on first demand and seeded with the current value, or the default if unset.
        // puncResult_ is then nulled so that only the nested builder owns the value from here on.
        puncResultBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.evrovan.speech.asr.v1.SpeechRecognitionAlternative, com.evrovan.speech.asr.v1.SpeechRecognitionAlternative.Builder, com.evrovan.speech.asr.v1.SpeechRecognitionAlternativeOrBuilder>(
                getPuncResult(),
                getParentForChildren(),
                isClean());
        puncResult_ = null;
      }
      return puncResultBuilder_;
    }

    /**
     * Field 4 follows the same rule as field 3: either mtResult_ or mtResultBuilder_ holds the
     * value, never both.
     */
    private com.evrovan.speech.mt.v1.TranslateTextResponse mtResult_;
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.mt.v1.TranslateTextResponse, com.evrovan.speech.mt.v1.TranslateTextResponse.Builder, com.evrovan.speech.mt.v1.TranslateTextResponseOrBuilder> mtResultBuilder_;
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     * @return Whether the mtResult field is set.
     */
    public boolean hasMtResult() {
      // Presence counts either the plain message or the nested builder, so getMtResultBuilder
      // alone makes hasMtResult true.
      return mtResultBuilder_ != null || mtResult_ != null;
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     * @return The mtResult.
     */
    public com.evrovan.speech.mt.v1.TranslateTextResponse getMtResult() {
      if (mtResultBuilder_ == null) {
        return mtResult_ == null ? com.evrovan.speech.mt.v1.TranslateTextResponse.getDefaultInstance() : mtResult_;
      } else {
        // While a nested builder exists it holds the value, and mtResult_ is null.
        return mtResultBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    public Builder setMtResult(com.evrovan.speech.mt.v1.TranslateTextResponse value) {
      if (mtResultBuilder_ == null) {
        // A null value is rejected on the plain-message path.
        if (value == null) {
          throw new NullPointerException();
        }
        mtResult_ = value;
        onChanged();
      } else {
        mtResultBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    public Builder setMtResult(
        com.evrovan.speech.mt.v1.TranslateTextResponse.Builder builderForValue) {
      if (mtResultBuilder_ == null) {
        // Built now, so later edits to builderForValue are not seen by this field.
        mtResult_ = builderForValue.build();
        onChanged();
      } else {
        mtResultBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    public Builder mergeMtResult(com.evrovan.speech.mt.v1.TranslateTextResponse value) {
      if (mtResultBuilder_ == null) {
        // An existing value is merged field by field. An unset field takes the given message as it
        // is.
        if (mtResult_ != null) {
          mtResult_ =
            com.evrovan.speech.mt.v1.TranslateTextResponse.newBuilder(mtResult_).mergeFrom(value).buildPartial();
        } else {
          mtResult_ = value;
        }
        onChanged();
      } else {
        // In nested-builder mode the merge is done by the nested builder.
        mtResultBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    public Builder clearMtResult() {
      if (mtResultBuilder_ == null) {
        // Clears the message and, in the other branch, the nested builder too.
        mtResult_ = null;
        onChanged();
      } else {
        mtResult_ = null;
        mtResultBuilder_ = null;
      }

      return this;
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    public com.evrovan.speech.mt.v1.TranslateTextResponse.Builder getMtResultBuilder() {
      
      // Signals a change before returning a builder the caller may mutate.
      onChanged();
      return getMtResultFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    public com.evrovan.speech.mt.v1.TranslateTextResponseOrBuilder getMtResultOrBuilder() {
      if (mtResultBuilder_ != null) {
        // Live view through the nested builder when present, otherwise the stored message or the
        // default.
        return mtResultBuilder_.getMessageOrBuilder();
      } else {
        return mtResult_ == null ?
            com.evrovan.speech.mt.v1.TranslateTextResponse.getDefaultInstance() : mtResult_;
      }
    }
    /**
     * <pre>
     * 已识别段的机翻结果
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.TranslateTextResponse mt_result = 4;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.mt.v1.TranslateTextResponse, com.evrovan.speech.mt.v1.TranslateTextResponse.Builder, com.evrovan.speech.mt.v1.TranslateTextResponseOrBuilder> 
        getMtResultFieldBuilder() {
      if (mtResultBuilder_ == null) {
        // Seeded with the current value or the default. mtResult_ is then nulled so only the
        // builder owns it.
        mtResultBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.evrovan.speech.mt.v1.TranslateTextResponse, com.evrovan.speech.mt.v1.TranslateTextResponse.Builder, com.evrovan.speech.mt.v1.TranslateTextResponseOrBuilder>(
                getMtResult(),
                getParentForChildren(),
                isClean());
        mtResult_ = null;
      }
      return mtResultBuilder_;
    }

    /**
     * Builder-side copy of field 5. The default false is never written on the wire.
     */
    private boolean isPuncFinal_ ;
    /**
     * <pre>
     * 前情提要中 标点结果是否为合段后的标点结果
     * </pre>
     *
     * <code>bool is_punc_final = 5;</code>
     * @return The isPuncFinal.
     */
    @java.lang.Override
    public boolean getIsPuncFinal() {
      return isPuncFinal_;
    }
    /**
     * <pre>
     * 前情提要中 标点结果是否为合段后的标点结果
     * </pre>
     *
     * <code>bool is_punc_final = 5;</code>
     * @param value The isPuncFinal to set.
     * @return This builder for chaining.
     */
    public Builder setIsPuncFinal(boolean value) {
      
      // onChanged lets a parent builder know that this field was edited.
      isPuncFinal_ = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 前情提要中 标点结果是否为合段后的标点结果
     * </pre>
     *
     * <code>bool is_punc_final = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsPuncFinal() {
      
      // Returning to false makes the field disappear from the serialized output.
      isPuncFinal_ = false;
      onChanged();
      return this;
    }
    @java.lang.Override
    public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Replaces the builder's unknown fields outright, using the proto3 variant of the setter.
      return super.setUnknownFieldsProto3(unknownFields);
    }

    @java.lang.Override
    public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Adds to the existing unknown fields instead of replacing them. The typed mergeFrom uses
      // this.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult)
  }

  // @@protoc_insertion_point(class_scope:com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult)
  private static final com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult DEFAULT_INSTANCE;
  static {
    // Built once, when the class is initialized, with every field at its default. It is shared by
    // getDefaultInstance, newBuilder and the message getters' defaults.
    DEFAULT_INSTANCE = new com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult();
  }

  /**
   * Every caller gets the same object, so comparing with == against it is meaningful, as the typed
   * mergeFrom does.
   */
  public static com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<InterimRecognitionTranslationResult>
      PARSER = new com.google.protobuf.AbstractParser<InterimRecognitionTranslationResult>() {
    @java.lang.Override
    public InterimRecognitionTranslationResult parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parse runs the stream constructor on a fresh instance. This partial form skips the
      // initialization check, which is always true here anyway.
      return new InterimRecognitionTranslationResult(input, extensionRegistry);
    }
  };

  public static com.google.protobuf.Parser<InterimRecognitionTranslationResult> parser() {
    // The same PARSER backs every static parseFrom overload.
    return PARSER;
  }

  @java.lang.Override
  public com.google.protobuf.Parser<InterimRecognitionTranslationResult> getParserForType() {
    // Instance access to the shared parser, for code holding only a message reference.
    return PARSER;
  }

  @java.lang.Override
  public com.evrovan.speech.rmt.v1alpha1.InterimRecognitionTranslationResult getDefaultInstanceForType() {
    // Returns the shared all-default instance for this type.
    return DEFAULT_INSTANCE;
  }

}
