/*
 * Holds one reply of a speech translation exchange as an immutable protobuf message: an optional
 * google.rpc.Status error, ordered lists of recognition and translation results, and a speech
 * event code. Bytes come in through the static parseFrom overloads, which hand off to PARSER and
 * then to the stream-reading constructor; that constructor fills the fields tag by tag and then
 * freezes the lists. The nested Builder collects values through setters, merges or nested field
 * builders, and buildPartial turns them into a new instance, while toBuilder and newBuilder go the
 * other way. writeTo and getSerializedSize walk the fields in the same order (numbers 1, 2, 3,
 * then 5) and skip default values, so the computed size matches the bytes written.
 */
package com.evrovan.speech.mt.v1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.rpc.Status;
import com.google.rpc.StatusOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf type {@code com.evrovan.speech.mt.v1.TranslateSpeechResponse}
 */
public  final class TranslateSpeechResponse extends
    GeneratedMessageV3 implements
    TranslateSpeechResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use TranslateSpeechResponse.newBuilder() to construct.
  private TranslateSpeechResponse(GeneratedMessageV3.Builder<?> builder) {
    // Only buildPartial calls this; it copies the builder's field values into the new object after
    // the superclass has taken the builder's unknown fields.
    super(builder);
  }
  /**
   * Sets every field to its empty value: both lists to the shared immutable empty list and the
   * event code to 0. DEFAULT_INSTANCE is made this way, and the parsing constructor also calls it
   * first, so any field absent from the input keeps these values.
   */
  private TranslateSpeechResponse() {
    recognitionResults_ = Collections.emptyList();
    translationResults_ = Collections.emptyList();
    speechEventType_ = 0;
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    // These are tags the parsing constructor did not recognise; writeTo writes them back out after
    // the known fields, so a round trip keeps them.
    return this.unknownFields;
  }
  /**
   * Reads one whole message from the stream. On a read or format error it still attaches the
   * partly filled message to the exception, so callers can recover what was read before the
   * failure.
   */
  private TranslateSpeechResponse(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // Bit 0x2 records that recognitionResults_ has been swapped for a fresh ArrayList and bit 0x4
    // does the same for translationResults_; the finally block uses these bits to decide which
    // lists to freeze.
    int mutable_bitField0_ = 0;
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is (field number << 3) | wire type, and 0 means the input has ended, which ends
        // the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 10 = (1 << 3) | 2, meaning field 1 (error) as a length-delimited message. If the error
          // field occurs more than once, the later copy is merged into the earlier one instead of
          // replacing it.
          case 10: {
            Status.Builder subBuilder = null;
            if (error_ != null) {
              subBuilder = error_.toBuilder();
            }
            error_ = input.readMessage(Status.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(error_);
              error_ = subBuilder.buildPartial();
            }

            break;
          }
          case 18: {
            // On the first element, the shared immutable empty list is replaced with a private
            // ArrayList; calling add on the empty list would throw.
            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
              recognitionResults_ = new ArrayList<RecognitionResult>();
              mutable_bitField0_ |= 0x00000002;
            }
            recognitionResults_.add(
                input.readMessage(RecognitionResult.parser(), extensionRegistry));
            break;
          }
          // 26 = (3 << 3) | 2, meaning field 3, one translation result per occurrence, added in
          // wire order.
          case 26: {
            if (!((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
              translationResults_ = new ArrayList<TranslationResult>();
              mutable_bitField0_ |= 0x00000004;
            }
            translationResults_.add(
                input.readMessage(TranslationResult.parser(), extensionRegistry));
            break;
          }
          // 40 = (5 << 3) | 0, meaning field 5 as a varint.
          case 40: {
            int rawValue = input.readEnum();

            // The raw number is kept even if SpeechEventType does not list it. For example, 7 is
            // stored as 7 and later reads back as UNRECOGNIZED, yet writeTo still writes 7.
            speechEventType_ = rawValue;
            break;
          }
          default: {
            // Any other tag goes into unknownFields. A false return stops the loop, so the message
            // ends at that tag.
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partial message lets Builder.mergeFrom keep the fields parsed before the error.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // A plain I/O failure is wrapped so that every failure reaches callers as
      // InvalidProtocolBufferException.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // This runs on success and on failure alike, so even a partial message handed out with an
      // exception holds only unmodifiable lists.
      if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
        recognitionResults_ = Collections.unmodifiableList(recognitionResults_);
      }
      if (((mutable_bitField0_ & 0x00000004) == 0x00000004)) {
        translationResults_ = Collections.unmodifiableList(translationResults_);
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor and accessor table live in MTProto; reflective access such as setField
    // depends on them.
    return MTProto.internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_descriptor;
  }

  @Override
  public GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return MTProto.internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            TranslateSpeechResponse.class, Builder.class);
  }

  /**
   * Protobuf enum {@code SpeechEventType}
   */
  public enum SpeechEventType
      implements ProtocolMessageEnum {
    /**
     * Protobuf enum constants. Number 0 is the default and is never written to the wire.
     */
    SPEECH_EVENT_UNSPECIFIED(0),
    END_OF_SINGLE_UTTERANCE(1),
    /**
     * Stands for any number this enum does not list; its -1 is never written.
     */
    UNRECOGNIZED(-1),
    ;

    public static final int SPEECH_EVENT_UNSPECIFIED_VALUE = 0;
    public static final int END_OF_SINGLE_UTTERANCE_VALUE = 1;

    @Override
    public final int getNumber() {
      // UNRECOGNIZED has no wire number, so asking for one throws rather than returning -1.
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    @Deprecated
    public static SpeechEventType valueOf(int value) {
      // Same result as forNumber, kept under the older name; the message getters call this form.
      return forNumber(value);
    }

    /**
     * Returns null for any number other than 0 or 1. Callers turn that null into UNRECOGNIZED.
     */
    public static SpeechEventType forNumber(int value) {
      switch (value) {
        case 0: return SPEECH_EVENT_UNSPECIFIED;
        case 1: return END_OF_SINGLE_UTTERANCE;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<SpeechEventType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The library uses this map to resolve enum numbers without going through the descriptor.
     */
    private static final Internal.EnumLiteMap<
        SpeechEventType> internalValueMap =
          new Internal.EnumLiteMap<SpeechEventType>() {
            @Override
            public SpeechEventType findValueByNumber(int number) {
              return SpeechEventType.forNumber(number);
            }
          };

    @Override
    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Finds the descriptor value at the constant's declaration position, so the constant order
      // must match the descriptor's value order.
      return getDescriptor().getValues().get(ordinal());
    }
    @Override
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // This enum is the first enum type nested in the message descriptor.
      return TranslateSpeechResponse.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a new array copy on each call.
     */
    private static final SpeechEventType[] VALUES = values();

    public static SpeechEventType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects value descriptors that belong to any other enum type.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of -1 marks an unknown value, which maps to UNRECOGNIZED.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private SpeechEventType(int value) {
      this.value = value;
    }
  }

  private int bitField0_;
  public static final int ERROR_FIELD_NUMBER = 1;
  /**
   * Null means absent; hasError tests this, while getError returns Status's default instance in
   * its place.
   */
  private Status error_;
  public boolean hasError() {
    return error_ != null;
  }
  public Status getError() {
    return error_ == null ? Status.getDefaultInstance() : error_;
  }
  public StatusOrBuilder getErrorOrBuilder() {
    return getError();
  }

  public static final int RECOGNITION_RESULTS_FIELD_NUMBER = 2;
  private List<RecognitionResult> recognitionResults_;
  public List<RecognitionResult> getRecognitionResultsList() {
    // Returns the stored list as is, without copying it. After parsing or buildPartial, the list
    // is the immutable empty list or an unmodifiable wrapper.
    return recognitionResults_;
  }
  public List<? extends RecognitionResultOrBuilder>
      getRecognitionResultsOrBuilderList() {
    return recognitionResults_;
  }
  public int getRecognitionResultsCount() {
    return recognitionResults_.size();
  }
  public RecognitionResult getRecognitionResults(int index) {
    // Throws IndexOutOfBoundsException when the index is outside 0..count-1.
    return recognitionResults_.get(index);
  }
  public RecognitionResultOrBuilder getRecognitionResultsOrBuilder(
      int index) {
    return recognitionResults_.get(index);
  }

  public static final int TRANSLATION_RESULTS_FIELD_NUMBER = 3;
  private List<TranslationResult> translationResults_;
  public List<TranslationResult> getTranslationResultsList() {
    // Same sharing rules as the recognition list.
    return translationResults_;
  }
  public List<? extends TranslationResultOrBuilder>
      getTranslationResultsOrBuilderList() {
    return translationResults_;
  }
  public int getTranslationResultsCount() {
    return translationResults_.size();
  }
  public TranslationResult getTranslationResults(int index) {
    return translationResults_.get(index);
  }
  public TranslationResultOrBuilder getTranslationResultsOrBuilder(
      int index) {
    return translationResults_.get(index);
  }

  public static final int SPEECH_EVENT_TYPE_FIELD_NUMBER = 5;
  /**
   * Stores the raw wire number so that unknown codes survive a round trip.
   */
  private int speechEventType_;
  public int getSpeechEventTypeValue() {
    return speechEventType_;
  }
  public SpeechEventType getSpeechEventType() {
    // An unlisted number becomes UNRECOGNIZED. Use getSpeechEventTypeValue to see the actual
    // number.
    SpeechEventType result = SpeechEventType.valueOf(speechEventType_);
    return result == null ? SpeechEventType.UNRECOGNIZED : result;
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not. The message has no required
   * fields, so the check always settles on 1.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // An absent error writes nothing, while a set but empty Status still writes a zero-length
    // field 1.
    if (error_ != null) {
      output.writeMessage(1, getError());
    }
    // Each list element becomes its own field 2 or field 3 record, in list order, which is how the
    // parser rebuilds the lists.
    for (int i = 0; i < recognitionResults_.size(); i++) {
      output.writeMessage(2, recognitionResults_.get(i));
    }
    for (int i = 0; i < translationResults_.size(); i++) {
      output.writeMessage(3, translationResults_.get(i));
    }
    // Proto3 omits the default 0. Any other number is written, including one this enum does not
    // list.
    if (speechEventType_ != SpeechEventType.SPEECH_EVENT_UNSPECIFIED.getNumber()) {
      output.writeEnum(5, speechEventType_);
    }
    // Unknown fields are written last, after the known ones.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 means not computed yet. The message cannot change after construction, so the size is
    // computed once and cached.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (error_ != null) {
      size += CodedOutputStream
        .computeMessageSize(1, getError());
    }
    for (int i = 0; i < recognitionResults_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(2, recognitionResults_.get(i));
    }
    for (int i = 0; i < translationResults_.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, translationResults_.get(i));
    }
    // Uses the same skip rules as writeTo, so the cached size equals the number of bytes writeTo
    // produces.
    if (speechEventType_ != SpeechEventType.SPEECH_EVENT_UNSPECIFIED.getNumber()) {
      size += CodedOutputStream
        .computeEnumSize(5, speechEventType_);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof TranslateSpeechResponse)) {
      // For an object of another type, the result is left to the superclass comparison.
      return super.equals(obj);
    }
    TranslateSpeechResponse other = (TranslateSpeechResponse) obj;

    boolean result = true;
    // Presence is compared first, so a message without an error differs from one holding an empty
    // Status.
    result = result && (hasError() == other.hasError());
    if (hasError()) {
      result = result && getError()
          .equals(other.getError());
    }
    // Lists compare element by element, so order matters.
    result = result && getRecognitionResultsList()
        .equals(other.getRecognitionResultsList());
    result = result && getTranslationResultsList()
        .equals(other.getTranslationResultsList());
    // Compares raw numbers, so messages holding 7 and 9 are unequal even though both read as
    // UNRECOGNIZED.
    result = result && speechEventType_ == other.speechEventType_;
    result = result && unknownFields.equals(other.unknownFields);
    return result;
  }

  @Override
  public int hashCode() {
    // 0 means not computed. If the real hash comes out as 0, it is recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixing in the descriptor keeps the hash apart from other message types with the same field
    // values.
    hash = (19 * hash) + getDescriptor().hashCode();
    if (hasError()) {
      hash = (37 * hash) + ERROR_FIELD_NUMBER;
      hash = (53 * hash) + getError().hashCode();
    }
    // An empty list adds nothing, so the hash agrees with equals, which treats all empty lists
    // alike.
    if (getRecognitionResultsCount() > 0) {
      hash = (37 * hash) + RECOGNITION_RESULTS_FIELD_NUMBER;
      hash = (53 * hash) + getRecognitionResultsList().hashCode();
    }
    if (getTranslationResultsCount() > 0) {
      hash = (37 * hash) + TRANSLATION_RESULTS_FIELD_NUMBER;
      hash = (53 * hash) + getTranslationResultsList().hashCode();
    }
    // The event code is always mixed in, even when it is 0.
    hash = (37 * hash) + SPEECH_EVENT_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + speechEventType_;
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static TranslateSpeechResponse parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every byte-based overload delegates to PARSER, which checks that the result is initialized
    // before returning it.
    return PARSER.parseFrom(data);
  }
  public static TranslateSpeechResponse parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TranslateSpeechResponse parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TranslateSpeechResponse parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TranslateSpeechResponse parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static TranslateSpeechResponse parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static TranslateSpeechResponse parseFrom(InputStream input)
      throws IOException {
    // Stream variants throw the underlying IOException rather than wrapping it in
    // InvalidProtocolBufferException.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TranslateSpeechResponse parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static TranslateSpeechResponse parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first, then exactly that many bytes, so one stream can carry
    // several messages one after another.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static TranslateSpeechResponse parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static TranslateSpeechResponse parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static TranslateSpeechResponse parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Built from the default instance, this gives a new, empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(TranslateSpeechResponse prototype) {
    // Copies the prototype's fields into an empty builder by merging; the prototype itself is left
    // untouched.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge step is skipped.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      GeneratedMessageV3.BuilderParent parent) {
    // A builder with a parent reports its changes to that enclosing builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.evrovan.speech.mt.v1.TranslateSpeechResponse}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      TranslateSpeechResponseOrBuilder {
    /**
     * Mutable counterpart of the message. Each field is held either directly (error_, the lists)
     * or, once requested, by a nested field builder; the accessors check which holder is active
     * before reading or writing.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return MTProto.internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_descriptor;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return MTProto.internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              TranslateSpeechResponse.class, Builder.class);
    }

    // Construct using com.evrovan.speech.mt.v1.TranslateSpeechResponse.newBuilder()
    private Builder() {
      // Builder mode is chosen lazily unless the library flag below asks for it up front.
      maybeForceBuilderInitialization();
    }

    private Builder(
        GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When this library flag is set, the list field builders are created right away instead of
      // on first use.
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getRecognitionResultsFieldBuilder();
        getTranslationResultsFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // Resets the unknown fields and shared builder state through the superclass before resetting
      // this builder's own fields.
      super.clear();
      // Both branches leave error_ null; the second also drops the nested builder, so the field
      // goes back to direct mode.
      if (errorBuilder_ == null) {
        error_ = null;
      } else {
        error_ = null;
        errorBuilder_ = null;
      }
      if (recognitionResultsBuilder_ == null) {
        // Goes back to the shared empty list and clears bit 0x2, so the next edit makes a new
        // copy.
        recognitionResults_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
      } else {
        recognitionResultsBuilder_.clear();
      }
      if (translationResultsBuilder_ == null) {
        translationResults_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
      } else {
        translationResultsBuilder_.clear();
      }
      speechEventType_ = 0;

      return this;
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return MTProto.internal_static_sogou_speech_mt_v1_TranslateSpeechResponse_descriptor;
    }

    @Override
    public TranslateSpeechResponse getDefaultInstanceForType() {
      return TranslateSpeechResponse.getDefaultInstance();
    }

    @Override
    public TranslateSpeechResponse build() {
      // isInitialized is always true for this type, so in practice build behaves like
      // buildPartial.
      TranslateSpeechResponse result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public TranslateSpeechResponse buildPartial() {
      // The new message starts empty, and the following steps copy each field into it.
      TranslateSpeechResponse result = new TranslateSpeechResponse(this);
      if (errorBuilder_ == null) {
        result.error_ = error_;
      } else {
        result.error_ = errorBuilder_.build();
      }
      if (recognitionResultsBuilder_ == null) {
        // Bit 0x2 means the builder owns a mutable ArrayList. That list is wrapped as unmodifiable
        // and handed to the message, and the bit is cleared so the next builder edit copies it
        // rather than changing the built message.
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          recognitionResults_ = Collections.unmodifiableList(recognitionResults_);
          bitField0_ = (bitField0_ & ~0x00000002);
        }
        result.recognitionResults_ = recognitionResults_;
      } else {
        // In builder mode the nested builder produces the list for the message.
        result.recognitionResults_ = recognitionResultsBuilder_.build();
      }
      if (translationResultsBuilder_ == null) {
        // Same hand-off for the translation list using bit 0x4.
        if (((bitField0_ & 0x00000004) == 0x00000004)) {
          translationResults_ = Collections.unmodifiableList(translationResults_);
          bitField0_ = (bitField0_ & ~0x00000004);
        }
        result.translationResults_ = translationResults_;
      } else {
        result.translationResults_ = translationResultsBuilder_.build();
      }
      result.speechEventType_ = speechEventType_;
      // The built message does not carry the builder's ownership bits.
      result.bitField0_ = 0;
      // Tells the superclass that a message was built from this builder.
      onBuilt();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    @Override
    public Builder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public Builder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public Builder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public Builder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public Builder mergeFrom(Message other) {
      // A message of this exact type takes the typed path; any other message is merged
      // reflectively by the superclass.
      if (other instanceof TranslateSpeechResponse) {
        return mergeFrom((TranslateSpeechResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(TranslateSpeechResponse other) {
      // Merging the default instance changes nothing, so the method returns at once.
      if (other == TranslateSpeechResponse.getDefaultInstance()) return this;
      if (other.hasError()) {
        // Merges Status field by field instead of replacing the whole error.
        mergeError(other.getError());
      }
      if (recognitionResultsBuilder_ == null) {
        if (!other.recognitionResults_.isEmpty()) {
          // If this list is empty, it adopts the other message's list without copying and clears
          // bit 0x2. For example, adopting 2 results and then adding one copies those 2 into a new
          // ArrayList before appending, so the other message still has 2.
          if (recognitionResults_.isEmpty()) {
            recognitionResults_ = other.recognitionResults_;
            bitField0_ = (bitField0_ & ~0x00000002);
          } else {
            ensureRecognitionResultsIsMutable();
            // Otherwise the other message's results are appended after the ones already here,
            // keeping their order.
            recognitionResults_.addAll(other.recognitionResults_);
          }
          onChanged();
        }
      } else {
        if (!other.recognitionResults_.isEmpty()) {
          // An empty field builder is dropped so the other message's list can be adopted directly.
          // The builder is created again only when the library flag demands it.
          if (recognitionResultsBuilder_.isEmpty()) {
            recognitionResultsBuilder_.dispose();
            recognitionResultsBuilder_ = null;
            recognitionResults_ = other.recognitionResults_;
            bitField0_ = (bitField0_ & ~0x00000002);
            recognitionResultsBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getRecognitionResultsFieldBuilder() : null;
          } else {
            recognitionResultsBuilder_.addAllMessages(other.recognitionResults_);
          }
        }
      }
      // Same merge rules for translation results, using bit 0x4.
      if (translationResultsBuilder_ == null) {
        if (!other.translationResults_.isEmpty()) {
          if (translationResults_.isEmpty()) {
            translationResults_ = other.translationResults_;
            bitField0_ = (bitField0_ & ~0x00000004);
          } else {
            ensureTranslationResultsIsMutable();
            translationResults_.addAll(other.translationResults_);
          }
          onChanged();
        }
      } else {
        if (!other.translationResults_.isEmpty()) {
          if (translationResultsBuilder_.isEmpty()) {
            translationResultsBuilder_.dispose();
            translationResultsBuilder_ = null;
            translationResults_ = other.translationResults_;
            bitField0_ = (bitField0_ & ~0x00000004);
            translationResultsBuilder_ =
              GeneratedMessageV3.alwaysUseFieldBuilders ?
                 getTranslationResultsFieldBuilder() : null;
          } else {
            translationResultsBuilder_.addAllMessages(other.translationResults_);
          }
        }
      }
      // A 0 in the other message is treated as not set, so a merge never resets a nonzero code
      // back to 0.
      if (other.speechEventType_ != 0) {
        setSpeechEventTypeValue(other.getSpeechEventTypeValue());
      }
      // Unknown fields are combined rather than replaced.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // The message has no required fields, so the builder is always complete.
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      TranslateSpeechResponse parsedMessage = null;
      try {
        // Parses into a separate message first and then merges it into this builder.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error, the fields read before the failure are recovered from the exception
        // and still merged by the finally block, then the error is rethrown.
        parsedMessage = (TranslateSpeechResponse) e.getUnfinishedMessage();
        // If the failure came from an I/O error, the original IOException is thrown instead of the
        // wrapper.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Ownership bits: 0x2 set means recognitionResults_ is a private ArrayList this builder may
     * edit in place, and 0x4 means the same for translationResults_. A clear bit means the list
     * may be shared and must be copied before any edit.
     */
    private int bitField0_;

    /**
     * At most one of error_ and errorBuilder_ holds the value. getErrorFieldBuilder moves error_
     * into the nested builder and nulls error_.
     */
    private Status error_;
    private SingleFieldBuilderV3<
        Status, Status.Builder, StatusOrBuilder> errorBuilder_;
    public boolean hasError() {
      // An active nested builder counts as present even when it holds an empty Status.
      return errorBuilder_ != null || error_ != null;
    }
    public Status getError() {
      if (errorBuilder_ == null) {
        return error_ == null ? Status.getDefaultInstance() : error_;
      } else {
        return errorBuilder_.getMessage();
      }
    }
    public Builder setError(Status value) {
      // In direct mode a null value is rejected here; in builder mode it is passed to setMessage.
      if (errorBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        error_ = value;
        onChanged();
      } else {
        errorBuilder_.setMessage(value);
      }

      return this;
    }
    public Builder setError(
        Status.Builder builderForValue) {
      if (errorBuilder_ == null) {
        // Builds the given builder right away, so later changes to that builder do not reach this
        // field.
        error_ = builderForValue.build();
        onChanged();
      } else {
        errorBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    public Builder mergeError(Status value) {
      if (errorBuilder_ == null) {
        if (error_ != null) {
          // Starts from the current error, and any fields that are set in the value override it.
          error_ =
            Status.newBuilder(error_).mergeFrom(value).buildPartial();
        } else {
          // With no error present, the value is stored as is.
          error_ = value;
        }
        onChanged();
      } else {
        errorBuilder_.mergeFrom(value);
      }

      return this;
    }
    public Builder clearError() {
      // In builder mode, the nested builder is dropped along with the value, which returns the
      // field to direct mode.
      if (errorBuilder_ == null) {
        error_ = null;
        onChanged();
      } else {
        error_ = null;
        errorBuilder_ = null;
      }

      return this;
    }
    public Status.Builder getErrorBuilder() {

      // From this call on, the field lives in the nested builder, and edits made through the
      // returned Status.Builder show up in getError.
      onChanged();
      return getErrorFieldBuilder().getBuilder();
    }
    public StatusOrBuilder getErrorOrBuilder() {
      if (errorBuilder_ != null) {
        return errorBuilder_.getMessageOrBuilder();
      } else {
        return error_ == null ?
            Status.getDefaultInstance() : error_;
      }
    }
    private SingleFieldBuilderV3<
        Status, Status.Builder, StatusOrBuilder>
        getErrorFieldBuilder() {
      if (errorBuilder_ == null) {
        // The nested builder is seeded with the current value, which is Status's default instance
        // when no error is set.
        errorBuilder_ = new SingleFieldBuilderV3<
            Status, Status.Builder, StatusOrBuilder>(
                getError(),
                getParentForChildren(),
                isClean());
        // Nulled so that only the nested builder holds the value from here on.
        error_ = null;
      }
      return errorBuilder_;
    }

    /**
     * Starts as the shared immutable empty list with bit 0x2 clear.
     */
    private List<RecognitionResult> recognitionResults_ =
      Collections.emptyList();
    /**
     * Copy on write: the first edit copies the current list into a new ArrayList and sets bit 0x2,
     * and later edits reuse that copy. For example, removing index 0 from an adopted list of 3
     * copies all 3 and then removes one, leaving the source list at 3.
     */
    private void ensureRecognitionResultsIsMutable() {
      if (!((bitField0_ & 0x00000002) == 0x00000002)) {
        recognitionResults_ = new ArrayList<RecognitionResult>(recognitionResults_);
        bitField0_ |= 0x00000002;
       }
    }

    /**
     * Once created, this takes over the whole list; recognitionResults_ becomes null and every
     * accessor goes through it.
     */
    private RepeatedFieldBuilderV3<
        RecognitionResult, RecognitionResult.Builder, RecognitionResultOrBuilder> recognitionResultsBuilder_;

    public List<RecognitionResult> getRecognitionResultsList() {
      if (recognitionResultsBuilder_ == null) {
        // Wrapped so callers cannot edit a list that this builder may share with a built message.
        return Collections.unmodifiableList(recognitionResults_);
      } else {
        return recognitionResultsBuilder_.getMessageList();
      }
    }
    public int getRecognitionResultsCount() {
      if (recognitionResultsBuilder_ == null) {
        return recognitionResults_.size();
      } else {
        return recognitionResultsBuilder_.getCount();
      }
    }
    public RecognitionResult getRecognitionResults(int index) {
      if (recognitionResultsBuilder_ == null) {
        return recognitionResults_.get(index);
      } else {
        return recognitionResultsBuilder_.getMessage(index);
      }
    }
    public Builder setRecognitionResults(
        int index, RecognitionResult value) {
      if (recognitionResultsBuilder_ == null) {
        // Null is rejected here in direct mode; in builder mode the value goes to the nested
        // builder.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRecognitionResultsIsMutable();
        // The index must be within 0..count-1, or the list throws.
        recognitionResults_.set(index, value);
        onChanged();
      } else {
        recognitionResultsBuilder_.setMessage(index, value);
      }

      return this;
    }
    public Builder setRecognitionResults(
        int index, RecognitionResult.Builder builderForValue) {
      if (recognitionResultsBuilder_ == null) {
        ensureRecognitionResultsIsMutable();
        // The given builder is built right away and its result stored, so later changes to that
        // builder do not reach the list.
        recognitionResults_.set(index, builderForValue.build());
        onChanged();
      } else {
        recognitionResultsBuilder_.setMessage(index, builderForValue.build());
      }

      return this;
    }
    public Builder addRecognitionResults(RecognitionResult value) {
      if (recognitionResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRecognitionResultsIsMutable();
        recognitionResults_.add(value);
        onChanged();
      } else {
        recognitionResultsBuilder_.addMessage(value);
      }

      return this;
    }
    public Builder addRecognitionResults(
        int index, RecognitionResult value) {
      if (recognitionResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRecognitionResultsIsMutable();
        // Inserts at the index and shifts later elements up. An index equal to the count appends.
        recognitionResults_.add(index, value);
        onChanged();
      } else {
        recognitionResultsBuilder_.addMessage(index, value);
      }

      return this;
    }
    public Builder addRecognitionResults(
        RecognitionResult.Builder builderForValue) {
      if (recognitionResultsBuilder_ == null) {
        ensureRecognitionResultsIsMutable();
        recognitionResults_.add(builderForValue.build());
        onChanged();
      } else {
        recognitionResultsBuilder_.addMessage(builderForValue.build());
      }

      return this;
    }
    public Builder addRecognitionResults(
        int index, RecognitionResult.Builder builderForValue) {
      if (recognitionResultsBuilder_ == null) {
        ensureRecognitionResultsIsMutable();
        recognitionResults_.add(index, builderForValue.build());
        onChanged();
      } else {
        recognitionResultsBuilder_.addMessage(index, builderForValue.build());
      }

      return this;
    }
    public Builder addAllRecognitionResults(
        Iterable<? extends RecognitionResult> values) {
      if (recognitionResultsBuilder_ == null) {
        ensureRecognitionResultsIsMutable();
        // The library helper appends each value in iteration order to the now-owned list.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, recognitionResults_);
        onChanged();
      } else {
        recognitionResultsBuilder_.addAllMessages(values);
      }

      return this;
    }
    public Builder clearRecognitionResults() {
      if (recognitionResultsBuilder_ == null) {
        // Drops the list rather than emptying it in place, because the list may be shared with a
        // built message.
        recognitionResults_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000002);
        onChanged();
      } else {
        recognitionResultsBuilder_.clear();
      }

      return this;
    }
    public Builder removeRecognitionResults(int index) {
      if (recognitionResultsBuilder_ == null) {
        ensureRecognitionResultsIsMutable();
        // Removes the element and shifts later ones down.
        recognitionResults_.remove(index);
        onChanged();
      } else {
        recognitionResultsBuilder_.remove(index);
      }

      return this;
    }
    public RecognitionResult.Builder getRecognitionResultsBuilder(
        int index) {
      // Switches this field to builder mode, after which the list can be edited through the
      // returned element builder.
      return getRecognitionResultsFieldBuilder().getBuilder(index);
    }
    public RecognitionResultOrBuilder getRecognitionResultsOrBuilder(
        int index) {
      if (recognitionResultsBuilder_ == null) {
        // Returns the element itself in direct mode, or a live view of it in builder mode.
        return recognitionResults_.get(index);  } else {
        return recognitionResultsBuilder_.getMessageOrBuilder(index);
      }
    }
    public List<? extends RecognitionResultOrBuilder>
         getRecognitionResultsOrBuilderList() {
      if (recognitionResultsBuilder_ != null) {
        return recognitionResultsBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(recognitionResults_);
      }
    }
    public RecognitionResult.Builder addRecognitionResultsBuilder() {
      // Appends a new element seeded from RecognitionResult's default instance and returns its
      // builder for in-place editing.
      return getRecognitionResultsFieldBuilder().addBuilder(
          RecognitionResult.getDefaultInstance());
    }
    public RecognitionResult.Builder addRecognitionResultsBuilder(
        int index) {
      return getRecognitionResultsFieldBuilder().addBuilder(
          index, RecognitionResult.getDefaultInstance());
    }
    public List<RecognitionResult.Builder>
         getRecognitionResultsBuilderList() {
      // Edits made through these builders are reflected in the field.
      return getRecognitionResultsFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        RecognitionResult, RecognitionResult.Builder, RecognitionResultOrBuilder>
        getRecognitionResultsFieldBuilder() {
      if (recognitionResultsBuilder_ == null) {
        // The ownership flag tells the field builder whether it may edit the list in place or has
        // to copy it first.
        recognitionResultsBuilder_ = new RepeatedFieldBuilderV3<
            RecognitionResult, RecognitionResult.Builder, RecognitionResultOrBuilder>(
                recognitionResults_,
                ((bitField0_ & 0x00000002) == 0x00000002),
                getParentForChildren(),
                isClean());
        // Nulled so that no accessor reads a stale list once the nested builder owns the data.
        recognitionResults_ = null;
      }
      return recognitionResultsBuilder_;
    }

    /**
     * Translation results follow the same copy-on-write scheme as recognition results, using bit
     * 0x4.
     */
    private List<TranslationResult> translationResults_ =
      Collections.emptyList();
    /**
     * The first edit copies the list into a private ArrayList and sets 0x4; later edits reuse it.
     */
    private void ensureTranslationResultsIsMutable() {
      if (!((bitField0_ & 0x00000004) == 0x00000004)) {
        translationResults_ = new ArrayList<TranslationResult>(translationResults_);
        bitField0_ |= 0x00000004;
       }
    }

    /**
     * Once created, this owns the translation list and translationResults_ is null.
     */
    private RepeatedFieldBuilderV3<
        TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder> translationResultsBuilder_;

    public List<TranslationResult> getTranslationResultsList() {
      if (translationResultsBuilder_ == null) {
        // Wrapped for the same reason as the recognition list.
        return Collections.unmodifiableList(translationResults_);
      } else {
        return translationResultsBuilder_.getMessageList();
      }
    }
    public int getTranslationResultsCount() {
      if (translationResultsBuilder_ == null) {
        return translationResults_.size();
      } else {
        return translationResultsBuilder_.getCount();
      }
    }
    public TranslationResult getTranslationResults(int index) {
      if (translationResultsBuilder_ == null) {
        return translationResults_.get(index);
      } else {
        return translationResultsBuilder_.getMessage(index);
      }
    }
    public Builder setTranslationResults(
        int index, TranslationResult value) {
      if (translationResultsBuilder_ == null) {
        // Null is rejected in direct mode.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureTranslationResultsIsMutable();
        // The index must be within 0..count-1.
        translationResults_.set(index, value);
        onChanged();
      } else {
        translationResultsBuilder_.setMessage(index, value);
      }

      return this;
    }
    public Builder setTranslationResults(
        int index, TranslationResult.Builder builderForValue) {
      if (translationResultsBuilder_ == null) {
        ensureTranslationResultsIsMutable();
        // The given builder is built right away and its result stored.
        translationResults_.set(index, builderForValue.build());
        onChanged();
      } else {
        translationResultsBuilder_.setMessage(index, builderForValue.build());
      }

      return this;
    }
    public Builder addTranslationResults(TranslationResult value) {
      if (translationResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureTranslationResultsIsMutable();
        translationResults_.add(value);
        onChanged();
      } else {
        translationResultsBuilder_.addMessage(value);
      }

      return this;
    }
    public Builder addTranslationResults(
        int index, TranslationResult value) {
      if (translationResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureTranslationResultsIsMutable();
        // An index equal to the count appends.
        translationResults_.add(index, value);
        onChanged();
      } else {
        translationResultsBuilder_.addMessage(index, value);
      }

      return this;
    }
    public Builder addTranslationResults(
        TranslationResult.Builder builderForValue) {
      if (translationResultsBuilder_ == null) {
        ensureTranslationResultsIsMutable();
        translationResults_.add(builderForValue.build());
        onChanged();
      } else {
        translationResultsBuilder_.addMessage(builderForValue.build());
      }

      return this;
    }
    public Builder addTranslationResults(
        int index, TranslationResult.Builder builderForValue) {
      if (translationResultsBuilder_ == null) {
        ensureTranslationResultsIsMutable();
        translationResults_.add(index, builderForValue.build());
        onChanged();
      } else {
        translationResultsBuilder_.addMessage(index, builderForValue.build());
      }

      return this;
    }
    public Builder addAllTranslationResults(
        Iterable<? extends TranslationResult> values) {
      if (translationResultsBuilder_ == null) {
        ensureTranslationResultsIsMutable();
        // Appends each value in iteration order.
        com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, translationResults_);
        onChanged();
      } else {
        translationResultsBuilder_.addAllMessages(values);
      }

      return this;
    }
    public Builder clearTranslationResults() {
      if (translationResultsBuilder_ == null) {
        // The list is dropped rather than emptied in place, since it may be shared.
        translationResults_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
      } else {
        translationResultsBuilder_.clear();
      }

      return this;
    }
    public Builder removeTranslationResults(int index) {
      if (translationResultsBuilder_ == null) {
        ensureTranslationResultsIsMutable();
        // Removes the element and shifts later ones down.
        translationResults_.remove(index);
        onChanged();
      } else {
        translationResultsBuilder_.remove(index);
      }

      return this;
    }
    public TranslationResult.Builder getTranslationResultsBuilder(
        int index) {
      // Switches the translation list to builder mode.
      return getTranslationResultsFieldBuilder().getBuilder(index);
    }
    public TranslationResultOrBuilder getTranslationResultsOrBuilder(
        int index) {
      if (translationResultsBuilder_ == null) {
        return translationResults_.get(index);  } else {
        return translationResultsBuilder_.getMessageOrBuilder(index);
      }
    }
    public List<? extends TranslationResultOrBuilder>
         getTranslationResultsOrBuilderList() {
      if (translationResultsBuilder_ != null) {
        return translationResultsBuilder_.getMessageOrBuilderList();
      } else {
        return Collections.unmodifiableList(translationResults_);
      }
    }
    public TranslationResult.Builder addTranslationResultsBuilder() {
      // Appends an element seeded from TranslationResult's default instance and returns its
      // builder.
      return getTranslationResultsFieldBuilder().addBuilder(
          TranslationResult.getDefaultInstance());
    }
    public TranslationResult.Builder addTranslationResultsBuilder(
        int index) {
      return getTranslationResultsFieldBuilder().addBuilder(
          index, TranslationResult.getDefaultInstance());
    }
    public List<TranslationResult.Builder>
         getTranslationResultsBuilderList() {
      // Edits made through these builders are reflected in the field.
      return getTranslationResultsFieldBuilder().getBuilderList();
    }
    private RepeatedFieldBuilderV3<
        TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder>
        getTranslationResultsFieldBuilder() {
      if (translationResultsBuilder_ == null) {
        // The flag passes along whether the current list is owned (bit 0x4).
        translationResultsBuilder_ = new RepeatedFieldBuilderV3<
            TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder>(
                translationResults_,
                ((bitField0_ & 0x00000004) == 0x00000004),
                getParentForChildren(),
                isClean());
        // Nulled so that later reads go through the nested builder.
        translationResults_ = null;
      }
      return translationResultsBuilder_;
    }

    /**
     * Raw event number with the same rules as in the message: 0 is the default and is not written.
     */
    private int speechEventType_ = 0;
    public int getSpeechEventTypeValue() {
      return speechEventType_;
    }
    public Builder setSpeechEventTypeValue(int value) {
      // Takes any int without a check, including numbers the enum does not list.
      speechEventType_ = value;
      onChanged();
      return this;
    }
    public SpeechEventType getSpeechEventType() {
      SpeechEventType result = SpeechEventType.valueOf(speechEventType_);
      // An unlisted number reads as UNRECOGNIZED.
      return result == null ? SpeechEventType.UNRECOGNIZED : result;
    }
    public Builder setSpeechEventType(SpeechEventType value) {
      // Null is rejected. UNRECOGNIZED gets past this check, but its getNumber throws
      // IllegalArgumentException on the next line.
      if (value == null) {
        throw new NullPointerException();
      }

      speechEventType_ = value.getNumber();
      onChanged();
      return this;
    }
    public Builder clearSpeechEventType() {

      // Resetting to 0 means the field is left out of the output.
      speechEventType_ = 0;
      onChanged();
      return this;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Uses the proto3 form of the superclass setter.
      return super.setUnknownFieldsProto3(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  private static final TranslateSpeechResponse DEFAULT_INSTANCE;
  static {
    // Created once during class initialization, with an absent error, empty lists and code 0.
    // newBuilder and equality checks against the default all rely on this single instance.
    DEFAULT_INSTANCE = new TranslateSpeechResponse();
  }

  public static TranslateSpeechResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<TranslateSpeechResponse>
      PARSER = new AbstractParser<TranslateSpeechResponse>() {
    // Each parse builds a new message with the stream-reading constructor; AbstractParser supplies
    // the other parse entry points on top of this one.
    @Override
    public TranslateSpeechResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new TranslateSpeechResponse(input, extensionRegistry);
    }
  };

  public static Parser<TranslateSpeechResponse> parser() {
    // This is the same parser the static parseFrom methods use.
    return PARSER;
  }

  @Override
  public Parser<TranslateSpeechResponse> getParserForType() {
    return PARSER;
  }

  @Override
  public TranslateSpeechResponse getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
