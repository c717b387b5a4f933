/*
 * Holds a message whose single oneof, range, carries either a SentenceRange (field 1) or a
 * SentenceList (field 2), or neither. The paired fields rangeCase_ and range_ record which member
 * is set and its value. Parsing reads tags from a CodedInputStream into a new immutable Range, and
 * serialization writes the selected member followed by any unknown fields. The nested Builder
 * keeps its own rangeCase_/range_ pair, or a per-field SingleFieldBuilderV3 once a nested builder
 * is requested, and buildPartial copies the active value into a fresh Range. A shared
 * DEFAULT_INSTANCE with no member set backs newBuilder and the getters that return defaults.
 */
package com.evrovan.speech.rmt.v1alpha1;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * <pre>
 * rmt句子区间
 * </pre>
 *
 * Protobuf type {@code com.evrovan.speech.rmt.v1alpha1.Range}
 */
public final class Range extends
    GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.evrovan.speech.rmt.v1alpha1.Range)
    RangeOrBuilder {
private static final long serialVersionUID = 0L;
  // Use Range.newBuilder() to construct.
  private Range(GeneratedMessageV3.Builder<?> builder) {
    // Used by buildPartial: the superclass constructor takes the builder's unknown fields, and
    // buildPartial then fills range_ and rangeCase_ on the new message itself.
    super(builder);
  }
  private Range() {
    // Backs DEFAULT_INSTANCE and the parsing constructor; case 0 means no oneof member is set, and
    // range_ stays null.
    rangeCase_ = 0;
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private Range(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Starting from the no-member state means an empty input yields a Range with nothing set,
    // equal in content to the default instance.
    this();
    // Tags this class does not recognise are collected here, so they are kept and written back out
    // by writeTo.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag of 0 signals the end of the input and stops the loop.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Stores the unrecognised field in unknownFields and returns true; a false result (an
            // end-group tag) ends parsing of this message.
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2 (length-delimited): (1 << 3) | 2 = 10. If
          // sentence_range already appeared earlier in the same input, the new copy is merged into
          // it field by field. If sentence_list was read before, it is dropped because the oneof
          // switches to case 1.
          case 10: {
            com.evrovan.speech.rmt.v1alpha1.SentenceRange.Builder subBuilder = null;
            if (rangeCase_ == 1) {
              subBuilder = ((com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_).toBuilder();
            }
            range_ =
                input.readMessage(com.evrovan.speech.rmt.v1alpha1.SentenceRange.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_);
              range_ = subBuilder.buildPartial();
            }
            rangeCase_ = 1;
            break;
          }
          // Tag 18 is field 2, length-delimited: (2 << 3) | 2 = 18. It follows the same
          // merge-or-replace rule as tag 10, applied to sentence_list.
          case 18: {
            com.evrovan.speech.rmt.v1alpha1.SentenceList.Builder subBuilder = null;
            if (rangeCase_ == 2) {
              subBuilder = ((com.evrovan.speech.rmt.v1alpha1.SentenceList) range_).toBuilder();
            }
            range_ =
                input.readMessage(com.evrovan.speech.rmt.v1alpha1.SentenceList.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom((com.evrovan.speech.rmt.v1alpha1.SentenceList) range_);
              range_ = subBuilder.buildPartial();
            }
            rangeCase_ = 2;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Attaches the partly filled message so a caller can see what was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are wrapped so every failure leaves as InvalidProtocolBufferException
      // carrying the unfinished message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so unknown fields gathered before an error are still
      // set on the unfinished message.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor drives reflective field access and is also mixed into hashCode.
    return com.evrovan.speech.rmt.v1alpha1.SidecarProto.internal_static_sogou_speech_rmt_v1alpha1_Range_descriptor;
  }

  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Initializes the reflective accessor table on first use, binding it to Range and its Builder.
    return com.evrovan.speech.rmt.v1alpha1.SidecarProto.internal_static_sogou_speech_rmt_v1alpha1_Range_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.evrovan.speech.rmt.v1alpha1.Range.class, com.evrovan.speech.rmt.v1alpha1.Range.Builder.class);
  }

  /**
   * rangeCase_ 0 means unset, 1 means range_ holds a SentenceRange, and 2 means a SentenceList;
   * the accessors cast range_ on the strength of this value, so the two fields must change
   * together.
   */
  private int rangeCase_ = 0;
  private Object range_;
  /**
   * Names the stored case number so callers can switch on the active member instead of comparing
   * raw ints.
   */
  public enum RangeCase
      implements com.google.protobuf.Internal.EnumLite {
    SENTENCE_RANGE(1),
    SENTENCE_LIST(2),
    RANGE_NOT_SET(0);
    private final int value;
    private RangeCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static RangeCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Any number other than 0, 1 or 2 returns null; for example forNumber(3) is null.
     */
    public static RangeCase forNumber(int value) {
      switch (value) {
        case 1: return SENTENCE_RANGE;
        case 2: return SENTENCE_LIST;
        case 0: return RANGE_NOT_SET;
        default: return null;
      }
    }
    public int getNumber() {
      return this.value;
    }
  };

  public RangeCase
  getRangeCase() {
    return RangeCase.forNumber(
        rangeCase_);
  }

  /**
   * The field numbers also act as mixing constants in hashCode, and they match the tags 10 and 18
   * handled by the parser.
   */
  public static final int SENTENCE_RANGE_FIELD_NUMBER = 1;
  /**
   * <pre>
   * 句子区间
   * </pre>
   *
   * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
   */
  public boolean hasSentenceRange() {
    // True only while sentence_range is the active member; a set sentence_list makes this false.
    return rangeCase_ == 1;
  }
  /**
   * <pre>
   * 句子区间
   * </pre>
   *
   * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
   */
  public com.evrovan.speech.rmt.v1alpha1.SentenceRange getSentenceRange() {
    // When another member or nothing is set, returns the shared default SentenceRange rather than
    // null, so getters can be chained; hasSentenceRange is the way to tell unset from empty.
    if (rangeCase_ == 1) {
       return (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_;
    }
    return com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance();
  }
  /**
   * <pre>
   * 句子区间
   * </pre>
   *
   * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
   */
  public com.evrovan.speech.rmt.v1alpha1.SentenceRangeOrBuilder getSentenceRangeOrBuilder() {
    // An immutable message serves as its own read-only view, so this returns the same value as
    // getSentenceRange.
    if (rangeCase_ == 1) {
       return (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_;
    }
    return com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance();
  }

  public static final int SENTENCE_LIST_FIELD_NUMBER = 2;
  /**
   * <pre>
   * 句子列表
   * </pre>
   *
   * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
   */
  public boolean hasSentenceList() {
    // True only while sentence_list is the active member.
    return rangeCase_ == 2;
  }
  /**
   * <pre>
   * 句子列表
   * </pre>
   *
   * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
   */
  public com.evrovan.speech.rmt.v1alpha1.SentenceList getSentenceList() {
    // Falls back to the default SentenceList when sentence_range is active or nothing is set.
    if (rangeCase_ == 2) {
       return (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_;
    }
    return com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance();
  }
  /**
   * <pre>
   * 句子列表
   * </pre>
   *
   * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
   */
  public com.evrovan.speech.rmt.v1alpha1.SentenceListOrBuilder getSentenceListOrBuilder() {
    if (rangeCase_ == 2) {
       return (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_;
    }
    return com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance();
  }

  /**
   * Cache of the initialization check: -1 not yet computed, 1 true, 0 false.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    // Nothing else is checked before the cache is written, so the first call stores 1 and every
    // call returns true.
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // At most one of the two branches runs, because rangeCase_ holds a single value; an unset
    // oneof writes nothing but the unknown fields.
    if (rangeCase_ == 1) {
      output.writeMessage(1, (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_);
    }
    if (rangeCase_ == 2) {
      output.writeMessage(2, (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_);
    }
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first computation; the stored value is reused because a built
    // Range never changes.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (rangeCase_ == 1) {
      // Counts the tag, the length prefix and the nested message's own serialized bytes.
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(1, (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_);
    }
    if (rangeCase_ == 2) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(2, (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_);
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
    // Objects that are not a Range are handed to the superclass comparison.
    if (!(obj instanceof com.evrovan.speech.rmt.v1alpha1.Range)) {
      return super.equals(obj);
    }
    com.evrovan.speech.rmt.v1alpha1.Range other = (com.evrovan.speech.rmt.v1alpha1.Range) obj;

    boolean result = true;
    // The case is compared first, so a Range holding an empty sentence_range is unequal to one
    // holding an empty sentence_list and to one with nothing set.
    result = result && getRangeCase().equals(
        other.getRangeCase());
    if (!result) return false;
    // Only the active member is compared; for case 0 nothing more is checked before the unknown
    // fields.
    switch (rangeCase_) {
      case 1:
        result = result && getSentenceRange()
            .equals(other.getSentenceRange());
        break;
      case 2:
        result = result && getSentenceList()
            .equals(other.getSentenceList());
        break;
      case 0:
      default:
    }
    // Two messages with the same member but different unrecognised fields are unequal.
    result = result && unknownFields.equals(other.unknownFields);
    return result;
  }

  @Override
  public int hashCode() {
    // A value of 0 means the hash is not cached yet; a hash that really is 0 is simply recomputed
    // on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes in the descriptor, then the active member's field number and hash, then the unknown
    // fields. With nothing set the result is 29 * (19 * 41 + descriptorHash) + unknownFieldsHash.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    switch (rangeCase_) {
      case 1:
        hash = (37 * hash) + SENTENCE_RANGE_FIELD_NUMBER;
        hash = (53 * hash) + getSentenceRange().hashCode();
        break;
      case 2:
        hash = (37 * hash) + SENTENCE_LIST_FIELD_NUMBER;
        hash = (53 * hash) + getSentenceList().hashCode();
        break;
      case 0:
      default:
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload delegates to PARSER, which builds the message through the parsing
   * constructor. The in-memory overloads report malformed data as InvalidProtocolBufferException.
   */
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * The stream overloads go through parseWithIOException, which lets an underlying IOException
   * through as itself instead of wrapping it.
   */
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and then exactly that many bytes, so several Range messages
   * can be read one after another from one stream.
   */
  public static com.evrovan.speech.rmt.v1alpha1.Range parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.evrovan.speech.rmt.v1alpha1.Range parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // A builder taken from the default instance starts empty.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.evrovan.speech.rmt.v1alpha1.Range prototype) {
    // Copies the prototype's active member and unknown fields into a fresh builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // Skips the merge for the default instance, since it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(
      BuilderParent parent) {
    // The parent is notified of changes, which lets this builder sit inside an enclosing message's
    // builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * rmt句子区间
   * </pre>
   *
   * Protobuf type {@code com.evrovan.speech.rmt.v1alpha1.Range}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.evrovan.speech.rmt.v1alpha1.Range)
      com.evrovan.speech.rmt.v1alpha1.RangeOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.evrovan.speech.rmt.v1alpha1.SidecarProto.internal_static_sogou_speech_rmt_v1alpha1_Range_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.evrovan.speech.rmt.v1alpha1.SidecarProto.internal_static_sogou_speech_rmt_v1alpha1_Range_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.evrovan.speech.rmt.v1alpha1.Range.class, com.evrovan.speech.rmt.v1alpha1.Range.Builder.class);
    }

    // Construct using com.evrovan.speech.rmt.v1alpha1.Range.newBuilder()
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
      // After the superclass resets its state, the oneof goes back to unset with no value.
      super.clear();
      rangeCase_ = 0;
      range_ = null;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.evrovan.speech.rmt.v1alpha1.SidecarProto.internal_static_sogou_speech_rmt_v1alpha1_Range_descriptor;
    }

    @Override
    public com.evrovan.speech.rmt.v1alpha1.Range getDefaultInstanceForType() {
      return com.evrovan.speech.rmt.v1alpha1.Range.getDefaultInstance();
    }

    @Override
    public com.evrovan.speech.rmt.v1alpha1.Range build() {
      // Range.isInitialized always returns true, so this never throws for this type and behaves
      // like buildPartial.
      com.evrovan.speech.rmt.v1alpha1.Range result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public com.evrovan.speech.rmt.v1alpha1.Range buildPartial() {
      // Once a field builder exists it owns the value and the builder's range_ is null, so the
      // value is built from the field builder instead.
      com.evrovan.speech.rmt.v1alpha1.Range result = new com.evrovan.speech.rmt.v1alpha1.Range(this);
      if (rangeCase_ == 1) {
        if (sentenceRangeBuilder_ == null) {
          result.range_ = range_;
        } else {
          result.range_ = sentenceRangeBuilder_.build();
        }
      }
      if (rangeCase_ == 2) {
        if (sentenceListBuilder_ == null) {
          result.range_ = range_;
        } else {
          result.range_ = sentenceListBuilder_.build();
        }
      }
      // The case is copied even when it is 0, giving a Range with nothing set.
      result.rangeCase_ = rangeCase_;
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
      // These overrides only narrow the return type to Builder for call chaining; the work is the
      // superclass's reflective field handling.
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
      // A Range takes the typed merge below; any other message is merged reflectively by the
      // superclass.
      if (other instanceof com.evrovan.speech.rmt.v1alpha1.Range) {
        return mergeFrom((com.evrovan.speech.rmt.v1alpha1.Range)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.evrovan.speech.rmt.v1alpha1.Range other) {
      // Merging the default instance changes nothing; the check is by reference.
      if (other == com.evrovan.speech.rmt.v1alpha1.Range.getDefaultInstance()) return this;
      // Follows the other message's active member: if both hold the same member its fields merge
      // into this one, and if they differ the other's member replaces this builder's.
      switch (other.getRangeCase()) {
        case SENTENCE_RANGE: {
          mergeSentenceRange(other.getSentenceRange());
          break;
        }
        case SENTENCE_LIST: {
          mergeSentenceList(other.getSentenceList());
          break;
        }
        case RANGE_NOT_SET: {
          break;
        }
      }
      // The other message's unknown fields are added to this builder's.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      com.evrovan.speech.rmt.v1alpha1.Range parsedMessage = null;
      try {
        // parsePartialFrom builds a Range straight from the stream.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // The partly read message is merged in the finally block before the error is rethrown, so
        // the builder keeps whatever was read.
        parsedMessage = (com.evrovan.speech.rmt.v1alpha1.Range) e.getUnfinishedMessage();
        // If the parse error wraps an IOException, that original exception is what the caller
        // receives.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * The builder's own oneof state. range_ holds the plain message while no field builder exists
     * for the active member, and is null once one has taken over.
     */
    private int rangeCase_ = 0;
    private Object range_;
    public RangeCase
        getRangeCase() {
      return RangeCase.forNumber(
          rangeCase_);
    }

    /**
     * Resets the oneof to unset and reports the change to any parent builder.
     */
    public Builder clearRange() {
      rangeCase_ = 0;
      range_ = null;
      onChanged();
      return this;
    }


    /**
     * Created on demand by getSentenceRangeFieldBuilder; once non-null, it rather than range_
     * holds the sentence_range value.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.rmt.v1alpha1.SentenceRange, com.evrovan.speech.rmt.v1alpha1.SentenceRange.Builder, com.evrovan.speech.rmt.v1alpha1.SentenceRangeOrBuilder> sentenceRangeBuilder_;
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public boolean hasSentenceRange() {
      return rangeCase_ == 1;
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public com.evrovan.speech.rmt.v1alpha1.SentenceRange getSentenceRange() {
      // Reads from whichever store currently holds the value: range_ before a field builder
      // exists, the field builder afterwards.
      if (sentenceRangeBuilder_ == null) {
        if (rangeCase_ == 1) {
          return (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_;
        }
        return com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance();
      } else {
        if (rangeCase_ == 1) {
          return sentenceRangeBuilder_.getMessage();
        }
        return com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public Builder setSentenceRange(com.evrovan.speech.rmt.v1alpha1.SentenceRange value) {
      // Without a field builder a null value is rejected here; with one, the value is handed to
      // setMessage.
      if (sentenceRangeBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        range_ = value;
        onChanged();
      } else {
        sentenceRangeBuilder_.setMessage(value);
      }
      // Setting the case last switches the oneof, so any sentence_list held in range_ no longer
      // counts.
      rangeCase_ = 1;
      return this;
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public Builder setSentenceRange(
        com.evrovan.speech.rmt.v1alpha1.SentenceRange.Builder builderForValue) {
      // builderForValue.build() is called immediately, so later edits to builderForValue do not
      // reach this builder.
      if (sentenceRangeBuilder_ == null) {
        range_ = builderForValue.build();
        onChanged();
      } else {
        sentenceRangeBuilder_.setMessage(builderForValue.build());
      }
      rangeCase_ = 1;
      return this;
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public Builder mergeSentenceRange(com.evrovan.speech.rmt.v1alpha1.SentenceRange value) {
      if (sentenceRangeBuilder_ == null) {
        // If the current value is the default instance (checked by reference), merging into it
        // would equal plain assignment, so the copy is skipped. A non-default sentence_range is
        // combined with value through a fresh builder.
        if (rangeCase_ == 1 &&
            range_ != com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance()) {
          range_ = com.evrovan.speech.rmt.v1alpha1.SentenceRange.newBuilder((com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_)
              .mergeFrom(value).buildPartial();
        } else {
          range_ = value;
        }
        onChanged();
      } else {
        // The field builder may still hold a value from an earlier time sentence_range was active;
        // merge only when case 1 is current, otherwise overwrite it with setMessage.
        if (rangeCase_ == 1) {
          sentenceRangeBuilder_.mergeFrom(value);
        } else {
          sentenceRangeBuilder_.setMessage(value);
        }
      }
      rangeCase_ = 1;
      return this;
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public Builder clearSentenceRange() {
      // Acts only while sentence_range is active, so calling it when sentence_list is set leaves
      // that member untouched.
      if (sentenceRangeBuilder_ == null) {
        if (rangeCase_ == 1) {
          rangeCase_ = 0;
          range_ = null;
          onChanged();
        }
      } else {
        if (rangeCase_ == 1) {
          rangeCase_ = 0;
          range_ = null;
        }
        // The field builder is cleared whether or not sentence_range was active.
        sentenceRangeBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public com.evrovan.speech.rmt.v1alpha1.SentenceRange.Builder getSentenceRangeBuilder() {
      // Asking for the nested builder makes sentence_range the active member, starting from the
      // default value if nothing was set.
      return getSentenceRangeFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    public com.evrovan.speech.rmt.v1alpha1.SentenceRangeOrBuilder getSentenceRangeOrBuilder() {
      // Prefers the live field builder view so edits made through getSentenceRangeBuilder are
      // visible.
      if ((rangeCase_ == 1) && (sentenceRangeBuilder_ != null)) {
        return sentenceRangeBuilder_.getMessageOrBuilder();
      } else {
        if (rangeCase_ == 1) {
          return (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_;
        }
        return com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 句子区间
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceRange sentence_range = 1;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.rmt.v1alpha1.SentenceRange, com.evrovan.speech.rmt.v1alpha1.SentenceRange.Builder, com.evrovan.speech.rmt.v1alpha1.SentenceRangeOrBuilder>
        getSentenceRangeFieldBuilder() {
      // On first use, seeds the field builder with the current sentence_range, or with the default
      // when another member is active. range_ is then nulled because the field builder now owns
      // the value.
      if (sentenceRangeBuilder_ == null) {
        if (!(rangeCase_ == 1)) {
          range_ = com.evrovan.speech.rmt.v1alpha1.SentenceRange.getDefaultInstance();
        }
        sentenceRangeBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.evrovan.speech.rmt.v1alpha1.SentenceRange, com.evrovan.speech.rmt.v1alpha1.SentenceRange.Builder, com.evrovan.speech.rmt.v1alpha1.SentenceRangeOrBuilder>(
                (com.evrovan.speech.rmt.v1alpha1.SentenceRange) range_,
                getParentForChildren(),
                isClean());
        range_ = null;
      }
      // Every call forces case 1 and reports a change, even when the field builder already
      // existed.
      rangeCase_ = 1;
      onChanged();;
      return sentenceRangeBuilder_;
    }

    /**
     * Counterpart of sentenceRangeBuilder_ for sentence_list; lazily created, and the owner of the
     * value once present.
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.rmt.v1alpha1.SentenceList, com.evrovan.speech.rmt.v1alpha1.SentenceList.Builder, com.evrovan.speech.rmt.v1alpha1.SentenceListOrBuilder> sentenceListBuilder_;
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public boolean hasSentenceList() {
      return rangeCase_ == 2;
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public com.evrovan.speech.rmt.v1alpha1.SentenceList getSentenceList() {
      // Same two storage modes as getSentenceRange, for case 2.
      if (sentenceListBuilder_ == null) {
        if (rangeCase_ == 2) {
          return (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_;
        }
        return com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance();
      } else {
        if (rangeCase_ == 2) {
          return sentenceListBuilder_.getMessage();
        }
        return com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public Builder setSentenceList(com.evrovan.speech.rmt.v1alpha1.SentenceList value) {
      // Null is rejected only on the path without a field builder.
      if (sentenceListBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        range_ = value;
        onChanged();
      } else {
        sentenceListBuilder_.setMessage(value);
      }
      rangeCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public Builder setSentenceList(
        com.evrovan.speech.rmt.v1alpha1.SentenceList.Builder builderForValue) {
      // Takes a built snapshot of builderForValue, so later edits to it do not carry over.
      if (sentenceListBuilder_ == null) {
        range_ = builderForValue.build();
        onChanged();
      } else {
        sentenceListBuilder_.setMessage(builderForValue.build());
      }
      rangeCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public Builder mergeSentenceList(com.evrovan.speech.rmt.v1alpha1.SentenceList value) {
      // Same merge rule as mergeSentenceRange: fields combine only if sentence_list is active and
      // not the default instance by reference; otherwise value replaces range_.
      if (sentenceListBuilder_ == null) {
        if (rangeCase_ == 2 &&
            range_ != com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance()) {
          range_ = com.evrovan.speech.rmt.v1alpha1.SentenceList.newBuilder((com.evrovan.speech.rmt.v1alpha1.SentenceList) range_)
              .mergeFrom(value).buildPartial();
        } else {
          range_ = value;
        }
        onChanged();
      } else {
        // Merges into a field builder only while case 2 is active, so a value left from an earlier
        // use is overwritten instead.
        if (rangeCase_ == 2) {
          sentenceListBuilder_.mergeFrom(value);
        } else {
          sentenceListBuilder_.setMessage(value);
        }
      }
      rangeCase_ = 2;
      return this;
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public Builder clearSentenceList() {
      // Acts only while sentence_list is active; an active sentence_range is left as it is.
      if (sentenceListBuilder_ == null) {
        if (rangeCase_ == 2) {
          rangeCase_ = 0;
          range_ = null;
          onChanged();
        }
      } else {
        if (rangeCase_ == 2) {
          rangeCase_ = 0;
          range_ = null;
        }
        sentenceListBuilder_.clear();
      }
      return this;
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public com.evrovan.speech.rmt.v1alpha1.SentenceList.Builder getSentenceListBuilder() {
      // Switches the oneof to sentence_list and returns a nested builder whose edits show up in
      // the next build.
      return getSentenceListFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    public com.evrovan.speech.rmt.v1alpha1.SentenceListOrBuilder getSentenceListOrBuilder() {
      if ((rangeCase_ == 2) && (sentenceListBuilder_ != null)) {
        return sentenceListBuilder_.getMessageOrBuilder();
      } else {
        if (rangeCase_ == 2) {
          return (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_;
        }
        return com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance();
      }
    }
    /**
     * <pre>
     * 句子列表
     * </pre>
     *
     * <code>.sogou.speech.rmt.v1alpha1.SentenceList sentence_list = 2;</code>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        com.evrovan.speech.rmt.v1alpha1.SentenceList, com.evrovan.speech.rmt.v1alpha1.SentenceList.Builder, com.evrovan.speech.rmt.v1alpha1.SentenceListOrBuilder>
        getSentenceListFieldBuilder() {
      // Seeds from the current sentence_list or the default, hands ownership to the field builder,
      // and forces case 2.
      if (sentenceListBuilder_ == null) {
        if (!(rangeCase_ == 2)) {
          range_ = com.evrovan.speech.rmt.v1alpha1.SentenceList.getDefaultInstance();
        }
        sentenceListBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            com.evrovan.speech.rmt.v1alpha1.SentenceList, com.evrovan.speech.rmt.v1alpha1.SentenceList.Builder, com.evrovan.speech.rmt.v1alpha1.SentenceListOrBuilder>(
                (com.evrovan.speech.rmt.v1alpha1.SentenceList) range_,
                getParentForChildren(),
                isClean());
        range_ = null;
      }
      rangeCase_ = 2;
      onChanged();;
      return sentenceListBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Replaces the builder's unknown fields rather than merging them.
      return super.setUnknownFieldsProto3(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Combines the given unknown fields with those already held.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.evrovan.speech.rmt.v1alpha1.Range)
  }

  // @@protoc_insertion_point(class_scope:com.evrovan.speech.rmt.v1alpha1.Range)
  private static final com.evrovan.speech.rmt.v1alpha1.Range DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so no oneof member is set.
    DEFAULT_INSTANCE = new com.evrovan.speech.rmt.v1alpha1.Range();
  }

  public static com.evrovan.speech.rmt.v1alpha1.Range getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.google.protobuf.Parser<Range>
      PARSER = new com.google.protobuf.AbstractParser<Range>() {
    @Override
    public Range parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Each parse creates a new Range through the parsing constructor, which reads until the end
      // of input.
      return new Range(input, extensionRegistry);
    }
  };

  /**
   * One shared parser instance serves every parseFrom overload and outside callers.
   */
  public static com.google.protobuf.Parser<Range> parser() {
    return PARSER;
  }

  @Override
  public com.google.protobuf.Parser<Range> getParserForType() {
    return PARSER;
  }

  @Override
  public com.evrovan.speech.rmt.v1alpha1.Range getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
