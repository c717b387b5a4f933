/*
 * Holds one streaming interpretation setup, made of a session id string and three optional nested
 * configs for recognition, translation and synthesis, and converts it to and from the protobuf
 * wire format. Parsing runs through PARSER, which calls the private stream constructor; the
 * Builder collects values and copies them into a fresh instance in buildPartial. The session id is
 * kept as either a String or a ByteString and is converted to the other form only when that form
 * is first asked for, then cached. An unset nested config is stored as null, and its getter
 * returns that type's default instance instead. The serialized size and the hash code are computed
 * once and memoized.
 */
package com.evrovan.speech.rmt.v1alpha1;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.evrovan.speech.asr.v1.StreamingRecognitionConfig;
import com.evrovan.speech.asr.v1.StreamingRecognitionConfigOrBuilder;
import com.evrovan.speech.mt.v1.TranslateConfig;
import com.evrovan.speech.mt.v1.TranslateConfigOrBuilder;
import com.evrovan.speech.tts.v1.SynthesizeConfig;
import com.evrovan.speech.tts.v1.SynthesizeConfigOrBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * <pre>
 *同传配置
 * </pre>
 *
 * Protobuf type {@code com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationConfig}
 */
public final class StreamingInterpretationConfig extends
    GeneratedMessageV3 implements
    StreamingInterpretationConfigOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use StreamingInterpretationConfig.newBuilder() to construct.
  private StreamingInterpretationConfig(GeneratedMessageV3.Builder<?> builder) {
    // Field values are not taken here; buildPartial assigns each field on the new instance right
    // after this constructor returns.
    super(builder);
  }
  private StreamingInterpretationConfig() {
    // Only the session id needs an explicit default; the three nested configs stay null, which the
    // has-methods read as unset. DEFAULT_INSTANCE and the parsing constructor both start from this
    // state.
    sessionid_ = "";
  }

  @Override
  public final UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  private StreamingInterpretationConfig(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the no-argument constructor first, so any field absent from the input keeps its default
    // of empty string or null.
    this();
    // Fields with unrecognized tags are collected here rather than dropped, so writeTo can emit
    // them again and a parse-then-write round trip keeps them.
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // readTag returns 0 at the end of the input. Any other tag is the field number shifted
        // left three bits, combined with the wire type; for example 18 is field 2 (2 << 3 = 16)
        // plus wire type 2 (length-delimited).
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          case 10: {
            // Invalid UTF-8 in field 1 makes this call throw, and the exception is routed through
            // the catch blocks below.
            String s = input.readStringRequireUtf8();

            // When field 1 occurs more than once in the input, each occurrence overwrites the
            // last, so the final value wins.
            sessionid_ = s;
            break;
          }
          case 18: {
            StreamingRecognitionConfig.Builder subBuilder = null;
            // When field 2 appears a second time, the new message is merged into the one already
            // read rather than replacing it. Its set fields override the earlier ones and the rest
            // are kept.
            if (asrConfig_ != null) {
              subBuilder = asrConfig_.toBuilder();
            }
            asrConfig_ = input.readMessage(StreamingRecognitionConfig.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(asrConfig_);
              asrConfig_ = subBuilder.buildPartial();
            }

            break;
          }
          case 26: {
            TranslateConfig.Builder subBuilder = null;
            // Field 3 repeats the merge-on-repeat handling of field 2, using the translation
            // config's own parser.
            if (mtConfig_ != null) {
              subBuilder = mtConfig_.toBuilder();
            }
            mtConfig_ = input.readMessage(TranslateConfig.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(mtConfig_);
              mtConfig_ = subBuilder.buildPartial();
            }

            break;
          }
          case 34: {
            SynthesizeConfig.Builder subBuilder = null;
            // Field 4 follows the same merge-on-repeat handling, using the synthesis config's
            // parser.
            if (ttsConfig_ != null) {
              subBuilder = ttsConfig_.toBuilder();
            }
            ttsConfig_ = input.readMessage(SynthesizeConfig.parser(), extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(ttsConfig_);
              ttsConfig_ = subBuilder.buildPartial();
            }

            break;
          }
          default: {
            // parseUnknownFieldProto3 stores the field in unknownFields and returns false only
            // when the tag ends a group; that case stops the loop just as end of input does.
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled message is attached to the exception, so Builder.mergeFrom can still
      // merge whatever was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O failures are wrapped into the protobuf exception type so callers handle a single
      // exception type that carries the partial message.
      throw new InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even a partial message has a non-null
      // unknown-field set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  public static final Descriptors.Descriptor
      getDescriptor() {
    // The descriptor comes from RMTProto and feeds reflection-based access as well as hashCode
    // below.
    return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationConfig_descriptor;
  }

  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    // Binds the reflective field accessors to this class and its Builder, initializing them on
    // first use.
    return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationConfig_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            StreamingInterpretationConfig.class, Builder.class);
  }

  public static final int SESSIONID_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a ByteString. It is volatile so that the cached conversion written by
   * one thread is seen whole by others.
   */
  private volatile Object sessionid_;
  /**
   * <code>string sessionid = 1;</code>
   * @return The sessionid.
   */
  @Override
  public String getSessionid() {
    // Read once into a local, so the type check and the cast both apply to the same object even if
    // another thread swaps the cached form.
    Object ref = sessionid_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.toStringUtf8();
      // Replaces the bytes with the decoded string, so later calls return at once without decoding
      // again.
      sessionid_ = s;
      return s;
    }
  }
  /**
   * <code>string sessionid = 1;</code>
   * @return The bytes for sessionid.
   */
  @Override
  public ByteString
      getSessionidBytes() {
    Object ref = sessionid_;
    if (ref instanceof String) {
      // Encodes the string once and caches the bytes; writeTo and getSerializedSize both call this
      // method, so serializing reuses the encoding.
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      sessionid_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int ASR_CONFIG_FIELD_NUMBER = 2;
  /**
   * Null means field 2 is absent, which differs from a present but empty config in equals,
   * hashCode and serialization.
   */
  private StreamingRecognitionConfig asrConfig_;
  /**
   * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
   * @return Whether the asrConfig field is set.
   */
  @Override
  public boolean hasAsrConfig() {
    return asrConfig_ != null;
  }
  /**
   * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
   * @return The asrConfig.
   */
  @Override
  public StreamingRecognitionConfig getAsrConfig() {
    // Never returns null: an absent config reads as the default instance, so use hasAsrConfig to
    // tell absence apart from an empty value.
    return asrConfig_ == null ? StreamingRecognitionConfig.getDefaultInstance() : asrConfig_;
  }
  /**
   * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
   */
  @Override
  public StreamingRecognitionConfigOrBuilder getAsrConfigOrBuilder() {
    // The immutable message serves as its own read-only view.
    return getAsrConfig();
  }

  public static final int MT_CONFIG_FIELD_NUMBER = 3;
  private TranslateConfig mtConfig_;
  /**
   * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
   * @return Whether the mtConfig field is set.
   */
  @Override
  public boolean hasMtConfig() {
    return mtConfig_ != null;
  }
  /**
   * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
   * @return The mtConfig.
   */
  @Override
  public TranslateConfig getMtConfig() {
    return mtConfig_ == null ? TranslateConfig.getDefaultInstance() : mtConfig_;
  }
  /**
   * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
   */
  @Override
  public TranslateConfigOrBuilder getMtConfigOrBuilder() {
    return getMtConfig();
  }

  public static final int TTS_CONFIG_FIELD_NUMBER = 4;
  private SynthesizeConfig ttsConfig_;
  /**
   * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
   * @return Whether the ttsConfig field is set.
   */
  @Override
  public boolean hasTtsConfig() {
    return ttsConfig_ != null;
  }
  /**
   * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
   * @return The ttsConfig.
   */
  @Override
  public SynthesizeConfig getTtsConfig() {
    return ttsConfig_ == null ? SynthesizeConfig.getDefaultInstance() : ttsConfig_;
  }
  /**
   * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
   */
  @Override
  public SynthesizeConfigOrBuilder getTtsConfigOrBuilder() {
    return getTtsConfig();
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not. Nothing in this method sets 0,
   * so the first call stores 1 and every call returns true.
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
    // An empty session id is left out, so a message with "" serializes to nothing for field 1 and
    // parses back to "" again.
    if (!getSessionidBytes().isEmpty()) {
      GeneratedMessageV3.writeString(output, 1, sessionid_);
    }
    // A nested config is written whenever it is non-null, even if all of its own fields hold
    // defaults, because presence is what distinguishes it.
    if (asrConfig_ != null) {
      output.writeMessage(2, getAsrConfig());
    }
    if (mtConfig_ != null) {
      output.writeMessage(3, getMtConfig());
    }
    if (ttsConfig_ != null) {
      output.writeMessage(4, getTtsConfig());
    }
    // Unknown fields kept from parsing go after the known fields.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize is -1 until the first call; after that the cached value is returned.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    // The same presence tests as writeTo are used, so the computed size matches the bytes writeTo
    // actually emits.
    if (!getSessionidBytes().isEmpty()) {
      size += GeneratedMessageV3.computeStringSize(1, sessionid_);
    }
    if (asrConfig_ != null) {
      size += CodedOutputStream
        .computeMessageSize(2, getAsrConfig());
    }
    if (mtConfig_ != null) {
      size += CodedOutputStream
        .computeMessageSize(3, getMtConfig());
    }
    if (ttsConfig_ != null) {
      size += CodedOutputStream
        .computeMessageSize(4, getTtsConfig());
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
    if (!(obj instanceof StreamingInterpretationConfig)) {
      // A different type never matches a config of this type here; the comparison is handed to the
      // superclass.
      return super.equals(obj);
    }
    StreamingInterpretationConfig other = (StreamingInterpretationConfig) obj;

    // The session ids are compared as decoded strings, so a String held on one side and a
    // ByteString on the other still compare equal.
    if (!getSessionid()
        .equals(other.getSessionid())) return false;
    // Presence is compared before value, so an absent config and a present empty one make the
    // messages unequal.
    if (hasAsrConfig() != other.hasAsrConfig()) return false;
    if (hasAsrConfig()) {
      if (!getAsrConfig()
          .equals(other.getAsrConfig())) return false;
    }
    if (hasMtConfig() != other.hasMtConfig()) return false;
    if (hasMtConfig()) {
      if (!getMtConfig()
          .equals(other.getMtConfig())) return false;
    }
    if (hasTtsConfig() != other.hasTtsConfig()) return false;
    if (hasTtsConfig()) {
      if (!getTtsConfig()
          .equals(other.getTtsConfig())) return false;
    }
    // Unknown fields count toward equality, so two messages that differ only in unrecognized data
    // are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed; if the real hash happens to be 0, it is recomputed on
    // every call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Starts from the descriptor's hash and folds in each field number with its value's hash, but
    // only for nested configs that are present. The session id is always mixed in, including when
    // it is empty.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + SESSIONID_FIELD_NUMBER;
    hash = (53 * hash) + getSessionid().hashCode();
    if (hasAsrConfig()) {
      hash = (37 * hash) + ASR_CONFIG_FIELD_NUMBER;
      hash = (53 * hash) + getAsrConfig().hashCode();
    }
    if (hasMtConfig()) {
      hash = (37 * hash) + MT_CONFIG_FIELD_NUMBER;
      hash = (53 * hash) + getMtConfig().hashCode();
    }
    if (hasTtsConfig()) {
      hash = (37 * hash) + TTS_CONFIG_FIELD_NUMBER;
      hash = (53 * hash) + getTtsConfig().hashCode();
    }
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static StreamingInterpretationConfig parseFrom(
      java.nio.ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every parseFrom overload hands off to PARSER; the ones taking a registry pass it through for
    // extension lookup.
    return PARSER.parseFrom(data);
  }
  public static StreamingInterpretationConfig parseFrom(
      java.nio.ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StreamingInterpretationConfig parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StreamingInterpretationConfig parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StreamingInterpretationConfig parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static StreamingInterpretationConfig parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static StreamingInterpretationConfig parseFrom(
      InputStream input)
      throws IOException {
    // Stream overloads go through parseWithIOException, so a read failure reaches the caller as an
    // IOException rather than as the protobuf exception type.
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static StreamingInterpretationConfig parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static StreamingInterpretationConfig parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first and then exactly that many bytes, so several messages can
    // be read one after another from one stream.
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }
  public static StreamingInterpretationConfig parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static StreamingInterpretationConfig parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }
  public static StreamingInterpretationConfig parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starting from the default instance yields an empty Builder.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(StreamingInterpretationConfig prototype) {
    // The new Builder is seeded with every field of the prototype that differs from its default,
    // through the typed mergeFrom.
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
    // A Builder created with a parent reports its changes to that parent, which is how a nested
    // builder keeps an enclosing one up to date.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   *同传配置
   * </pre>
   *
   * Protobuf type {@code com.evrovan.speech.rmt.v1alpha1.StreamingInterpretationConfig}
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<Builder> implements
      StreamingInterpretationConfigOrBuilder {
    /**
     * Mutable counterpart of the message. Each nested config lives either in a plain message field
     * or, once its get-builder method has been called, in a SingleFieldBuilderV3; the shown code
     * nulls the plain field when it creates the field builder, so at most one of the two holds the
     * value.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationConfig_descriptor;
    }

    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationConfig_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              StreamingInterpretationConfig.class, Builder.class);
    }

    private Builder() {
      // Used by newBuilder and toBuilder; the Builder starts with an empty session id and no
      // nested configs.
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
      }
    }
    @Override
    public Builder clear() {
      super.clear();
      sessionid_ = "";

      // Both branches null the stored message. The else branch also drops the field builder, so
      // the field goes back to plain storage and reads as absent.
      if (asrConfigBuilder_ == null) {
        asrConfig_ = null;
      } else {
        asrConfig_ = null;
        asrConfigBuilder_ = null;
      }
      if (mtConfigBuilder_ == null) {
        mtConfig_ = null;
      } else {
        mtConfig_ = null;
        mtConfigBuilder_ = null;
      }
      if (ttsConfigBuilder_ == null) {
        ttsConfig_ = null;
      } else {
        ttsConfig_ = null;
        ttsConfigBuilder_ = null;
      }
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return RMTProto.internal_static_sogou_speech_rmt_v1alpha1_StreamingInterpretationConfig_descriptor;
    }

    @Override
    public StreamingInterpretationConfig getDefaultInstanceForType() {
      return StreamingInterpretationConfig.getDefaultInstance();
    }

    @Override
    public StreamingInterpretationConfig build() {
      // isInitialized on this type always returns true, so build never throws here and yields the
      // same result as buildPartial.
      StreamingInterpretationConfig result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public StreamingInterpretationConfig buildPartial() {
      StreamingInterpretationConfig result = new StreamingInterpretationConfig(this);
      // The session id is copied in whatever form it currently holds, String or ByteString,
      // without converting it.
      result.sessionid_ = sessionid_;
      if (asrConfigBuilder_ == null) {
        result.asrConfig_ = asrConfig_;
      } else {
        // When a field builder is live, its current content is built into a message; otherwise the
        // stored message, possibly null, is carried over as is.
        result.asrConfig_ = asrConfigBuilder_.build();
      }
      if (mtConfigBuilder_ == null) {
        result.mtConfig_ = mtConfig_;
      } else {
        result.mtConfig_ = mtConfigBuilder_.build();
      }
      if (ttsConfigBuilder_ == null) {
        result.ttsConfig_ = ttsConfig_;
      } else {
        result.ttsConfig_ = ttsConfigBuilder_.build();
      }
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
      // A config of the same type takes the typed field-by-field merge; any other message goes to
      // the superclass's reflection-based merge.
      if (other instanceof StreamingInterpretationConfig) {
        return mergeFrom((StreamingInterpretationConfig)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(StreamingInterpretationConfig other) {
      // Merging the default instance would change nothing, so it returns early.
      if (other == StreamingInterpretationConfig.getDefaultInstance()) return this;
      // An empty session id in other leaves this one alone. For example, if this holds "a" and
      // other holds "", the result is still "a".
      if (!other.getSessionid().isEmpty()) {
        sessionid_ = other.sessionid_;
        onChanged();
      }
      if (other.hasAsrConfig()) {
        // A nested config present in other is merged into the current one field by field rather
        // than replacing it outright.
        mergeAsrConfig(other.getAsrConfig());
      }
      if (other.hasMtConfig()) {
        mergeMtConfig(other.getMtConfig());
      }
      if (other.hasTtsConfig()) {
        mergeTtsConfig(other.getTtsConfig());
      }
      // Unknown fields from other are added to those already held here.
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
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      StreamingInterpretationConfig parsedMessage = null;
      try {
        // parsePartialFrom does not check initialization, and the message is merged into this
        // Builder afterwards.
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse failure the partly parsed message is still merged in the finally block before
        // the exception propagates. unwrapIOException rethrows the underlying IOException when one
        // caused the failure.
        parsedMessage = (StreamingInterpretationConfig) e.getUnfinishedMessage();
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Uses the same String-or-ByteString storage as the message field, but it is not volatile.
     */
    private Object sessionid_ = "";
    /**
     * <code>string sessionid = 1;</code>
     * @return The sessionid.
     */
    @Override
    public String getSessionid() {
      Object ref = sessionid_;
      if (!(ref instanceof String)) {
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        sessionid_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string sessionid = 1;</code>
     * @return The bytes for sessionid.
     */
    @Override
    public ByteString
        getSessionidBytes() {
      Object ref = sessionid_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (String) ref);
        sessionid_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string sessionid = 1;</code>
     * @param value The sessionid to set.
     * @return This builder for chaining.
     */
    public Builder setSessionid(
        String value) {
      // Null is rejected; use clearSessionid to go back to the empty default.
      if (value == null) {
    throw new NullPointerException();
  }
  
      sessionid_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string sessionid = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearSessionid() {
      
      // Resets to the default instance's session id, the empty string, which writeTo then leaves
      // out.
      sessionid_ = getDefaultInstance().getSessionid();
      onChanged();
      return this;
    }
    /**
     * <code>string sessionid = 1;</code>
     * @param value The bytes for sessionid to set.
     * @return This builder for chaining.
     */
    public Builder setSessionidBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8 before storing them, so getSessionid can always decode
  // what this method accepted.
  checkByteStringIsUtf8(value);
      
      sessionid_ = value;
      onChanged();
      return this;
    }

    /**
     * Holds the recognition config only while asrConfigBuilder_ is null; getAsrConfigFieldBuilder
     * moves the value into the field builder and clears this field.
     */
    private StreamingRecognitionConfig asrConfig_;
    private SingleFieldBuilderV3<
        StreamingRecognitionConfig, StreamingRecognitionConfig.Builder, StreamingRecognitionConfigOrBuilder> asrConfigBuilder_;
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     * @return Whether the asrConfig field is set.
     */
    @Override
    public boolean hasAsrConfig() {
      // Either form counts as set. After getAsrConfigBuilder, the field stays present even if
      // nothing was changed on the returned builder.
      return asrConfigBuilder_ != null || asrConfig_ != null;
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     * @return The asrConfig.
     */
    @Override
    public StreamingRecognitionConfig getAsrConfig() {
      if (asrConfigBuilder_ == null) {
        return asrConfig_ == null ? StreamingRecognitionConfig.getDefaultInstance() : asrConfig_;
      } else {
        // Returns the field builder's current state built into a message.
        return asrConfigBuilder_.getMessage();
      }
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    public Builder setAsrConfig(StreamingRecognitionConfig value) {
      if (asrConfigBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Stores the given message directly, which replaces rather than merges any earlier value.
        asrConfig_ = value;
        onChanged();
      } else {
        asrConfigBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    public Builder setAsrConfig(
        StreamingRecognitionConfig.Builder builderForValue) {
      if (asrConfigBuilder_ == null) {
        // Calls build on the caller's builder, so its contents are captured now; later changes to
        // that builder are not seen here.
        asrConfig_ = builderForValue.build();
        onChanged();
      } else {
        asrConfigBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    public Builder mergeAsrConfig(StreamingRecognitionConfig value) {
      if (asrConfigBuilder_ == null) {
        if (asrConfig_ != null) {
          // Copies the current config into a new builder and merges the value on top. For example,
          // if the current config sets one field and the value sets another, the result holds
          // both; where both set the same field, the value's wins.
          asrConfig_ =
            StreamingRecognitionConfig.newBuilder(asrConfig_).mergeFrom(value).buildPartial();
        } else {
          // Nothing was set before, so the value is taken directly with no copy or merge.
          asrConfig_ = value;
        }
        onChanged();
      } else {
        asrConfigBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    public Builder clearAsrConfig() {
      if (asrConfigBuilder_ == null) {
        asrConfig_ = null;
        onChanged();
      } else {
        asrConfig_ = null;
        // Dropping the field builder means a later getAsrConfigBuilder starts again from the
        // default instance.
        asrConfigBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    public StreamingRecognitionConfig.Builder getAsrConfigBuilder() {
      
      // Marks the Builder as changed up front, because the caller may alter the returned builder
      // without further calls on this one.
      onChanged();
      // The returned builder is live: its edits show up in the next buildPartial through
      // asrConfigBuilder_.build().
      return getAsrConfigFieldBuilder().getBuilder();
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    @Override
    public StreamingRecognitionConfigOrBuilder getAsrConfigOrBuilder() {
      if (asrConfigBuilder_ != null) {
        // Returns the field builder's message-or-builder view, which avoids building a message
        // just to read it.
        return asrConfigBuilder_.getMessageOrBuilder();
      } else {
        return asrConfig_ == null ?
            StreamingRecognitionConfig.getDefaultInstance() : asrConfig_;
      }
    }
    /**
     * <code>.sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 2;</code>
     */
    private SingleFieldBuilderV3<
        StreamingRecognitionConfig, StreamingRecognitionConfig.Builder, StreamingRecognitionConfigOrBuilder> 
        getAsrConfigFieldBuilder() {
      if (asrConfigBuilder_ == null) {
        // The new field builder is seeded with the current value and given this Builder's child
        // parent, so its edits mark this Builder as changed.
        asrConfigBuilder_ = new SingleFieldBuilderV3<
            StreamingRecognitionConfig, StreamingRecognitionConfig.Builder, StreamingRecognitionConfigOrBuilder>(
                getAsrConfig(),
                getParentForChildren(),
                isClean());
        // Cleared so the field builder is the only holder of the value from now on; reads go
        // through the builder path.
        asrConfig_ = null;
      }
      return asrConfigBuilder_;
    }

    /**
     * Field 3 uses the same plain-field or field-builder storage as the recognition config, with
     * its own separate pair of members.
     */
    private TranslateConfig mtConfig_;
    private SingleFieldBuilderV3<
        TranslateConfig, TranslateConfig.Builder, TranslateConfigOrBuilder> mtConfigBuilder_;
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     * @return Whether the mtConfig field is set.
     */
    @Override
    public boolean hasMtConfig() {
      // True whenever a field builder exists, even if no field inside it has been set.
      return mtConfigBuilder_ != null || mtConfig_ != null;
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     * @return The mtConfig.
     */
    @Override
    public TranslateConfig getMtConfig() {
      if (mtConfigBuilder_ == null) {
        return mtConfig_ == null ? TranslateConfig.getDefaultInstance() : mtConfig_;
      } else {
        return mtConfigBuilder_.getMessage();
      }
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    public Builder setMtConfig(TranslateConfig value) {
      if (mtConfigBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        mtConfig_ = value;
        onChanged();
      } else {
        mtConfigBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    public Builder setMtConfig(
        TranslateConfig.Builder builderForValue) {
      if (mtConfigBuilder_ == null) {
        mtConfig_ = builderForValue.build();
        onChanged();
      } else {
        mtConfigBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    public Builder mergeMtConfig(TranslateConfig value) {
      if (mtConfigBuilder_ == null) {
        if (mtConfig_ != null) {
          // Field-wise merge as for field 2, done through a new translation-config builder seeded
          // with the current value.
          mtConfig_ =
            TranslateConfig.newBuilder(mtConfig_).mergeFrom(value).buildPartial();
        } else {
          mtConfig_ = value;
        }
        onChanged();
      } else {
        mtConfigBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    public Builder clearMtConfig() {
      if (mtConfigBuilder_ == null) {
        mtConfig_ = null;
        onChanged();
      } else {
        mtConfig_ = null;
        // Both forms are cleared together, so hasMtConfig returns false afterwards.
        mtConfigBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    public TranslateConfig.Builder getMtConfigBuilder() {
      
      onChanged();
      return getMtConfigFieldBuilder().getBuilder();
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    @Override
    public TranslateConfigOrBuilder getMtConfigOrBuilder() {
      if (mtConfigBuilder_ != null) {
        return mtConfigBuilder_.getMessageOrBuilder();
      } else {
        return mtConfig_ == null ?
            TranslateConfig.getDefaultInstance() : mtConfig_;
      }
    }
    /**
     * <code>.sogou.speech.mt.v1.TranslateConfig mt_config = 3;</code>
     */
    private SingleFieldBuilderV3<
        TranslateConfig, TranslateConfig.Builder, TranslateConfigOrBuilder> 
        getMtConfigFieldBuilder() {
      if (mtConfigBuilder_ == null) {
        mtConfigBuilder_ = new SingleFieldBuilderV3<
            TranslateConfig, TranslateConfig.Builder, TranslateConfigOrBuilder>(
                getMtConfig(),
                getParentForChildren(),
                isClean());
        // Moves field 3 into the field builder, leaving the plain field null.
        mtConfig_ = null;
      }
      return mtConfigBuilder_;
    }

    /**
     * Field 4 follows the same storage and move rules as fields 2 and 3.
     */
    private SynthesizeConfig ttsConfig_;
    private SingleFieldBuilderV3<
        SynthesizeConfig, SynthesizeConfig.Builder, SynthesizeConfigOrBuilder> ttsConfigBuilder_;
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     * @return Whether the ttsConfig field is set.
     */
    @Override
    public boolean hasTtsConfig() {
      return ttsConfigBuilder_ != null || ttsConfig_ != null;
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     * @return The ttsConfig.
     */
    @Override
    public SynthesizeConfig getTtsConfig() {
      if (ttsConfigBuilder_ == null) {
        return ttsConfig_ == null ? SynthesizeConfig.getDefaultInstance() : ttsConfig_;
      } else {
        return ttsConfigBuilder_.getMessage();
      }
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    public Builder setTtsConfig(SynthesizeConfig value) {
      if (ttsConfigBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        ttsConfig_ = value;
        onChanged();
      } else {
        ttsConfigBuilder_.setMessage(value);
      }

      return this;
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    public Builder setTtsConfig(
        SynthesizeConfig.Builder builderForValue) {
      if (ttsConfigBuilder_ == null) {
        ttsConfig_ = builderForValue.build();
        onChanged();
      } else {
        ttsConfigBuilder_.setMessage(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    public Builder mergeTtsConfig(SynthesizeConfig value) {
      if (ttsConfigBuilder_ == null) {
        if (ttsConfig_ != null) {
          // The existing synthesis config is the base and the incoming value's set fields override
          // it.
          ttsConfig_ =
            SynthesizeConfig.newBuilder(ttsConfig_).mergeFrom(value).buildPartial();
        } else {
          ttsConfig_ = value;
        }
        onChanged();
      } else {
        ttsConfigBuilder_.mergeFrom(value);
      }

      return this;
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    public Builder clearTtsConfig() {
      if (ttsConfigBuilder_ == null) {
        ttsConfig_ = null;
        onChanged();
      } else {
        ttsConfig_ = null;
        // After clearing, a later getTtsConfigBuilder starts from the default synthesis config.
        ttsConfigBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    public SynthesizeConfig.Builder getTtsConfigBuilder() {
      
      onChanged();
      return getTtsConfigFieldBuilder().getBuilder();
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    @Override
    public SynthesizeConfigOrBuilder getTtsConfigOrBuilder() {
      if (ttsConfigBuilder_ != null) {
        return ttsConfigBuilder_.getMessageOrBuilder();
      } else {
        return ttsConfig_ == null ?
            SynthesizeConfig.getDefaultInstance() : ttsConfig_;
      }
    }
    /**
     * <code>.sogou.speech.tts.v1.SynthesizeConfig tts_config = 4;</code>
     */
    private SingleFieldBuilderV3<
        SynthesizeConfig, SynthesizeConfig.Builder, SynthesizeConfigOrBuilder> 
        getTtsConfigFieldBuilder() {
      if (ttsConfigBuilder_ == null) {
        ttsConfigBuilder_ = new SingleFieldBuilderV3<
            SynthesizeConfig, SynthesizeConfig.Builder, SynthesizeConfigOrBuilder>(
                getTtsConfig(),
                getParentForChildren(),
                isClean());
        // The plain field is emptied once the field builder owns the value.
        ttsConfig_ = null;
      }
      return ttsConfigBuilder_;
    }
    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // The proto3 variant of the setter is used to store the given unknown-field set.
      return super.setUnknownFieldsProto3(unknownFields);
    }

    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * A single shared empty config, returned by getDefaultInstance and used by newBuilder, toBuilder
   * and the merge shortcut.
   */
  private static final StreamingInterpretationConfig DEFAULT_INSTANCE;
  static {
    // Built with the no-argument constructor, so it has an empty session id and no nested configs.
    DEFAULT_INSTANCE = new StreamingInterpretationConfig();
  }

  public static StreamingInterpretationConfig getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Each parse call builds a new instance through the stream constructor; there is no state shared
   * between calls.
   */
  private static final Parser<StreamingInterpretationConfig>
      PARSER = new AbstractParser<StreamingInterpretationConfig>() {
    @Override
    public StreamingInterpretationConfig parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Failures propagate as the exception from that constructor, carrying the partly parsed
      // message.
      return new StreamingInterpretationConfig(input, extensionRegistry);
    }
  };

  public static Parser<StreamingInterpretationConfig> parser() {
    return PARSER;
  }

  @Override
  public Parser<StreamingInterpretationConfig> getParserForType() {
    // Same shared parser as parser(), reached through an instance so code can parse without naming
    // this class.
    return PARSER;
  }

  @Override
  public StreamingInterpretationConfig getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
