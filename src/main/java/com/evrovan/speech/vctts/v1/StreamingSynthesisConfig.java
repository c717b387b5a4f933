/*
 * Defines an immutable protocol-buffer message with eight optional settings: two audio-encoding
 * enums, a language code, a volume, a pitch, a speaker, an id and a model. Bytes come in through
 * PARSER, which runs the private stream constructor. That constructor reads tags until the input
 * ends and sends any field it does not know into an unknown-field set. The nested Builder holds
 * the same fields in mutable form, and buildPartial copies them into a fresh message. writeTo and
 * getSerializedSize skip every field still at its default, so both must test the same conditions.
 * Each string field is held as an Object that swaps between String and ByteString as getters ask
 * for one or the other.
 */
package com.evrovan.speech.vctts.v1;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class StreamingSynthesisConfig extends com.google.protobuf.GeneratedMessageV3 implements StreamingSynthesisConfigOrBuilder {
    /**
     * Wire field numbers; a tag is the number shifted left three bits, ORed with the wire type. ID
     * 7 as a length-delimited string gives 7<<3|2 = 58, the value the stream constructor matches.
     */
    public static final int ID_FIELD_NUMBER = 7;
    /**
     * Language code 3 with wire type 2 gives tag 26.
     */
    public static final int LANGUAGE_CODE_FIELD_NUMBER = 3;
    public static final int MODEL_FIELD_NUMBER = 8;
    /**
     * Pitch 5 as a fixed 32-bit float (wire type 5) gives tag 5<<3|5 = 45.
     */
    public static final int PITCH_FIELD_NUMBER = 5;
    /**
     * Request encoding 1 as a varint (wire type 0) gives tag 8; response encoding 2 gives tag 16.
     */
    public static final int REQUEST_ENCODING_FIELD_NUMBER = 1;
    public static final int RESPONSE_ENCODING_FIELD_NUMBER = 2;
    public static final int SPEAKER_FIELD_NUMBER = 6;
    /**
     * Volume 4 as a fixed 32-bit float gives tag 4<<3|5 = 37.
     */
    public static final int VOLUME_FIELD_NUMBER = 4;
    private static final long serialVersionUID = 0;
    /**
     * Shared all-default instance; newBuilder starts from it, and mergeFrom and toBuilder compare
     * against it by identity to skip work.
     */
    private static final StreamingSynthesisConfig DEFAULT_INSTANCE = new StreamingSynthesisConfig();
    /**
     * Single parser shared by every static parseFrom overload and by Builder.mergeFrom; it only
     * calls the stream constructor, which does all the decoding.
     */
    private static final com.google.protobuf.Parser<StreamingSynthesisConfig> PARSER = new com.google.protobuf.AbstractParser<StreamingSynthesisConfig>() {
        public StreamingSynthesisConfig parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new StreamingSynthesisConfig(input, extensionRegistry);
        }
    };
    /**
     * Tri-state cache for isInitialized: -1 not yet checked, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Enums are kept as raw ints, so a number with no matching constant still survives a
     * parse-and-write round trip.
     */
    private int requestEncoding_;
    private int responseEncoding_;
    /**
     * Holds either a String or a ByteString; volatile so that when a getter swaps the cached form,
     * other threads see it. The same holds for speaker_, id_ and model_.
     */
    private volatile Object languageCode_;
    private float volume_;
    private float pitch_;
    private volatile Object speaker_;
    private volatile Object id_;
    private volatile Object model_;

    /**
     * Used only by buildPartial, which assigns every field right after this call.
     */
    private StreamingSynthesisConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets the proto3 defaults (zero enums, zero floats, empty strings); the stream constructor
     * calls this first so absent fields keep them.
     */
    private StreamingSynthesisConfig() {
        this.requestEncoding_ = 0;
        this.responseEncoding_ = 0;
        this.languageCode_ = "";
        this.volume_ = 0.0f;
        this.pitch_ = 0.0f;
        this.speaker_ = "";
        this.id_ = "";
        this.model_ = "";
    }

    /**
     * Returns the fields met while parsing that no case in the stream constructor matched, so they
     * can be written back out.
     */
    public final com.google.protobuf.UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags in a loop until readTag returns 0 (end of input) or an unknown-field handler
     * reports a group end. When a field appears more than once, the later value overwrites the
     * earlier one. Strings are read with UTF-8 validation, so bad text fails the parse instead of
     * being stored.
     */
    private StreamingSynthesisConfig(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        com.google.protobuf.UnknownFieldSet.Builder unknownFieldsBuilder = com.google.protobuf.UnknownFieldSet.newBuilder();
        boolean done = false;
        while (!done) {
            try {
                try {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 8) {
                        this.requestEncoding_ = input.readEnum();
                    } else if (tag == 16) {
                        this.responseEncoding_ = input.readEnum();
                    } else if (tag == 26) {
                        this.languageCode_ = input.readStringRequireUtf8();
                    } else if (tag == 37) {
                        this.volume_ = input.readFloat();
                    } else if (tag == 45) {
                        this.pitch_ = input.readFloat();
                    } else if (tag == 50) {
                        this.speaker_ = input.readStringRequireUtf8();
                    } else if (tag == 58) {
                        this.id_ = input.readStringRequireUtf8();
                    } else if (tag == 66) {
                        this.model_ = input.readStringRequireUtf8();
                    } else if (!parseUnknownFieldProto3(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                        done = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches this partly filled message to the exception so Builder.mergeFrom
                    // can still merge what was read.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    // Plain I/O failures are wrapped so callers only have to handle
                    // InvalidProtocolBufferException, still carrying the partial message.
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                }
            } catch (Throwable t) {
                // Seals the unknown fields even on failure, so the partial message attached to the
                // exception is complete enough to merge.
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
                throw t;
            }
        }
        // Same sealing step on the normal path; unknownFields must be set before the object is
        // handed out.
        this.unknownFields = unknownFieldsBuilder.build();
        makeExtensionsImmutable();
    }

    /**
     * Descriptor for reflection; the nested enum's getDescriptor reads its enum types.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return VCTTSProto.internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor;
    }

    /**
     * Reflection accessors are bound on first use, against this class and its Builder.
     */
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return VCTTSProto.internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(StreamingSynthesisConfig.class, Builder.class);
    }

    /**
     * Raw stored number, which may not match any AudioEncoding constant.
     */
    public int getRequestEncodingValue() {
        return this.requestEncoding_;
    }

    /**
     * Maps the stored number to a constant; a number forNumber does not know, such as 7, gives
     * null and is reported as UNRECOGNIZED.
     */
    public AudioEncoding getRequestEncoding() {
        AudioEncoding result = AudioEncoding.valueOf(this.requestEncoding_);
        return result == null ? AudioEncoding.UNRECOGNIZED : result;
    }

    public int getResponseEncodingValue() {
        return this.responseEncoding_;
    }

    public AudioEncoding getResponseEncoding() {
        AudioEncoding result = AudioEncoding.valueOf(this.responseEncoding_);
        return result == null ? AudioEncoding.UNRECOGNIZED : result;
    }

    /**
     * After parsing the field is already a String; it holds a ByteString only after
     * getLanguageCodeBytes or a builder bytes setter. The decoded String replaces the cached
     * ByteString so later calls skip decoding.
     */
    public String getLanguageCode() {
        Object ref = this.languageCode_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.languageCode_ = s;
        return s;
    }

    /**
     * Encodes once and keeps the ByteString, so repeated writeTo and getSerializedSize calls reuse
     * the same bytes.
     */
    public ByteString getLanguageCodeBytes() {
        Object ref = this.languageCode_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.languageCode_ = b;
        return b;
    }

    public float getVolume() {
        return this.volume_;
    }

    public float getPitch() {
        return this.pitch_;
    }

    public String getSpeaker() {
        Object ref = this.speaker_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.speaker_ = s;
        return s;
    }

    public ByteString getSpeakerBytes() {
        Object ref = this.speaker_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.speaker_ = b;
        return b;
    }

    public String getId() {
        Object ref = this.id_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.id_ = s;
        return s;
    }

    public ByteString getIdBytes() {
        Object ref = this.id_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.id_ = b;
        return b;
    }

    public String getModel() {
        Object ref = this.model_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.model_ = s;
        return s;
    }

    public ByteString getModelBytes() {
        Object ref = this.model_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.model_ = b;
        return b;
    }

    /**
     * The message has no required fields, so the first call stores 1 and returns true; nothing in
     * this class ever stores 0.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in field-number order, skipping any at its proto3 default. Volume 0.0f is not
     * written, and neither is -0.0f, because -0.0f != 0.0f is false in Java. NaN is written,
     * because NaN != 0.0f is true.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        // Raw int compared to the default number 0, so an unrecognized number is still written
        // back.
        if (this.requestEncoding_ != AudioEncoding.ENCODING_UNSPECIFIED.getNumber()) {
            output.writeEnum(1, this.requestEncoding_);
        }
        if (this.responseEncoding_ != AudioEncoding.ENCODING_UNSPECIFIED.getNumber()) {
            output.writeEnum(2, this.responseEncoding_);
        }
        // The bytes getter caches the encoded form, so the emptiness test here also prepares what
        // writeString emits.
        if (!getLanguageCodeBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, this.languageCode_);
        }
        float volume = this.volume_;
        if (volume != 0.0f) {
            output.writeFloat(4, volume);
        }
        float pitch = this.pitch_;
        if (pitch != 0.0f) {
            output.writeFloat(5, pitch);
        }
        if (!getSpeakerBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, this.speaker_);
        }
        if (!getIdBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 7, this.id_);
        }
        if (!getModelBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 8, this.model_);
        }
        // Unknown fields go last, so data from fields this class does not define is passed
        // through.
        this.unknownFields.writeTo(output);
    }

    /**
     * memoizedSize of -1 means not yet computed. Caching is sound only because the message never
     * changes after build. Each condition must match writeTo exactly, or the length prefix will
     * not match the bytes written.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int fieldsSize = 0;
        if (this.requestEncoding_ != AudioEncoding.ENCODING_UNSPECIFIED.getNumber()) {
            // First possible term; the later fields add to it.
            fieldsSize = 0 + CodedOutputStream.computeEnumSize(1, this.requestEncoding_);
        }
        if (this.responseEncoding_ != AudioEncoding.ENCODING_UNSPECIFIED.getNumber()) {
            fieldsSize += CodedOutputStream.computeEnumSize(2, this.responseEncoding_);
        }
        if (!getLanguageCodeBytes().isEmpty()) {
            // For language "en" this adds one tag byte, one length byte and two data bytes: 4 in
            // total.
            fieldsSize += GeneratedMessageV3.computeStringSize(3, this.languageCode_);
        }
        float volume = this.volume_;
        if (volume != 0.0f) {
            // A float field always costs one tag byte plus four data bytes: 5 in total.
            fieldsSize += CodedOutputStream.computeFloatSize(4, volume);
        }
        float pitch = this.pitch_;
        if (pitch != 0.0f) {
            fieldsSize += CodedOutputStream.computeFloatSize(5, pitch);
        }
        if (!getSpeakerBytes().isEmpty()) {
            fieldsSize += GeneratedMessageV3.computeStringSize(6, this.speaker_);
        }
        if (!getIdBytes().isEmpty()) {
            fieldsSize += GeneratedMessageV3.computeStringSize(7, this.id_);
        }
        if (!getModelBytes().isEmpty()) {
            fieldsSize += GeneratedMessageV3.computeStringSize(8, this.model_);
        }
        // Unknown fields count toward the size because writeTo emits them.
        int totalSize = fieldsSize + this.unknownFields.getSerializedSize();
        this.memoizedSize = totalSize;
        return totalSize;
    }

    /**
     * Objects of another type go to the superclass's comparison. Floats are compared by bit
     * pattern, so NaN equals NaN while 0.0f and -0.0f differ, even though neither zero is
     * serialized.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StreamingSynthesisConfig)) {
            return super.equals(obj);
        }
        StreamingSynthesisConfig other = (StreamingSynthesisConfig) obj;
        // Strings are compared through their String getters, so a String/ByteString cache
        // difference does not affect equality.
        if (this.requestEncoding_ == other.requestEncoding_ && this.responseEncoding_ == other.responseEncoding_ && getLanguageCode().equals(other.getLanguageCode()) && Float.floatToIntBits(getVolume()) == Float.floatToIntBits(other.getVolume()) && Float.floatToIntBits(getPitch()) == Float.floatToIntBits(other.getPitch()) && getSpeaker().equals(other.getSpeaker()) && getId().equals(other.getId()) && getModel().equals(other.getModel()) && this.unknownFields.equals(other.unknownFields)) {
            return true;
        }
        return false;
    }

    /**
     * A cached value of 0 means not yet computed, so a hash that really is 0 is recomputed on
     * every call. Each field mixes in its field number times 37 and its value times 53, seeded
     * with the descriptor's hash, and ends with unknown fields times 29.
     */
    public int hashCode() {
        int cached = this.memoizedHashCode;
        if (cached != 0) {
            return cached;
        }
        // Uses the same fields and float bit patterns as equals, so equal messages give equal
        // hashes.
        int hashCode = ((((((((((((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + this.requestEncoding_) * 37) + 2) * 53) + this.responseEncoding_) * 37) + 3) * 53) + getLanguageCode().hashCode()) * 37) + 4) * 53) + Float.floatToIntBits(getVolume())) * 37) + 5) * 53) + Float.floatToIntBits(getPitch())) * 37) + 6) * 53) + getSpeaker().hashCode()) * 37) + 7) * 53) + getId().hashCode()) * 37) + 8) * 53) + getModel().hashCode()) * 29) + this.unknownFields.hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    /**
     * All the byte-array, ByteString and ByteBuffer overloads hand the data to PARSER and report
     * bad input as InvalidProtocolBufferException.
     */
    public static StreamingSynthesisConfig parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingSynthesisConfig parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingSynthesisConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingSynthesisConfig parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingSynthesisConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingSynthesisConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream overloads go through a helper that rethrows the underlying IOException, not the
     * protobuf wrapper.
     */
    public static StreamingSynthesisConfig parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static StreamingSynthesisConfig parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Delimited form reads a varint length first and then parses only that many bytes, so several
     * messages can share one stream.
     */
    public static StreamingSynthesisConfig parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static StreamingSynthesisConfig parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * For callers that already have a CodedInputStream, such as when reading a larger stream field
     * by field.
     */
    public static StreamingSynthesisConfig parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static StreamingSynthesisConfig parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from the default instance, which makes a blank Builder without merging anything.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * A blank builder with every non-default field of the prototype merged in.
     */
    public static Builder newBuilder(StreamingSynthesisConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The identity check avoids merging the all-default instance, which would change nothing.
     */
    public Builder toBuilder() {
        if (this == DEFAULT_INSTANCE) {
            return new Builder();
        }
        return new Builder().mergeFrom(this);
    }

    /**
     * A builder tied to a parent builder, which its onChanged calls notify.
     */
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    /**
     * Same object on every call; callers must not rely on it being a distinct instance.
     */
    public static StreamingSynthesisConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<StreamingSynthesisConfig> parser() {
        return PARSER;
    }

    public Parser<StreamingSynthesisConfig> getParserForType() {
        return PARSER;
    }

    public StreamingSynthesisConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable mirror of the message fields, using the same String/ByteString storage scheme. Each
     * setter calls onChanged, and buildPartial copies the values into a new message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements StreamingSynthesisConfigOrBuilder {
        private Object id_;
        private Object languageCode_;
        private Object model_;
        private float pitch_;
        private int requestEncoding_;
        private int responseEncoding_;
        private Object speaker_;
        private float volume_;

        public static final Descriptors.Descriptor getDescriptor() {
            return VCTTSProto.internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return VCTTSProto.internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_fieldAccessorTable.ensureFieldAccessorsInitialized(StreamingSynthesisConfig.class, Builder.class);
        }

        /**
         * volume_ and pitch_ are not set here because Java already starts float fields at 0.0f.
         */
        private Builder() {
            this.requestEncoding_ = 0;
            this.responseEncoding_ = 0;
            this.languageCode_ = "";
            this.speaker_ = "";
            this.id_ = "";
            this.model_ = "";
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.requestEncoding_ = 0;
            this.responseEncoding_ = 0;
            this.languageCode_ = "";
            this.speaker_ = "";
            this.id_ = "";
            this.model_ = "";
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            boolean useFieldBuilders = StreamingSynthesisConfig.alwaysUseFieldBuilders;
        }

        /**
         * Resets every field, including the floats, to the same defaults the message constructor
         * uses, after the superclass clears its own state.
         */
        public Builder clear() {
            super.clear();
            this.requestEncoding_ = 0;
            this.responseEncoding_ = 0;
            this.languageCode_ = "";
            this.volume_ = 0.0f;
            this.pitch_ = 0.0f;
            this.speaker_ = "";
            this.id_ = "";
            this.model_ = "";
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return VCTTSProto.internal_static_sogou_speech_vctts_v1_StreamingSynthesisConfig_descriptor;
        }

        /**
         * Fetched through the message class so builder and message share one default instance.
         */
        public StreamingSynthesisConfig getDefaultInstanceForType() {
            return StreamingSynthesisConfig.getDefaultInstance();
        }

        /**
         * Since isInitialized never returns false in the shown code, this returns exactly what
         * buildPartial does.
         */
        public StreamingSynthesisConfig build() {
            StreamingSynthesisConfig result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        /**
         * Copies references; the string fields may pass a String or a ByteString, and both are
         * immutable, so sharing them with the new message is harmless. onBuilt runs after the
         * copy.
         */
        public StreamingSynthesisConfig buildPartial() {
            StreamingSynthesisConfig result = new StreamingSynthesisConfig(this);
            result.requestEncoding_ = this.requestEncoding_;
            result.responseEncoding_ = this.responseEncoding_;
            result.languageCode_ = this.languageCode_;
            result.volume_ = this.volume_;
            result.pitch_ = this.pitch_;
            result.speaker_ = this.speaker_;
            result.id_ = this.id_;
            result.model_ = this.model_;
            onBuilt();
            return result;
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        /**
         * A message of this exact type takes the typed merge; any other goes through the
         * superclass's descriptor-based merge.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof StreamingSynthesisConfig) {
                return mergeFrom((StreamingSynthesisConfig) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Only fields that differ from their defaults in other are copied, so a default value
         * never clears a set one. If this builder has volume 2.0f and other has volume 0.0f and
         * pitch 1.5f, the result keeps volume 2.0f and takes pitch 1.5f.
         */
        public Builder mergeFrom(StreamingSynthesisConfig other) {
            if (other == StreamingSynthesisConfig.getDefaultInstance()) {
                return this;
            }
            // Goes through the raw-value setter so an unrecognized number is copied as is.
            if (other.requestEncoding_ != 0) {
                setRequestEncodingValue(other.getRequestEncodingValue());
            }
            if (other.responseEncoding_ != 0) {
                setResponseEncodingValue(other.getResponseEncodingValue());
            }
            if (!other.getLanguageCode().isEmpty()) {
                // Copies the stored Object directly, keeping whichever form other already cached,
                // with no conversion.
                this.languageCode_ = other.languageCode_;
                onChanged();
            }
            if (other.getVolume() != 0.0f) {
                setVolume(other.getVolume());
            }
            if (other.getPitch() != 0.0f) {
                setPitch(other.getPitch());
            }
            if (!other.getSpeaker().isEmpty()) {
                this.speaker_ = other.speaker_;
                onChanged();
            }
            if (!other.getId().isEmpty()) {
                this.id_ = other.id_;
                onChanged();
            }
            if (!other.getModel().isEmpty()) {
                this.model_ = other.model_;
                onChanged();
            }
            // Unknown fields are combined, not replaced.
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message and merges it. If parsing fails, the partial message from the
         * exception is merged first and the error rethrown, so fields read before the failure are
         * kept. unwrapIOException gives back the original IOException when the failure was an I/O
         * error.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            StreamingSynthesisConfig parsedMessage = null;
            StreamingSynthesisConfig completeMessage;
            try {
                try {
                    completeMessage = (StreamingSynthesisConfig) StreamingSynthesisConfig.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (StreamingSynthesisConfig) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                }
            } catch (Throwable t) {
                // keep whatever was parsed before the failure
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                throw t;
            }
            if (completeMessage != null) {
                mergeFrom(completeMessage);
            }
            return this;
        }

        public int getRequestEncodingValue() {
            return this.requestEncoding_;
        }

        /**
         * Takes any int without checking it; getRequestEncoding will report UNRECOGNIZED for
         * numbers outside 0 to 3.
         */
        public Builder setRequestEncodingValue(int value) {
            this.requestEncoding_ = value;
            onChanged();
            return this;
        }

        public AudioEncoding getRequestEncoding() {
            AudioEncoding result = AudioEncoding.valueOf(this.requestEncoding_);
            return result == null ? AudioEncoding.UNRECOGNIZED : result;
        }

        /**
         * Null is rejected with NullPointerException. Passing UNRECOGNIZED fails inside getNumber
         * with IllegalArgumentException before anything is stored.
         */
        public Builder setRequestEncoding(AudioEncoding value) {
            if (value != null) {
                this.requestEncoding_ = value.getNumber();
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Zero is the number of ENCODING_UNSPECIFIED, which writeTo omits.
         */
        public Builder clearRequestEncoding() {
            this.requestEncoding_ = 0;
            onChanged();
            return this;
        }

        public int getResponseEncodingValue() {
            return this.responseEncoding_;
        }

        /**
         * Like setRequestEncodingValue, stores the number without checking it.
         */
        public Builder setResponseEncodingValue(int value) {
            this.responseEncoding_ = value;
            onChanged();
            return this;
        }

        public AudioEncoding getResponseEncoding() {
            AudioEncoding result = AudioEncoding.valueOf(this.responseEncoding_);
            return result == null ? AudioEncoding.UNRECOGNIZED : result;
        }

        /**
         * Same null and UNRECOGNIZED rules as setRequestEncoding.
         */
        public Builder setResponseEncoding(AudioEncoding value) {
            if (value != null) {
                this.responseEncoding_ = value.getNumber();
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearResponseEncoding() {
            this.responseEncoding_ = 0;
            onChanged();
            return this;
        }

        public String getLanguageCode() {
            Object ref = this.languageCode_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.languageCode_ = s;
            return s;
        }

        public ByteString getLanguageCodeBytes() {
            Object ref = this.languageCode_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.languageCode_ = b;
            return b;
        }

        /**
         * An empty string is allowed and acts as unset, since writeTo skips empty strings; null
         * throws.
         */
        public Builder setLanguageCode(String value) {
            if (value != null) {
                this.languageCode_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearLanguageCode() {
            // Resets to the default instance's value, the empty string.
            this.languageCode_ = StreamingSynthesisConfig.getDefaultInstance().getLanguageCode();
            onChanged();
            return this;
        }

        /**
         * Rejects bytes that are not valid UTF-8 before storing them, so getLanguageCode can
         * always decode the stored bytes.
         */
        public Builder setLanguageCodeBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.languageCode_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public float getVolume() {
            return this.volume_;
        }

        /**
         * Any float is stored; 0.0f, -0.0f included, leaves the field out of the serialized form.
         */
        public Builder setVolume(float value) {
            this.volume_ = value;
            onChanged();
            return this;
        }

        public Builder clearVolume() {
            this.volume_ = 0.0f;
            onChanged();
            return this;
        }

        public float getPitch() {
            return this.pitch_;
        }

        /**
         * Same rules as setVolume: any float is stored, and zero is not written.
         */
        public Builder setPitch(float value) {
            this.pitch_ = value;
            onChanged();
            return this;
        }

        public Builder clearPitch() {
            this.pitch_ = 0.0f;
            onChanged();
            return this;
        }

        public String getSpeaker() {
            Object ref = this.speaker_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.speaker_ = s;
            return s;
        }

        public ByteString getSpeakerBytes() {
            Object ref = this.speaker_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.speaker_ = b;
            return b;
        }

        /**
         * Same null and empty-string rules as setLanguageCode.
         */
        public Builder setSpeaker(String value) {
            if (value != null) {
                this.speaker_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearSpeaker() {
            this.speaker_ = StreamingSynthesisConfig.getDefaultInstance().getSpeaker();
            onChanged();
            return this;
        }

        /**
         * Same UTF-8 check as setLanguageCodeBytes.
         */
        public Builder setSpeakerBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.speaker_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public String getId() {
            Object ref = this.id_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.id_ = s;
            return s;
        }

        public ByteString getIdBytes() {
            Object ref = this.id_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.id_ = b;
            return b;
        }

        /**
         * Null throws; empty means unset.
         */
        public Builder setId(String value) {
            if (value != null) {
                this.id_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearId() {
            this.id_ = StreamingSynthesisConfig.getDefaultInstance().getId();
            onChanged();
            return this;
        }

        /**
         * Invalid UTF-8 is rejected before the id is stored.
         */
        public Builder setIdBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.id_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public String getModel() {
            Object ref = this.model_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.model_ = s;
            return s;
        }

        public ByteString getModelBytes() {
            Object ref = this.model_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.model_ = b;
            return b;
        }

        /**
         * Null throws; empty means unset.
         */
        public Builder setModel(String value) {
            if (value != null) {
                this.model_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearModel() {
            this.model_ = StreamingSynthesisConfig.getDefaultInstance().getModel();
            onChanged();
            return this;
        }

        /**
         * Invalid UTF-8 is rejected before the model is stored.
         */
        public Builder setModelBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.model_ = value;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Uses the proto3 variant of the superclass setter for unknown fields.
         */
        public final Builder setUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFieldsProto3(unknownFields);
        }

        public final Builder mergeUnknownFields(com.google.protobuf.UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Values for the two encoding fields; UNRECOGNIZED (-1) stands for a stored number with no
     * named constant and cannot be turned back into a number.
     */
    public enum AudioEncoding implements ProtocolMessageEnum {
        ENCODING_UNSPECIFIED(0),
        LINEAR16(1),
        MP3(2),
        SOGOU_SPEEX(3),
        UNRECOGNIZED(-1);
        
        public static final int ENCODING_UNSPECIFIED_VALUE = 0;
        public static final int LINEAR16_VALUE = 1;
        public static final int MP3_VALUE = 2;
        public static final int SOGOU_SPEEX_VALUE = 3;
        /**
         * Number-to-constant lookup given to protobuf internals; it returns null for unknown
         * numbers, as forNumber does.
         */
        private static final Internal.EnumLiteMap<AudioEncoding> internalValueMap = new Internal.EnumLiteMap<AudioEncoding>() {
            public AudioEncoding findValueByNumber(int number) {
                return AudioEncoding.forNumber(number);
            }
        };
        /**
         * Cached once because values() copies its array on every call;
         * valueOf(EnumValueDescriptor) indexes into it.
         */
        private static final AudioEncoding[] VALUES = values();
        private final int value;

        AudioEncoding(int value) {
            this.value = value;
        }

        /**
         * UNRECOGNIZED has no wire number, so asking for one throws rather than returning -1.
         */
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        /**
         * Deprecated alias that only delegates to forNumber.
         */
        @Deprecated
        public static AudioEncoding valueOf(int number) {
            return forNumber(number);
        }

        /**
         * Maps 0 to 3 to the four named constants and any other number, including -1, to null,
         * never to UNRECOGNIZED. The message getters turn that null into UNRECOGNIZED.
         */
        public static AudioEncoding forNumber(int number) {
            if (number == 0) {
                return ENCODING_UNSPECIFIED;
            }
            if (number == 1) {
                return LINEAR16;
            }
            if (number == 2) {
                return MP3;
            }
            if (number != 3) {
                return null;
            }
            return SOGOU_SPEEX;
        }

        public static Internal.EnumLiteMap<AudioEncoding> internalGetValueMap() {
            return internalValueMap;
        }

        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * This enum is the first enum type declared in the message descriptor.
         */
        public static final Descriptors.EnumDescriptor getDescriptor() {
            return StreamingSynthesisConfig.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * A descriptor from another enum type throws IllegalArgumentException; an index of -1
         * gives UNRECOGNIZED, and any other index selects VALUES.
         */
        public static AudioEncoding valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() == getDescriptor()) {
                return desc.getIndex() == -1 ? UNRECOGNIZED : VALUES[desc.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }
    }
}
