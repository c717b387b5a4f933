/*
 * Holds one streamed interpretation reply as a protobuf message with a single oneof. The oneof
 * carries at most one of six alternatives: an error status, a recognition result, a translation
 * result, a text-to-speech result, a speech event number, or an interim recognition and
 * translation result. The stream constructor, reached through PARSER and every parseFrom overload,
 * reads tags until the input ends. It stores the chosen value in result_ and uses resultCase_ as
 * the discriminator. writeTo, getSerializedSize, equals and hashCode branch on that discriminator,
 * and the last two cache their results. The nested Builder keeps its own copy of the discriminator
 * and value, and it can hand a message alternative to a lazily created SingleFieldBuilderV3 that
 * then owns it until buildPartial copies it out.
 */
package com.evrovan.speech.rmt.v1alpha1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Every getter checks resultCase_ against its own field number first, so a getter for an inactive
 * alternative returns that type's default instance, or SPEECH_EVENT_UNSPECIFIED and 0 for the
 * speech event, rather than null.
 */
public final class StreamingInterpretationResponse extends
    GeneratedMessageV3 implements
    StreamingInterpretationResponseOrBuilder {
private static final long serialVersionUID = 0L;
  // Use StreamingInterpretationResponse.newBuilder() to construct.
  private StreamingInterpretationResponse(GeneratedMessageV3.Builder<?> builder) {
    // The base constructor takes the builder's unknown fields; Builder.buildPartial then copies
    // the oneof value and the discriminator into the new object.
    super(builder);
  }
  /**
   * Used for DEFAULT_INSTANCE and as the first step of the stream constructor, so parsing starts
   * from case 0 with result_ null.
   */
  private StreamingInterpretationResponse() {
    resultCase_ = 0;
  }

  /**
   * Returns the fields whose tags the stream constructor did not recognise; writeTo and
   * getSerializedSize include them, so they survive a parse and reserialize round trip.
   */
  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Each tag is the field number shifted left by three, ORed with the wire type. For example, 10
   * is field 1 with wire type 2 (length-delimited), 18 is field 2, 26 is field 3, 34 is field 4,
   * 50 is field 6, and 40 is field 5 with wire type 0 (varint). Tracing the bytes 0x28 0x01: tag
   * 40 selects the enum branch, readEnum yields 1, and the message ends with case 5 holding
   * Integer 1.
   */
  private StreamingInterpretationResponse(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 once the input is exhausted, which ends the loop through case 0.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            com.google.rpc.Status.Builder subBuilder = null;
            // When field 1 already appeared earlier in the same input, the new record is merged
            // into the earlier one instead of replacing it, following protobuf's rule for repeated
            // singular message fields. If a different alternative was set before, subBuilder stays
            // null and the new Status simply replaces it.
            if (resultCase_ == 1) {
              subBuilder = ((com.google.rpc.Status) result_).toBuilder();
            }
            result_ =
                input.readMessage(com.google.rpc.Status.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((com.google.rpc.Status) result_);
              result_ = subBuilder.buildPartial();
            }
            resultCase_ = 1;
            break;
          }
          case 18: {
            RecognitionResult.Builder subBuilder = null;
            // Same merge-or-replace rule as field 1: a second recognition record merges into the
            // first, while one after another alternative discards that alternative.
            if (resultCase_ == 2) {
              subBuilder = ((RecognitionResult) result_).toBuilder();
            }
            result_ =
                input.readMessage(RecognitionResult.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((RecognitionResult) result_);
              result_ = subBuilder.buildPartial();
            }
            resultCase_ = 2;
            break;
          }
          case 26: {
            TranslationResult.Builder subBuilder = null;
            // A translation record merges into an earlier translation record and replaces any
            // other alternative.
            if (resultCase_ == 3) {
              subBuilder = ((TranslationResult) result_).toBuilder();
            }
            result_ =
                input.readMessage(TranslationResult.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((TranslationResult) result_);
              result_ = subBuilder.buildPartial();
            }
            resultCase_ = 3;
            break;
          }
          case 34: {
            Text2SpeechResult.Builder subBuilder = null;
            // A text-to-speech record merges into an earlier one and replaces any other
            // alternative.
            if (resultCase_ == 4) {
              subBuilder = ((Text2SpeechResult) result_).toBuilder();
            }
            result_ =
                input.readMessage(Text2SpeechResult.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((Text2SpeechResult) result_);
              result_ = subBuilder.buildPartial();
            }
            resultCase_ = 4;
            break;
          }
          case 40: {
            // The raw number is kept even when SpeechEventType has no constant for it, so unknown
            // event numbers survive reserialization. There is nothing to merge for a scalar, so
            // the last occurrence wins.
            int rawValue = input.readEnum();
            resultCase_ = 5;
            result_ = rawValue;
            break;
          }
          case 50: {
            InterimRecognitionTranslationResult.Builder subBuilder = null;
            // An interim record merges into an earlier interim record and replaces any other
            // alternative.
            if (resultCase_ == 6) {
              subBuilder = ((InterimRecognitionTranslationResult) result_).toBuilder();
            }
            result_ =
                input.readMessage(InterimRecognitionTranslationResult.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((InterimRecognitionTranslationResult) result_);
              result_ = subBuilder.buildPartial();
            }
            resultCase_ = 6;
            break;
          }
          default: {
            // Unrecognised tags are copied into unknownFields. A false return, which happens for
            // an end-group tag, stops parsing at that point.
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partially filled object is attached to the exception so that Builder.mergeFrom can
      // recover what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped so that callers only have to handle
      // InvalidProtocolBufferException, still carrying the partial message.
      throw new InvalidProtocolBufferException(e)
          .setUnfinishedMessage(this);
    } finally {
      // Runs even when parsing fails, so an unfinished message attached to an exception still has
      // a built unknown field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor lives in RMTProto; the enum descriptor and the reflection table below both
    // derive from it.
    return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationResponse_descriptor;
  }

  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The reflection table is initialised on first use with the message and Builder classes, which
    // reflective setField, clearField and clearOneof calls depend on.
    return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationResponse_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            StreamingInterpretationResponse.class, Builder.class);
  }

  /**
   * Numbers 0 and 1 are wire values. UNRECOGNIZED uses -1, which is never written, and represents
   * any received number that has no constant here.
   */
  public enum SpeechEventType
      implements ProtocolMessageEnum {
    SPEECH_EVENT_UNSPECIFIED(0),
    END_OF_SINGLE_UTTERANCE(1),
    UNRECOGNIZED(-1),
    ;

    public static final int SPEECH_EVENT_UNSPECIFIED_VALUE = 0;
    public static final int END_OF_SINGLE_UTTERANCE_VALUE = 1;


    public final int getNumber() {
      // UNRECOGNIZED has no wire number, so asking for one throws instead of returning -1. The raw
      // received value is available through getSpeechEventTypeValue.
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static SpeechEventType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static SpeechEventType forNumber(int value) {
      // Returns null for any number other than 0 or 1. The message getters turn that null into
      // UNRECOGNIZED, so a raw 7 reads back as UNRECOGNIZED while getSpeechEventTypeValue still
      // gives 7.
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
     * Lets protobuf runtime code look up constants by wire number through the same forNumber
     * rules.
     */
    private static final Internal.EnumLiteMap<
        SpeechEventType> internalValueMap =
          new Internal.EnumLiteMap<SpeechEventType>() {
            public SpeechEventType findValueByNumber(int number) {
              return SpeechEventType.forNumber(number);
            }
          };

    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Uses the constant's declaration position as the descriptor value index, so this depends on
      // the constants being declared in the same order as the descriptor lists them.
      return getDescriptor().getValues().get(ordinal());
    }
    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // The enum is the first enum type nested in the message descriptor, which is why index 0 is
      // used.
      return StreamingInterpretationResponse.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a fresh array on every call.
     */
    private static final SpeechEventType[] VALUES = values();

    public static SpeechEventType valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects descriptors that belong to any other enum type before the index is used.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // A descriptor index of -1 is mapped to UNRECOGNIZED. Any other index selects a constant by
      // declaration position in VALUES.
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

  /**
   * 0 means no alternative is set; 1 to 6 equal the field number of the active alternative and
   * decide how result_ is cast.
   */
  private int resultCase_ = 0;
  // Value of the oneof field selected by resultCase_ (enum values are stored as Integer)
  private Object result_;
  /**
   * Gives the discriminator a typed form, with numbers matching the field numbers and
   * RESULT_NOT_SET for 0.
   */
  public enum ResultCase
      implements com.google.protobuf.Internal.EnumLite {
    ERROR(1),
    RECOGNITION_RESULTS(2),
    TRANSLATION_RESULTS(3),
    TEXT2SPEECH_RESULTS(4),
    SPEECH_EVENT_TYPE(5),
    INTERIM_RECOGNITION_TRANSLATION_RESULTS(6),
    RESULT_NOT_SET(0);
    private final int value;
    private ResultCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static ResultCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Returns null for numbers outside 0 to 6; getResultCase only passes values that parsing or
     * the builder assigned.
     */
    public static ResultCase forNumber(int value) {
      switch (value) {
        case 1: return ERROR;
        case 2: return RECOGNITION_RESULTS;
        case 3: return TRANSLATION_RESULTS;
        case 4: return TEXT2SPEECH_RESULTS;
        case 5: return SPEECH_EVENT_TYPE;
        case 6: return INTERIM_RECOGNITION_TRANSLATION_RESULTS;
        case 0: return RESULT_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public ResultCase
  getResultCase() {
    // mergeFrom and equals switch on this typed case, while the other methods compare the int
    // discriminator directly.
    return ResultCase.forNumber(
        resultCase_);
  }

  public static final int ERROR_FIELD_NUMBER = 1;
  @Override
  public boolean hasError() {
    return resultCase_ == 1;
  }
  @Override
  public com.google.rpc.Status getError() {
    // The cast is safe only because result_ holds a Status whenever the case is 1; any other case
    // yields the shared default Status.
    if (resultCase_ == 1) {
       return (com.google.rpc.Status) result_;
    }
    return com.google.rpc.Status.getDefaultInstance();
  }
  @Override
  public com.google.rpc.StatusOrBuilder getErrorOrBuilder() {
    // The message is immutable, so the stored Status itself serves as the read-only view.
    if (resultCase_ == 1) {
       return (com.google.rpc.Status) result_;
    }
    return com.google.rpc.Status.getDefaultInstance();
  }

  public static final int RECOGNITION_RESULTS_FIELD_NUMBER = 2;
  @Override
  public boolean hasRecognitionResults() {
    return resultCase_ == 2;
  }
  @Override
  public RecognitionResult getRecognitionResults() {
    if (resultCase_ == 2) {
       return (RecognitionResult) result_;
    }
    return RecognitionResult.getDefaultInstance();
  }
  @Override
  public RecognitionResultOrBuilder getRecognitionResultsOrBuilder() {
    if (resultCase_ == 2) {
       return (RecognitionResult) result_;
    }
    return RecognitionResult.getDefaultInstance();
  }

  public static final int TRANSLATION_RESULTS_FIELD_NUMBER = 3;
  @Override
  public boolean hasTranslationResults() {
    return resultCase_ == 3;
  }
  @Override
  public TranslationResult getTranslationResults() {
    if (resultCase_ == 3) {
       return (TranslationResult) result_;
    }
    return TranslationResult.getDefaultInstance();
  }
  @Override
  public TranslationResultOrBuilder getTranslationResultsOrBuilder() {
    if (resultCase_ == 3) {
       return (TranslationResult) result_;
    }
    return TranslationResult.getDefaultInstance();
  }

  public static final int TEXT2SPEECH_RESULTS_FIELD_NUMBER = 4;
  @Override
  public boolean hasText2SpeechResults() {
    return resultCase_ == 4;
  }
  @Override
  public Text2SpeechResult getText2SpeechResults() {
    if (resultCase_ == 4) {
       return (Text2SpeechResult) result_;
    }
    return Text2SpeechResult.getDefaultInstance();
  }
  @Override
  public Text2SpeechResultOrBuilder getText2SpeechResultsOrBuilder() {
    if (resultCase_ == 4) {
       return (Text2SpeechResult) result_;
    }
    return Text2SpeechResult.getDefaultInstance();
  }

  public static final int SPEECH_EVENT_TYPE_FIELD_NUMBER = 5;
  @Override
  public boolean hasSpeechEventType() {
    return resultCase_ == 5;
  }

  /**
   * Returns the raw stored number, including numbers SpeechEventType does not know, and 0 when
   * another alternative or none is active.
   */
  public int getSpeechEventTypeValue() {
    if (resultCase_ == 5) {
      return (Integer) result_;
    }
    return 0;
  }
  @Override
  public SpeechEventType getSpeechEventType() {
    // The Integer stored at parse or build time is unboxed and mapped: 1 gives
    // END_OF_SINGLE_UTTERANCE, 0 gives SPEECH_EVENT_UNSPECIFIED, and any other number gives
    // UNRECOGNIZED.
    if (resultCase_ == 5) {
      SpeechEventType result = SpeechEventType.valueOf(
          (Integer) result_);
      return result == null ? SpeechEventType.UNRECOGNIZED : result;
    }
    return SpeechEventType.SPEECH_EVENT_UNSPECIFIED;
  }

  public static final int INTERIM_RECOGNITION_TRANSLATION_RESULTS_FIELD_NUMBER = 6;
  @Override
  public boolean hasInterimRecognitionTranslationResults() {
    return resultCase_ == 6;
  }
  @Override
  public InterimRecognitionTranslationResult getInterimRecognitionTranslationResults() {
    if (resultCase_ == 6) {
       return (InterimRecognitionTranslationResult) result_;
    }
    return InterimRecognitionTranslationResult.getDefaultInstance();
  }
  @Override
  public InterimRecognitionTranslationResultOrBuilder getInterimRecognitionTranslationResultsOrBuilder() {
    if (resultCase_ == 6) {
       return (InterimRecognitionTranslationResult) result_;
    }
    return InterimRecognitionTranslationResult.getDefaultInstance();
  }

  /**
   * Cache for isInitialized: -1 means not yet computed, 0 means false, and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // The message declares no required fields, so the check has nothing to inspect and always
    // records true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Only the active alternative is written. Because each branch tests a different case value, at
    // most one branch fires, and unknown fields follow.
    if (resultCase_ == 1) {
      output.writeMessage(1, (com.google.rpc.Status) result_);
    }
    if (resultCase_ == 2) {
      output.writeMessage(2, (RecognitionResult) result_);
    }
    if (resultCase_ == 3) {
      output.writeMessage(3, (TranslationResult) result_);
    }
    if (resultCase_ == 4) {
      output.writeMessage(4, (Text2SpeechResult) result_);
    }
    if (resultCase_ == 5) {
      output.writeEnum(5, ((Integer) result_));
    }
    if (resultCase_ == 6) {
      output.writeMessage(6, (InterimRecognitionTranslationResult) result_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1 in the base class, so the size is computed once and reused, which
    // relies on the message never changing after construction.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (resultCase_ == 1) {
      // computeMessageSize counts the tag, the length varint and the body. A 10-byte Status
      // therefore costs 1 + 1 + 10 = 12 bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, (com.google.rpc.Status) result_);
    }
    if (resultCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (RecognitionResult) result_);
    }
    if (resultCase_ == 3) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, (TranslationResult) result_);
    }
    if (resultCase_ == 4) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(4, (Text2SpeechResult) result_);
    }
    if (resultCase_ == 5) {
      // A speech event of 1 costs 2 bytes: one for tag 40 and one for the varint value.
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(5, ((Integer) result_));
    }
    if (resultCase_ == 6) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(6, (InterimRecognitionTranslationResult) result_);
    }
    // Unknown fields are counted as well, so the total matches exactly what writeTo emits.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects of other types are handed to the base class comparison instead of being rejected
    // outright.
    if (!(obj instanceof StreamingInterpretationResponse)) {
      return super.equals(obj);
    }
    StreamingInterpretationResponse other = (StreamingInterpretationResponse) obj;

    // Two messages with different active alternatives are unequal, even if both hold default
    // values.
    if (!getResultCase().equals(other.getResultCase())) return false;
    switch (resultCase_) {
      case 1:
        if (!getError()
            .equals(other.getError())) return false;
        break;
      case 2:
        if (!getRecognitionResults()
            .equals(other.getRecognitionResults())) return false;
        break;
      case 3:
        if (!getTranslationResults()
            .equals(other.getTranslationResults())) return false;
        break;
      case 4:
        if (!getText2SpeechResults()
            .equals(other.getText2SpeechResults())) return false;
        break;
      case 5:
        // The raw numbers are compared, so two different unrecognised event numbers are unequal
        // even though both read back as UNRECOGNIZED.
        if (getSpeechEventTypeValue()
            != other.getSpeechEventTypeValue()) return false;
        break;
      case 6:
        if (!getInterimRecognitionTranslationResults()
            .equals(other.getInterimRecognitionTranslationResults())) return false;
        break;
      case 0:
      default:
    }
    // Messages that match in the oneof but carry different unknown fields are still unequal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 doubles as the not-yet-computed marker, so a hash that happens to come out as 0 is
    // recomputed on every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // The descriptor, then the active field number and its value, then the unknown fields are
    // mixed in with separate multipliers. This keeps the hash consistent with equals, which
    // compares the same parts.
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (resultCase_) {
      case 1:
        hash = (37 * hash) + ERROR_FIELD_NUMBER;
        hash = (53 * hash) + getError().hashCode();
        break;
      case 2:
        hash = (37 * hash) + RECOGNITION_RESULTS_FIELD_NUMBER;
        hash = (53 * hash) + getRecognitionResults().hashCode();
        break;
      case 3:
        hash = (37 * hash) + TRANSLATION_RESULTS_FIELD_NUMBER;
        hash = (53 * hash) + getTranslationResults().hashCode();
        break;
      case 4:
        hash = (37 * hash) + TEXT2SPEECH_RESULTS_FIELD_NUMBER;
        hash = (53 * hash) + getText2SpeechResults().hashCode();
        break;
      case 5:
        hash = (37 * hash) + SPEECH_EVENT_TYPE_FIELD_NUMBER;
        hash = (53 * hash) + getSpeechEventTypeValue();
        break;
      case 6:
        hash = (37 * hash) + INTERIM_RECOGNITION_TRANSLATION_RESULTS_FIELD_NUMBER;
        hash = (53 * hash) + getInterimRecognitionTranslationResults().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static StreamingInterpretationResponse parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // Every parseFrom overload delegates to PARSER, which runs the stream constructor and then
    // checks isInitialized.
    return PARSER.parseFrom(data);
  }
  public static StreamingInterpretationResponse parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StreamingInterpretationResponse parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StreamingInterpretationResponse parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StreamingInterpretationResponse parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StreamingInterpretationResponse parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StreamingInterpretationResponse parseFrom(java.io.InputStream input)
      throws IOException {
    // These InputStream and CodedInputStream forms rethrow an I/O failure as the original
    // IOException rather than wrapped in InvalidProtocolBufferException.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static StreamingInterpretationResponse parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static StreamingInterpretationResponse parseDelimitedFrom(java.io.InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then parses exactly that many bytes, so several
    // messages can be read one after another from one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }
  public static StreamingInterpretationResponse parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StreamingInterpretationResponse parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static StreamingInterpretationResponse parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder takes the shortcut below and returns an empty Builder without
    // merging.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StreamingInterpretationResponse prototype) {
    // Starts from an empty builder and merges prototype in, so the builder begins with a copy of
    // the prototype's alternative and unknown fields.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Merging the default instance would add nothing, so a fresh Builder is returned for it
    // directly.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      BuilderParent parent) {
    // A parented builder reports its changes to the parent's builder, which matters when this
    // message is edited as a field inside another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * State is resultCase_ and result_ plus one lazily created field builder per message
   * alternative. Once a field builder exists for an alternative, it rather than result_ holds that
   * alternative's value.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      StreamingInterpretationResponseOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationResponse_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationResponse_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              StreamingInterpretationResponse.class, Builder.class);
    }

    // Construct using StreamingInterpretationResponse.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.google.protobuf.GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      // Resets the base builder state, including unknown fields, and then empties the oneof.
      // Getters test resultCase_ first, so they report defaults afterwards.
      super.clear();
      resultCase_ = 0;
      result_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationResponse_descriptor;
    }

    @Override
    public StreamingInterpretationResponse getDefaultInstanceForType() {
      return StreamingInterpretationResponse.getDefaultInstance();
    }

    @Override
    public StreamingInterpretationResponse build() {
      StreamingInterpretationResponse result = buildPartial();
      // isInitialized always yields true for this type, so build returns the same result
      // buildPartial would.
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StreamingInterpretationResponse buildPartial() {
      // The new message receives the unknown fields here; the oneof is filled in below from
      // whichever place holds the value.
      StreamingInterpretationResponse result = new StreamingInterpretationResponse(this);
      if (resultCase_ == 1) {
        // After getErrorFieldBuilder runs, result_ is null and the value lives in errorBuilder_,
        // so build() on it is the only way to get the Status.
        if (errorBuilder_ == null) {
          result.result_ = result_;
        } else {
          result.result_ = errorBuilder_.build();
        }
      }
      if (resultCase_ == 2) {
        if (recognitionResultsBuilder_ == null) {
          result.result_ = result_;
        } else {
          result.result_ = recognitionResultsBuilder_.build();
        }
      }
      if (resultCase_ == 3) {
        if (translationResultsBuilder_ == null) {
          result.result_ = result_;
        } else {
          result.result_ = translationResultsBuilder_.build();
        }
      }
      if (resultCase_ == 4) {
        if (text2SpeechResultsBuilder_ == null) {
          result.result_ = result_;
        } else {
          result.result_ = text2SpeechResultsBuilder_.build();
        }
      }
      // The speech event is always kept as a boxed Integer in result_ and never goes through a
      // field builder.
      if (resultCase_ == 5) {
        result.result_ = result_;
      }
      if (resultCase_ == 6) {
        if (interimRecognitionTranslationResultsBuilder_ == null) {
          result.result_ = result_;
        } else {
          result.result_ = interimRecognitionTranslationResultsBuilder_.build();
        }
      }
      // The discriminator is copied last, after result_, so the message ends up with the same case
      // as the builder.
      result.resultCase_ = resultCase_;
      // Lets a parent builder know a child message was built, as part of protobuf's change
      // tracking.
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
    public Builder mergeFrom(com.google.protobuf.Message other) {
      // Messages of this exact type take the typed merge; anything else goes through the
      // reflective merge in the base class.
      if (other instanceof StreamingInterpretationResponse) {
        return mergeFrom((StreamingInterpretationResponse)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StreamingInterpretationResponse other) {
      // Merging the shared default instance cannot change anything, so it returns at once without
      // marking the builder changed.
      if (other == StreamingInterpretationResponse.getDefaultInstance()) return this;
      switch (other.getResultCase()) {
        case ERROR: {
          // The merge methods combine the incoming message with the current one when the same
          // alternative is active, and replace the current value otherwise.
          mergeError(other.getError());
          break;
        }
        case RECOGNITION_RESULTS: {
          mergeRecognitionResults(other.getRecognitionResults());
          break;
        }
        case TRANSLATION_RESULTS: {
          mergeTranslationResults(other.getTranslationResults());
          break;
        }
        case TEXT2SPEECH_RESULTS: {
          mergeText2SpeechResults(other.getText2SpeechResults());
          break;
        }
        case SPEECH_EVENT_TYPE: {
          // A scalar cannot be merged, so the incoming number simply overwrites, including an
          // unrecognised one.
          setSpeechEventTypeValue(other.getSpeechEventTypeValue());
          break;
        }
        case INTERIM_RECOGNITION_TRANSLATION_RESULTS: {
          mergeInterimRecognitionTranslationResults(other.getInterimRecognitionTranslationResults());
          break;
        }
        case RESULT_NOT_SET: {
          break;
        }
      }
      // Incoming unknown fields are added to this builder's, and onChanged notifies any parent
      // builder.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // The type has no required fields, so a builder is always considered complete.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      StreamingInterpretationResponse parsedMessage = null;
      try {
        // parsePartialFrom skips the initialization check, so whatever was read can be merged
        // here.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the partly read message is still merged in the finally block, and then
        // the underlying IOException is rethrown if there is one.
        parsedMessage = (StreamingInterpretationResponse) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    private int resultCase_ = 0;
    // Value of the oneof field selected by resultCase_ while no field builder holds it
    private Object result_;
    /**
     * Reads the builder's discriminator and never looks at the field builders.
     */
    public ResultCase
        getResultCase() {
      return ResultCase.forNumber(
          resultCase_);
    }

    public Builder clearResult() {
      // Only the discriminator and result_ are reset; after this every getter reports defaults
      // because each one tests resultCase_ first.
      resultCase_ = 0;
      result_ = null;
      onChanged();
      return this;
    }


    /**
     * Created on first call to getErrorFieldBuilder. It then owns the Status until the builder is
     * discarded, with result_ left null.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.google.rpc.Status, com.google.rpc.Status.Builder, com.google.rpc.StatusOrBuilder> errorBuilder_;
    @Override
    public boolean hasError() {
      return resultCase_ == 1;
    }
    @Override
    public com.google.rpc.Status getError() {
      // The value is read from errorBuilder_ once it exists, because result_ no longer holds the
      // Status at that point.
      if (errorBuilder_ == null) {
        if (resultCase_ == 1) {
          return (com.google.rpc.Status) result_;
        }
        return com.google.rpc.Status.getDefaultInstance();
      } else {
        if (resultCase_ == 1) {
          return errorBuilder_.getMessage();
        }
        return com.google.rpc.Status.getDefaultInstance();
      }
    }
    public Builder setError(com.google.rpc.Status value) {
      // Without a field builder the Status is stored directly in result_. With one, it is handed
      // to errorBuilder_. Either way the case becomes 1, which drops any other alternative.
      if (errorBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        errorBuilder_.setMessage(value);
      }
      resultCase_ = 1;
      return this;
    }
    public Builder setError(
        com.google.rpc.Status.Builder builderForValue) {
      // The given builder is built immediately, so later edits to builderForValue do not reach
      // this message.
      if (errorBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        errorBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 1;
      return this;
    }
    public Builder mergeError(com.google.rpc.Status value) {
      if (errorBuilder_ == null) {
        // An existing non-default Status is copied and merged with value field by field. Otherwise
        // value is taken as is, which avoids a copy when there is nothing to merge into.
        if (resultCase_ == 1 &&
            result_ != com.google.rpc.Status.getDefaultInstance()) {
          result_ = com.google.rpc.Status.newBuilder((com.google.rpc.Status) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        // With a field builder, merging only applies when error is already the active case;
        // otherwise the field builder's content is replaced by value.
        if (resultCase_ == 1) {
          errorBuilder_.mergeFrom(value);
        } else {
          errorBuilder_.setMessage(value);
        }
      }
      resultCase_ = 1;
      return this;
    }
    public Builder clearError() {
      if (errorBuilder_ == null) {
        // Clearing has no effect unless error is the active case, so clearing error never removes
        // another alternative.
        if (resultCase_ == 1) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 1) {
          resultCase_ = 0;
          result_ = null;
        }
        // The field builder is emptied even when another alternative is active, so stale Status
        // content cannot return if error is selected again later.
        errorBuilder_.clear();
      }
      return this;
    }
    public com.google.rpc.Status.Builder getErrorBuilder() {
      // Requesting the mutable builder makes error the active case and marks the builder changed,
      // even if the caller only reads from it.
      return getErrorFieldBuilder().getBuilder();
    }
    @Override
    public com.google.rpc.StatusOrBuilder getErrorOrBuilder() {
      // With a field builder the live view comes from it, so changes made through getErrorBuilder
      // are visible here.
      if ((resultCase_ == 1) && (errorBuilder_ != null)) {
        return errorBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 1) {
          return (com.google.rpc.Status) result_;
        }
        return com.google.rpc.Status.getDefaultInstance();
      }
    }
    private com.google.protobuf.SingleFieldBuilderV3<
        com.google.rpc.Status, com.google.rpc.Status.Builder, com.google.rpc.StatusOrBuilder>
        getErrorFieldBuilder() {
      if (errorBuilder_ == null) {
        // If another alternative was active, its value is dropped and the field builder starts
        // from the default Status.
        if (!(resultCase_ == 1)) {
          result_ = com.google.rpc.Status.getDefaultInstance();
        }
        // isClean tells the new field builder whether the parent still needs a change
        // notification; getParentForChildren lets nested edits reach this builder.
        errorBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.google.rpc.Status, com.google.rpc.Status.Builder, com.google.rpc.StatusOrBuilder>(
                (com.google.rpc.Status) result_,
                getParentForChildren(),
                isClean());
        // From here on errorBuilder_ owns the value; result_ stays null for as long as the error
        // alternative is active.
        result_ = null;
      }
      resultCase_ = 1;
      onChanged();;
      return errorBuilder_;
    }

    /**
     * Created on first use by getRecognitionResultsFieldBuilder and owns the value afterwards, in
     * the same way errorBuilder_ does for field 1.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        RecognitionResult, RecognitionResult.Builder, RecognitionResultOrBuilder> recognitionResultsBuilder_;
    @Override
    public boolean hasRecognitionResults() {
      return resultCase_ == 2;
    }
    @Override
    public RecognitionResult getRecognitionResults() {
      // Reads from the field builder when one exists; result_ is null after handoff.
      if (recognitionResultsBuilder_ == null) {
        if (resultCase_ == 2) {
          return (RecognitionResult) result_;
        }
        return RecognitionResult.getDefaultInstance();
      } else {
        if (resultCase_ == 2) {
          return recognitionResultsBuilder_.getMessage();
        }
        return RecognitionResult.getDefaultInstance();
      }
    }
    public Builder setRecognitionResults(RecognitionResult value) {
      // The null check guards only the direct storage path. Setting also switches the case to 2,
      // dropping any other alternative.
      if (recognitionResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        recognitionResultsBuilder_.setMessage(value);
      }
      resultCase_ = 2;
      return this;
    }
    public Builder setRecognitionResults(
        RecognitionResult.Builder builderForValue) {
      if (recognitionResultsBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        recognitionResultsBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 2;
      return this;
    }
    public Builder mergeRecognitionResults(RecognitionResult value) {
      if (recognitionResultsBuilder_ == null) {
        // A default instance in result_ is treated as empty: value is stored as is rather than
        // merged into a copy of the default.
        if (resultCase_ == 2 &&
            result_ != RecognitionResult.getDefaultInstance()) {
          result_ = RecognitionResult.newBuilder((RecognitionResult) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 2) {
          recognitionResultsBuilder_.mergeFrom(value);
        } else {
          recognitionResultsBuilder_.setMessage(value);
        }
      }
      resultCase_ = 2;
      return this;
    }
    public Builder clearRecognitionResults() {
      // Has no effect on resultCase_ unless recognition is the active alternative.
      if (recognitionResultsBuilder_ == null) {
        if (resultCase_ == 2) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 2) {
          resultCase_ = 0;
          result_ = null;
        }
        recognitionResultsBuilder_.clear();
      }
      return this;
    }
    public RecognitionResult.Builder getRecognitionResultsBuilder() {
      // Selects recognition as the active alternative and returns a builder whose edits flow back
      // through the field builder.
      return getRecognitionResultsFieldBuilder().getBuilder();
    }
    @Override
    public RecognitionResultOrBuilder getRecognitionResultsOrBuilder() {
      if ((resultCase_ == 2) && (recognitionResultsBuilder_ != null)) {
        return recognitionResultsBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 2) {
          return (RecognitionResult) result_;
        }
        return RecognitionResult.getDefaultInstance();
      }
    }
    private com.google.protobuf.SingleFieldBuilderV3<
        RecognitionResult, RecognitionResult.Builder, RecognitionResultOrBuilder>
        getRecognitionResultsFieldBuilder() {
      if (recognitionResultsBuilder_ == null) {
        // Seeding from the default instance here means any other active alternative is discarded
        // when this field builder is first created.
        if (!(resultCase_ == 2)) {
          result_ = RecognitionResult.getDefaultInstance();
        }
        recognitionResultsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            RecognitionResult, RecognitionResult.Builder, RecognitionResultOrBuilder>(
                (RecognitionResult) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 2;
      onChanged();;
      return recognitionResultsBuilder_;
    }

    /**
     * Created on first use by getTranslationResultsFieldBuilder, after which result_ no longer
     * holds the translation.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder> translationResultsBuilder_;
    @Override
    public boolean hasTranslationResults() {
      return resultCase_ == 3;
    }
    @Override
    public TranslationResult getTranslationResults() {
      if (translationResultsBuilder_ == null) {
        if (resultCase_ == 3) {
          return (TranslationResult) result_;
        }
        return TranslationResult.getDefaultInstance();
      } else {
        if (resultCase_ == 3) {
          return translationResultsBuilder_.getMessage();
        }
        return TranslationResult.getDefaultInstance();
      }
    }
    public Builder setTranslationResults(TranslationResult value) {
      // A value set directly goes into result_; once a field builder exists, it receives the value
      // instead.
      if (translationResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        translationResultsBuilder_.setMessage(value);
      }
      resultCase_ = 3;
      return this;
    }
    public Builder setTranslationResults(
        TranslationResult.Builder builderForValue) {
      // builderForValue is built once at this point; it stays separate from this builder
      // afterwards.
      if (translationResultsBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        translationResultsBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 3;
      return this;
    }
    public Builder mergeTranslationResults(TranslationResult value) {
      if (translationResultsBuilder_ == null) {
        // For example, if result_ holds a non-default TranslationResult, value is merged into a
        // copy of it; if a recognition result was active, value replaces it and the case becomes
        // 3.
        if (resultCase_ == 3 &&
            result_ != TranslationResult.getDefaultInstance()) {
          result_ = TranslationResult.newBuilder((TranslationResult) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 3) {
          translationResultsBuilder_.mergeFrom(value);
        } else {
          translationResultsBuilder_.setMessage(value);
        }
      }
      resultCase_ = 3;
      return this;
    }
    public Builder clearTranslationResults() {
      // The case is reset only when translation was active; the field builder, if any, is emptied
      // regardless.
      if (translationResultsBuilder_ == null) {
        if (resultCase_ == 3) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 3) {
          resultCase_ = 0;
          result_ = null;
        }
        translationResultsBuilder_.clear();
      }
      return this;
    }
    public TranslationResult.Builder getTranslationResultsBuilder() {
      return getTranslationResultsFieldBuilder().getBuilder();
    }
    @Override
    public TranslationResultOrBuilder getTranslationResultsOrBuilder() {
      // Returns the field builder's live view when one exists, so in-progress edits are visible.
      if ((resultCase_ == 3) && (translationResultsBuilder_ != null)) {
        return translationResultsBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 3) {
          return (TranslationResult) result_;
        }
        return TranslationResult.getDefaultInstance();
      }
    }
    private com.google.protobuf.SingleFieldBuilderV3<
        TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder>
        getTranslationResultsFieldBuilder() {
      if (translationResultsBuilder_ == null) {
        // Another active alternative is replaced by the default TranslationResult before the field
        // builder takes ownership.
        if (!(resultCase_ == 3)) {
          result_ = TranslationResult.getDefaultInstance();
        }
        translationResultsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder>(
                (TranslationResult) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 3;
      onChanged();;
      return translationResultsBuilder_;
    }

    /**
     * Created on first use by getText2SpeechResultsFieldBuilder and owns the value from then on.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        Text2SpeechResult, Text2SpeechResult.Builder, Text2SpeechResultOrBuilder> text2SpeechResultsBuilder_;
    @Override
    public boolean hasText2SpeechResults() {
      return resultCase_ == 4;
    }
    @Override
    public Text2SpeechResult getText2SpeechResults() {
      // The field builder, once present, is the only holder of the text-to-speech value.
      if (text2SpeechResultsBuilder_ == null) {
        if (resultCase_ == 4) {
          return (Text2SpeechResult) result_;
        }
        return Text2SpeechResult.getDefaultInstance();
      } else {
        if (resultCase_ == 4) {
          return text2SpeechResultsBuilder_.getMessage();
        }
        return Text2SpeechResult.getDefaultInstance();
      }
    }
    public Builder setText2SpeechResults(Text2SpeechResult value) {
      // Setting makes 4 the active case, so whatever alternative was stored before is no longer
      // reachable.
      if (text2SpeechResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        text2SpeechResultsBuilder_.setMessage(value);
      }
      resultCase_ = 4;
      return this;
    }
    public Builder setText2SpeechResults(
        Text2SpeechResult.Builder builderForValue) {
      if (text2SpeechResultsBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        text2SpeechResultsBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 4;
      return this;
    }
    public Builder mergeText2SpeechResults(Text2SpeechResult value) {
      if (text2SpeechResultsBuilder_ == null) {
        // Merges into a non-default existing value; otherwise takes value directly without
        // copying.
        if (resultCase_ == 4 &&
            result_ != Text2SpeechResult.getDefaultInstance()) {
          result_ = Text2SpeechResult.newBuilder((Text2SpeechResult) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        // With a field builder, a merge when another case is active becomes a plain replacement.
        if (resultCase_ == 4) {
          text2SpeechResultsBuilder_.mergeFrom(value);
        } else {
          text2SpeechResultsBuilder_.setMessage(value);
        }
      }
      resultCase_ = 4;
      return this;
    }
    public Builder clearText2SpeechResults() {
      // The case changes only when text-to-speech was active, leaving other alternatives intact.
      if (text2SpeechResultsBuilder_ == null) {
        if (resultCase_ == 4) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 4) {
          resultCase_ = 0;
          result_ = null;
        }
        text2SpeechResultsBuilder_.clear();
      }
      return this;
    }
    public Text2SpeechResult.Builder getText2SpeechResultsBuilder() {
      // Calling this selects case 4 and notifies the parent even when nothing is modified
      // afterwards.
      return getText2SpeechResultsFieldBuilder().getBuilder();
    }
    @Override
    public Text2SpeechResultOrBuilder getText2SpeechResultsOrBuilder() {
      if ((resultCase_ == 4) && (text2SpeechResultsBuilder_ != null)) {
        return text2SpeechResultsBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 4) {
          return (Text2SpeechResult) result_;
        }
        return Text2SpeechResult.getDefaultInstance();
      }
    }
    private com.google.protobuf.SingleFieldBuilderV3<
        Text2SpeechResult, Text2SpeechResult.Builder, Text2SpeechResultOrBuilder>
        getText2SpeechResultsFieldBuilder() {
      if (text2SpeechResultsBuilder_ == null) {
        // Starts the field builder from the default value whenever text-to-speech was not already
        // the active alternative.
        if (!(resultCase_ == 4)) {
          result_ = Text2SpeechResult.getDefaultInstance();
        }
        text2SpeechResultsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            Text2SpeechResult, Text2SpeechResult.Builder, Text2SpeechResultOrBuilder>(
                (Text2SpeechResult) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 4;
      onChanged();;
      return text2SpeechResultsBuilder_;
    }

    /**
     * @return The enum numeric value on the wire for speechEventType.
     */
    public boolean hasSpeechEventType() {
      // Returns true only while case 5 is active, whatever number is stored.
      return resultCase_ == 5;
    }

    public int getSpeechEventTypeValue() {
      // Unboxes the Integer stored by setSpeechEventTypeValue, setSpeechEventType or mergeFrom; it
      // is 0 when another alternative is active.
      if (resultCase_ == 5) {
        return ((Integer) result_).intValue();
      }
      return 0;
    }
    /**
     * @param value The enum numeric value on the wire for speechEventType.
     * @return This builder for chaining.
     */
    public Builder setSpeechEventTypeValue(int value) {
      // Any int is accepted, including numbers with no SpeechEventType constant;
      // getSpeechEventType then reports those numbers as UNRECOGNIZED.
      resultCase_ = 5;
      result_ = value;
      onChanged();
      return this;
    }
    /**
     * @return The speechEventType.
     */
    @Override
    public SpeechEventType getSpeechEventType() {
      // Same mapping as on the message: a stored 1 gives END_OF_SINGLE_UTTERANCE, and a stored 9
      // gives UNRECOGNIZED.
      if (resultCase_ == 5) {
        @SuppressWarnings("deprecation")
        SpeechEventType result = SpeechEventType.valueOf(
            (Integer) result_);
        return result == null ? SpeechEventType.UNRECOGNIZED : result;
      }
      return SpeechEventType.SPEECH_EVENT_UNSPECIFIED;
    }
    /**
     * @param value The speechEventType to set.
     * @return This builder for chaining.
     */
    public Builder setSpeechEventType(SpeechEventType value) {
      // Passing UNRECOGNIZED makes getNumber throw IllegalArgumentException, so unknown numbers
      // can only be set through setSpeechEventTypeValue.
      if (value == null) {
        throw new NullPointerException();
      }
      resultCase_ = 5;
      result_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearSpeechEventType() {
      // Has no effect unless the speech event is the active alternative.
      if (resultCase_ == 5) {
        resultCase_ = 0;
        result_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * Created on first use by getInterimRecognitionTranslationResultsFieldBuilder, after which it
     * owns the interim value.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        InterimRecognitionTranslationResult, InterimRecognitionTranslationResult.Builder, InterimRecognitionTranslationResultOrBuilder> interimRecognitionTranslationResultsBuilder_;
    @Override
    public boolean hasInterimRecognitionTranslationResults() {
      return resultCase_ == 6;
    }
    @Override
    public InterimRecognitionTranslationResult getInterimRecognitionTranslationResults() {
      // Once the field builder exists it holds the interim value, and result_ is null.
      if (interimRecognitionTranslationResultsBuilder_ == null) {
        if (resultCase_ == 6) {
          return (InterimRecognitionTranslationResult) result_;
        }
        return InterimRecognitionTranslationResult.getDefaultInstance();
      } else {
        if (resultCase_ == 6) {
          return interimRecognitionTranslationResultsBuilder_.getMessage();
        }
        return InterimRecognitionTranslationResult.getDefaultInstance();
      }
    }
    public Builder setInterimRecognitionTranslationResults(InterimRecognitionTranslationResult value) {
      // Setting switches the case to 6, so any other alternative is dropped.
      if (interimRecognitionTranslationResultsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        result_ = value;
        onChanged();
      } else {
        interimRecognitionTranslationResultsBuilder_.setMessage(value);
      }
      resultCase_ = 6;
      return this;
    }
    public Builder setInterimRecognitionTranslationResults(
        InterimRecognitionTranslationResult.Builder builderForValue) {
      if (interimRecognitionTranslationResultsBuilder_ == null) {
        result_ = builderForValue.build();
        onChanged();
      } else {
        interimRecognitionTranslationResultsBuilder_.setMessage(builderForValue.build());
      }
      resultCase_ = 6;
      return this;
    }
    public Builder mergeInterimRecognitionTranslationResults(InterimRecognitionTranslationResult value) {
      if (interimRecognitionTranslationResultsBuilder_ == null) {
        // Merges only into an existing non-default interim value; in every other situation value
        // is taken directly.
        if (resultCase_ == 6 &&
            result_ != InterimRecognitionTranslationResult.getDefaultInstance()) {
          result_ = InterimRecognitionTranslationResult.newBuilder((InterimRecognitionTranslationResult) result_)
              .mergeFrom(value).buildPartial();
        } else {
          result_ = value;
        }
        onChanged();
      } else {
        if (resultCase_ == 6) {
          interimRecognitionTranslationResultsBuilder_.mergeFrom(value);
        } else {
          interimRecognitionTranslationResultsBuilder_.setMessage(value);
        }
      }
      resultCase_ = 6;
      return this;
    }
    public Builder clearInterimRecognitionTranslationResults() {
      // The discriminator is reset only when the interim alternative was active; a field builder
      // is cleared either way.
      if (interimRecognitionTranslationResultsBuilder_ == null) {
        if (resultCase_ == 6) {
          resultCase_ = 0;
          result_ = null;
          onChanged();
        }
      } else {
        if (resultCase_ == 6) {
          resultCase_ = 0;
          result_ = null;
        }
        interimRecognitionTranslationResultsBuilder_.clear();
      }
      return this;
    }
    public InterimRecognitionTranslationResult.Builder getInterimRecognitionTranslationResultsBuilder() {
      // Selects case 6 and returns a live builder for the interim value.
      return getInterimRecognitionTranslationResultsFieldBuilder().getBuilder();
    }
    @Override
    public InterimRecognitionTranslationResultOrBuilder getInterimRecognitionTranslationResultsOrBuilder() {
      if ((resultCase_ == 6) && (interimRecognitionTranslationResultsBuilder_ != null)) {
        return interimRecognitionTranslationResultsBuilder_.getMessageOrBuilder();
      } else {
        if (resultCase_ == 6) {
          return (InterimRecognitionTranslationResult) result_;
        }
        return InterimRecognitionTranslationResult.getDefaultInstance();
      }
    }
    private com.google.protobuf.SingleFieldBuilderV3<
        InterimRecognitionTranslationResult, InterimRecognitionTranslationResult.Builder, InterimRecognitionTranslationResultOrBuilder>
        getInterimRecognitionTranslationResultsFieldBuilder() {
      if (interimRecognitionTranslationResultsBuilder_ == null) {
        // Starts from the default interim value when another alternative was active, discarding
        // it.
        if (!(resultCase_ == 6)) {
          result_ = InterimRecognitionTranslationResult.getDefaultInstance();
        }
        interimRecognitionTranslationResultsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            InterimRecognitionTranslationResult, InterimRecognitionTranslationResult.Builder, InterimRecognitionTranslationResultOrBuilder>(
                (InterimRecognitionTranslationResult) result_,
                getParentForChildren(),
                isClean());
        result_ = null;
      }
      resultCase_ = 6;
      onChanged();;
      return interimRecognitionTranslationResultsBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // The proto3-specific setter is used because unknown fields in proto3 messages are handled
      // by that path in the base class.
      return super.setUnknownFieldsProto3(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Merges incoming unknown fields into the ones already held.
      return super.mergeUnknownFields(unknownFields);
    }


  }

  /**
   * One shared empty message with case 0. Getters on any builder or message fall back to default
   * instances like this one, and toBuilder and mergeFrom compare against it by identity.
   */
  private static final StreamingInterpretationResponse DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new StreamingInterpretationResponse();
  }

  public static StreamingInterpretationResponse getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * parsePartialFrom only runs the stream constructor. AbstractParser's parseFrom methods call it
   * and then check isInitialized, which always passes for this type.
   */
  private static final Parser<StreamingInterpretationResponse>
      PARSER = new AbstractParser<StreamingInterpretationResponse>() {
    @Override
    public StreamingInterpretationResponse parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return new StreamingInterpretationResponse(input, extensionRegistry);
    }
  };

  public static Parser<StreamingInterpretationResponse> parser() {
    // The same parser instance serves every parseFrom overload and getParserForType.
    return PARSER;
  }

  @Override
  public Parser<StreamingInterpretationResponse> getParserForType() {
    // Lets generic protobuf code parse this type from an instance without referring to the static
    // parser.
    return PARSER;
  }

  @Override
  public StreamingInterpretationResponse getDefaultInstanceForType() {
    // Returns the same shared empty message that getDefaultInstance returns.
    return DEFAULT_INSTANCE;
  }

}
