/*
 * Holds one reply in a streaming speech-translation exchange as a protocol buffer message whose
 * payload is exactly one of four alternatives: an error Status, a recognition result, a
 * translation result, or a speech event number. Both the immutable message and its Builder keep
 * that choice as a pair of fields, an int case number and an Object value, and every accessor
 * checks the case before casting the value. Bytes come in through the static parseFrom methods,
 * which go to PARSER and then to the parsing constructor. writeTo and getSerializedSize turn the
 * message back into bytes. Callers get builders from newBuilder or toBuilder and make messages
 * with build or buildPartial.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.rpc.Status;
import com.google.rpc.StatusOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class StreamingTranslateSpeechResponse extends
        GeneratedMessageV3 implements
        StreamingTranslateSpeechResponseOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use StreamingTranslateSpeechResponse.newBuilder() to construct.
    private StreamingTranslateSpeechResponse(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Backs DEFAULT_INSTANCE and starts the parsing constructor. No alternative is set, so every
     * getter on such a message returns its default.
     */
    private StreamingTranslateSpeechResponse() {
        resultCase_ = 0;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads fields until readTag returns 0 or the unknown-field handler asks to stop. Each tag is
     * the field number shifted left by three, plus the wire type: 10 = 1<<3|2 (length-delimited
     * error), 18 = 2<<3|2, 26 = 3<<3|2, and 40 = 5<<3|0 (varint enum).
     */
    private StreamingTranslateSpeechResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, which ends the loop normally.
                    case 0:
                        done = true;
                        break;
                    // Any tag not listed here is kept in unknownFields, so it survives a later
                    // writeTo. A false return, as for an end-group tag, stops the loop.
                    default: {
                        if (!parseUnknownFieldProto3(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // When the same alternative appears twice on the wire, the second copy is
                    // merged into the first instead of replacing it. For example, two tag-10
                    // records that each carry a different Status field give one Status holding
                    // both. A different alternative that arrives later overwrites result_, so the
                    // last alternative on the wire wins.
                    case 10: {
                        Status.Builder subBuilder = null;
                        // Only a Status left by this same case is reused. A value from another
                        // case is dropped when result_ is reassigned.
                        if (resultCase_ == 1) {
                            subBuilder = ((Status) result_).toBuilder();
                        }
                        result_ =
                                input.readMessage(Status.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            // buildPartial skips the completeness check, so a partly filled nested
                            // message is accepted here as it is.
                            subBuilder.mergeFrom((Status) result_);
                            result_ = subBuilder.buildPartial();
                        }
                        resultCase_ = 1;
                        break;
                    }
                    case 18: {
                        StreamingRecognitionResult.Builder subBuilder = null;
                        if (resultCase_ == 2) {
                            subBuilder =
                                    ((StreamingRecognitionResult) result_).toBuilder();
                        }
                        result_ =
                                input.readMessage(StreamingRecognitionResult.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom((StreamingRecognitionResult) result_);
                            result_ = subBuilder.buildPartial();
                        }
                        resultCase_ = 2;
                        break;
                    }
                    case 26: {
                        TranslationResult.Builder subBuilder = null;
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
                    case 40: {
                        // The raw number is stored even when SpeechEventType has no constant for
                        // it. A value such as 7 therefore round-trips through writeTo, reads as
                        // UNRECOGNIZED from getSpeechEventType, and reads as 7 from
                        // getSpeechEventTypeValue.
                        int rawValue = input.readEnum();
                        resultCase_ = 5;
                        result_ = rawValue;
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message is attached to the exception, so callers such as
            // Builder.mergeFrom can still merge what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O failures are wrapped, so this constructor only throws
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even an unfinished message carries the unknown
            // fields read up to that point.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Descriptor for reflective access, held by MTProto and shared with Builder.getDescriptor.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_descriptor;
    }

    /**
     * Binds reflective field access to this class and its Builder, initializing the table on first
     * use.
     */
    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StreamingTranslateSpeechResponse.class, Builder.class);
    }

    /**
     * Shared one-of state. resultCase_ holds the field number of the alternative that is set, or 0
     * for none. result_ holds its value: a message for 1 to 3, or a boxed Integer for 5. Every
     * getter reads both fields, so they must always change together.
     */
    private int resultCase_ = 0;
    private Object result_;

    /**
     * Names the possible values of resultCase_. Each number equals the field number used on the
     * wire for that alternative.
     */
    public enum ResultCase
            implements Internal.EnumLite {
        ERROR(1),
        RECOGNITION_RESULTS(2),
        TRANSLATION_RESULTS(3),
        SPEECH_EVENT_TYPE(5),
        RESULT_NOT_SET(
                0);
        private final int value;

        private ResultCase(int value) {
            this.value = value;
        }

        /**
         * @param value The numeric wire value of the corresponding enum entry.
         * @return The enum associated with the given numeric wire value.
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ResultCase valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for any number without a constant, such as 4. getResultCase does not get
         * such a number, because the code only stores 0, 1, 2, 3 or 5 in resultCase_.
         */
        public static ResultCase forNumber(int value) {
            switch (value) {
                case 1:
                    return ERROR;
                case 2:
                    return RECOGNITION_RESULTS;
                case 3:
                    return TRANSLATION_RESULTS;
                case 5:
                    return SPEECH_EVENT_TYPE;
                case 0:
                    return RESULT_NOT_SET;
                default:
                    return null;
            }
        }

        @Override
        public int getNumber() {
            // Returns the wire field number, or 0 for RESULT_NOT_SET.
            return this.value;
        }
    }

    @Override
    public ResultCase
    getResultCase() {
        return ResultCase.forNumber(
                resultCase_);
    }

    public static final int ERROR_FIELD_NUMBER = 1;

    @Override
    public boolean hasError() {
        return resultCase_ == 1;
    }

    /**
     * Never returns null. When another alternative or none is set, it returns the shared empty
     * Status, so callers must use hasError to tell an absent error from an empty one.
     */
    @Override
    public Status getError() {
        if (resultCase_ == 1) {
            return (Status) result_;
        }
        return Status.getDefaultInstance();
    }

    @Override
    public StatusOrBuilder getErrorOrBuilder() {
        if (resultCase_ == 1) {
            return (Status) result_;
        }
        return Status.getDefaultInstance();
    }

    public static final int RECOGNITION_RESULTS_FIELD_NUMBER = 2;

    @Override
    public boolean hasRecognitionResults() {
        return resultCase_ == 2;
    }

    @Override
    public StreamingRecognitionResult getRecognitionResults() {
        // Falls back to the empty StreamingRecognitionResult whenever a different alternative, or
        // none, is active.
        if (resultCase_ == 2) {
            return (StreamingRecognitionResult) result_;
        }
        return StreamingRecognitionResult.getDefaultInstance();
    }

    @Override
    public StreamingRecognitionResultOrBuilder getRecognitionResultsOrBuilder() {
        if (resultCase_ == 2) {
            return (StreamingRecognitionResult) result_;
        }
        return StreamingRecognitionResult.getDefaultInstance();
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

    public static final int SPEECH_EVENT_TYPE_FIELD_NUMBER = 5;

    @Override
    public boolean hasSpeechEventType() {
        return resultCase_ == 5;
    }

    /**
     * Returns the raw enum number, including numbers SpeechEventType does not define. A result of
     * 0 means either unset or an explicit SPEECH_EVENT_UNSPECIFIED; only hasSpeechEventType
     * separates the two.
     */
    public int getSpeechEventTypeValue() {
        if (resultCase_ == 5) {
            return (Integer) result_;
        }
        return 0;
    }

    @Override
    public SpeechEventType getSpeechEventType() {
        if (resultCase_ == 5) {
            @SuppressWarnings("deprecation")
            SpeechEventType result = SpeechEventType.valueOf((Integer) result_);
            // Numbers with no constant, such as 9, come back as UNRECOGNIZED rather than null.
            return result == null ? SpeechEventType.UNRECOGNIZED : result;
        }
        // An unset event, or any other active alternative, reads as SPEECH_EVENT_UNSPECIFIED.
        return SpeechEventType.SPEECH_EVENT_UNSPECIFIED;
    }

    /**
     * Cached answer of isInitialized: -1 for not yet computed, 0 for false, 1 for true.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * The method only ever records and returns true, so the first call fills the cache and later
     * calls return the cached value.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Because resultCase_ holds a single value, at most one of these branches writes. Unknown
        // fields from parsing are appended after it, so they are kept on re-serialization.
        if (resultCase_ == 1) {
            output.writeMessage(1, (Status) result_);
        }
        if (resultCase_ == 2) {
            output.writeMessage(2, (StreamingRecognitionResult) result_);
        }
        if (resultCase_ == 3) {
            output.writeMessage(3, (TranslationResult) result_);
        }
        if (resultCase_ == 5) {
            // writeEnum writes the int as a varint, so a negative stored number takes ten bytes.
            output.writeEnum(5, ((Integer) result_));
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Memoized in memoizedSize, with -1 meaning not yet computed. Caching works because the
        // message does not change after construction.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (resultCase_ == 1) {
            size += CodedOutputStream
                    .computeMessageSize(1, (Status) result_);
        }
        if (resultCase_ == 2) {
            size += CodedOutputStream
                    .computeMessageSize(2, (StreamingRecognitionResult) result_);
        }
        if (resultCase_ == 3) {
            size += CodedOutputStream
                    .computeMessageSize(3, (TranslationResult) result_);
        }
        if (resultCase_ == 5) {
            // Example: an event number of 1 costs one tag byte plus one varint byte, 2 bytes in
            // all, before unknown fields are added.
            size += CodedOutputStream
                    .computeEnumSize(5, ((Integer) result_));
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal only if the same alternative is set, its values are equal, and their
     * unknown fields match. Objects of other types fall through to the superclass comparison.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StreamingTranslateSpeechResponse)) {
            return super.equals(obj);
        }
        StreamingTranslateSpeechResponse other = (StreamingTranslateSpeechResponse) obj;

        boolean result = true;
        // Comparing the ResultCase constants also covers the case where neither message has a
        // result, which then skips the switch.
        result = result && getResultCase().equals(
                other.getResultCase());
        if (!result) return false;
        switch (resultCase_) {
            case 1:
                result = result && getError()
                        .equals(other.getError());
                break;
            case 2:
                result = result && getRecognitionResults()
                        .equals(other.getRecognitionResults());
                break;
            case 3:
                result = result && getTranslationResults()
                        .equals(other.getTranslationResults());
                break;
            case 5:
                // Compares raw numbers. Two messages holding the same undefined number, say 7, are
                // equal even though both read as UNRECOGNIZED, while 7 and 8 differ.
                result = result && getSpeechEventTypeValue()
                        == other.getSpeechEventTypeValue();
                break;
            case 0:
            default:
        }
        result = result && unknownFields.equals(other.unknownFields);
        return result;
    }

    @Override
    public int hashCode() {
        // A cached value of 0 doubles as the not-yet-computed marker, so a hash that happens to be
        // 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes in the descriptor, then the active field number and its value, then the unknown
        // fields, each step scaled by a fixed multiplier, so messages with different alternatives
        // tend to hash apart even when the values collide.
        int hash = 41;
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
            case 5:
                hash = (37 * hash) + SPEECH_EVENT_TYPE_FIELD_NUMBER;
                hash = (53 * hash) + getSpeechEventTypeValue();
                break;
            case 0:
            default:
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload hands the input to PARSER, which runs the parsing constructor. The
     * ByteBuffer, ByteString and byte-array forms throw InvalidProtocolBufferException on
     * malformed data.
     */
    public static StreamingTranslateSpeechResponse parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingTranslateSpeechResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingTranslateSpeechResponse parseFrom(InputStream input)
            throws IOException {
        // parseWithIOException lets read failures from the stream surface as IOException instead
        // of as parse errors.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from one stream. It returns null if the stream is already at its end.
     */
    public static StreamingTranslateSpeechResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static StreamingTranslateSpeechResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StreamingTranslateSpeechResponse parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Every fresh builder starts from DEFAULT_INSTANCE, which toBuilder turns into an empty
        // Builder without any merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(StreamingTranslateSpeechResponse prototype) {
        // Copies the prototype's alternative and unknown fields into a new builder through
        // mergeFrom.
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
        // Builds a Builder linked to a parent builder, so edits made here are reported to that
        // parent.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Mutable counterpart that holds the same case/value pair. For a message alternative, the
     * value lives either directly in result_ or, once a nested builder has been requested, inside
     * the matching SingleFieldBuilderV3, while result_ is null. Each setter, merger and clearer
     * must keep resultCase_ consistent with wherever the value lives.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            StreamingTranslateSpeechResponseOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StreamingTranslateSpeechResponse.class, Builder.class);
        }

        /**
         * Same encoding as in the message. While a field builder owns the value, result_ is null
         * even though resultCase_ names that alternative.
         */
        private int resultCase_ = 0;
        private Object result_;

        /**
         * Drops whichever alternative is set. Field builders keep their contents, but every getter
         * checks resultCase_ first, so those contents stay hidden.
         */
        public Builder clearResult() {
            resultCase_ = 0;
            result_ = null;
            onChanged();
            return this;
        }

        @Override
        public ResultCase
        getResultCase() {
            return ResultCase.forNumber(
                    resultCase_);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // The superclass reset also empties the unknown fields before the alternative is reset
            // here.
            super.clear();
            resultCase_ = 0;
            result_ = null;
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechResponse_descriptor;
        }

        @Override
        public StreamingTranslateSpeechResponse getDefaultInstanceForType() {
            return StreamingTranslateSpeechResponse.getDefaultInstance();
        }

        @Override
        public StreamingTranslateSpeechResponse build() {
            // The completeness check cannot fail here, because the message's isInitialized always
            // returns true.
            StreamingTranslateSpeechResponse result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Copies the alternative into a new message without the completeness check. When a field
         * builder exists for the active case, its built message is used; otherwise result_ is
         * copied as it is.
         */
        @Override
        public StreamingTranslateSpeechResponse buildPartial() {
            StreamingTranslateSpeechResponse result = new StreamingTranslateSpeechResponse(this);
            if (resultCase_ == 1) {
                if (errorBuilder_ == null) {
                    // Without a field builder, result_ is the value itself, and the finished
                    // message holds the same object.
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
            if (resultCase_ == 5) {
                result.result_ = result_;
            }
            // The case is copied for every state, including 0 when nothing is set, so the new
            // message matches the builder's selection.
            result.resultCase_ = resultCase_;
            // onBuilt marks the builder clean for its parent's change tracking.
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Fast path for the same type. Any other Message goes through the superclass's
            // reflective field-by-field merge.
            if (other instanceof StreamingTranslateSpeechResponse) {
                return mergeFrom((StreamingTranslateSpeechResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * An alternative that is already active here is merged rather than replaced, while
         * switching to a different alternative drops the current one. The default instance is
         * skipped by identity, so an equal but separate empty message still runs the merge and
         * onChanged.
         */
        public Builder mergeFrom(StreamingTranslateSpeechResponse other) {
            if (other == StreamingTranslateSpeechResponse.getDefaultInstance()) return this;
            switch (other.getResultCase()) {
                case ERROR: {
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
                case SPEECH_EVENT_TYPE: {
                    // Copies the raw number, so undefined event numbers carry over unchanged.
                    setSpeechEventTypeValue(other.getSpeechEventTypeValue());
                    break;
                }
                case RESULT_NOT_SET: {
                    break;
                }
            }
            // Unknown fields from other are added to this builder's own rather than replacing
            // them.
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
            // If parsing fails part-way, whatever was read is still merged in the finally block
            // before the exception is rethrown, so the builder can end up partly updated.
            StreamingTranslateSpeechResponse parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (StreamingTranslateSpeechResponse) e.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the failure came from
                // the stream rather than from malformed data.
                throw e.unwrapIOException();
            } finally {
                // Stays null when no partial message is available, as with exceptions other than
                // InvalidProtocolBufferException. In that case nothing is merged.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Created lazily by getErrorFieldBuilder. Once it exists, it owns the Status value instead
         * of result_.
         */
        private SingleFieldBuilderV3<
                Status, Status.Builder, StatusOrBuilder> errorBuilder_;

        @Override
        public boolean hasError() {
            return resultCase_ == 1;
        }

        @Override
        public Status getError() {
            // Reads from the field builder when one exists, otherwise from result_. Either way, a
            // non-error case yields the empty Status.
            if (errorBuilder_ == null) {
                if (resultCase_ == 1) {
                    return (Status) result_;
                }
                return Status.getDefaultInstance();
            } else {
                if (resultCase_ == 1) {
                    return errorBuilder_.getMessage();
                }
                return Status.getDefaultInstance();
            }
        }

        /**
         * Without a field builder, null is rejected here before anything changes. Any other
         * alternative is replaced by the error.
         */
        public Builder setError(Status value) {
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

        /**
         * Calls build on builderForValue right away, so a null argument fails with
         * NullPointerException at that call.
         */
        public Builder setError(
                Status.Builder builderForValue) {
            if (errorBuilder_ == null) {
                result_ = builderForValue.build();
                onChanged();
            } else {
                errorBuilder_.setMessage(builderForValue.build());
            }
            resultCase_ = 1;
            return this;
        }

        /**
         * A field-by-field merge happens only when an error is already set and is not the shared
         * empty instance; otherwise value replaces the current content. For example, an existing
         * Status with code 5 merged with one that carries only a message keeps code 5 and gains
         * the message.
         */
        public Builder mergeError(Status value) {
            if (errorBuilder_ == null) {
                if (resultCase_ == 1 &&
                        result_ != Status.getDefaultInstance()) {
                    result_ = Status.newBuilder((Status) result_)
                            .mergeFrom(value).buildPartial();
                } else {
                    result_ = value;
                }
                onChanged();
            } else {
                // With a field builder, the merge happens only when error is the active case;
                // otherwise the builder's old content is overwritten by value.
                if (resultCase_ == 1) {
                    errorBuilder_.mergeFrom(value);
                } else {
                    errorBuilder_.setMessage(value);
                }
            }
            resultCase_ = 1;
            return this;
        }

        /**
         * Leaves the case alone when another alternative is active. An existing field builder is
         * emptied either way.
         */
        public Builder clearError() {
            if (errorBuilder_ == null) {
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
                errorBuilder_.clear();
            }
            return this;
        }

        /**
         * Asking for the nested builder switches the alternative to error, handing the value to
         * the field builder and dropping any other alternative.
         */
        public Status.Builder getErrorBuilder() {
            return getErrorFieldBuilder().getBuilder();
        }

        @Override
        public StatusOrBuilder getErrorOrBuilder() {
            // Returns the live nested builder view when one owns the value, so reads reflect edits
            // made through getErrorBuilder.
            if ((resultCase_ == 1) && (errorBuilder_ != null)) {
                return errorBuilder_.getMessageOrBuilder();
            } else {
                if (resultCase_ == 1) {
                    return (Status) result_;
                }
                return Status.getDefaultInstance();
            }
        }

        /**
         * On first use, seeds the field builder with the current Status, or with the empty Status
         * if another alternative was active. It then clears result_ so the value has a single
         * owner, and passes this builder as parent so nested edits mark it changed.
         */
        private SingleFieldBuilderV3<
                Status, Status.Builder, StatusOrBuilder>
        getErrorFieldBuilder() {
            if (errorBuilder_ == null) {
                if (!(resultCase_ == 1)) {
                    result_ = Status.getDefaultInstance();
                }
                errorBuilder_ = new SingleFieldBuilderV3<
                        Status, Status.Builder, StatusOrBuilder>(
                        (Status) result_,
                        getParentForChildren(),
                        isClean());
                result_ = null;
            }
            // Runs on every call, even when the builder already existed, so each call selects the
            // error alternative.
            resultCase_ = 1;
            onChanged();
            return errorBuilder_;
        }

        /**
         * Same lazy ownership scheme as errorBuilder_, applied to alternative 2.
         */
        private SingleFieldBuilderV3<
                StreamingRecognitionResult, StreamingRecognitionResult.Builder, StreamingRecognitionResultOrBuilder> recognitionResultsBuilder_;

        @Override
        public boolean hasRecognitionResults() {
            return resultCase_ == 2;
        }

        @Override
        public StreamingRecognitionResult getRecognitionResults() {
            // Prefers the field builder's current message when one exists; any other active case
            // gives the empty result.
            if (recognitionResultsBuilder_ == null) {
                if (resultCase_ == 2) {
                    return (StreamingRecognitionResult) result_;
                }
                return StreamingRecognitionResult.getDefaultInstance();
            } else {
                if (resultCase_ == 2) {
                    return recognitionResultsBuilder_.getMessage();
                }
                return StreamingRecognitionResult.getDefaultInstance();
            }
        }

        /**
         * Without a field builder, null is rejected here. Any other active alternative is
         * discarded in favor of this one.
         */
        public Builder setRecognitionResults(StreamingRecognitionResult value) {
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
                StreamingRecognitionResult.Builder builderForValue) {
            if (recognitionResultsBuilder_ == null) {
                result_ = builderForValue.build();
                onChanged();
            } else {
                recognitionResultsBuilder_.setMessage(builderForValue.build());
            }
            resultCase_ = 2;
            return this;
        }

        /**
         * Merges only into a non-empty recognition result that is already held. Any other state is
         * replaced by value.
         */
        public Builder mergeRecognitionResults(StreamingRecognitionResult value) {
            if (recognitionResultsBuilder_ == null) {
                if (resultCase_ == 2 &&
                        result_ != StreamingRecognitionResult.getDefaultInstance()) {
                    result_ = StreamingRecognitionResult.newBuilder((StreamingRecognitionResult) result_)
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

        /**
         * Only clears the case when alternative 2 is active. An existing field builder is emptied
         * regardless.
         */
        public Builder clearRecognitionResults() {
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

        public StreamingRecognitionResult.Builder getRecognitionResultsBuilder() {
            // Requesting this builder switches the alternative to 2 and discards any other value.
            return getRecognitionResultsFieldBuilder().getBuilder();
        }

        @Override
        public StreamingRecognitionResultOrBuilder getRecognitionResultsOrBuilder() {
            if ((resultCase_ == 2) && (recognitionResultsBuilder_ != null)) {
                return recognitionResultsBuilder_.getMessageOrBuilder();
            } else {
                if (resultCase_ == 2) {
                    return (StreamingRecognitionResult) result_;
                }
                return StreamingRecognitionResult.getDefaultInstance();
            }
        }

        /**
         * Works like getErrorFieldBuilder: seeds with the current or the empty value, clears
         * result_, and sets the case on every call.
         */
        private SingleFieldBuilderV3<
                StreamingRecognitionResult, StreamingRecognitionResult.Builder, StreamingRecognitionResultOrBuilder>
        getRecognitionResultsFieldBuilder() {
            if (recognitionResultsBuilder_ == null) {
                if (!(resultCase_ == 2)) {
                    result_ = StreamingRecognitionResult.getDefaultInstance();
                }
                recognitionResultsBuilder_ = new SingleFieldBuilderV3<
                        StreamingRecognitionResult, StreamingRecognitionResult.Builder, StreamingRecognitionResultOrBuilder>(
                        (StreamingRecognitionResult) result_,
                        getParentForChildren(),
                        isClean());
                result_ = null;
            }
            resultCase_ = 2;
            onChanged();
            return recognitionResultsBuilder_;
        }

        /**
         * Same lazy ownership scheme, applied to alternative 3.
         */
        private SingleFieldBuilderV3<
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

        /**
         * Without a field builder, null is rejected here. Any other active alternative is
         * discarded in favor of this one.
         */
        public Builder setTranslationResults(TranslationResult value) {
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
            if (translationResultsBuilder_ == null) {
                result_ = builderForValue.build();
                onChanged();
            } else {
                translationResultsBuilder_.setMessage(builderForValue.build());
            }
            resultCase_ = 3;
            return this;
        }

        /**
         * Merges only into a non-empty translation result that is already held. Any other state is
         * replaced by value.
         */
        public Builder mergeTranslationResults(TranslationResult value) {
            if (translationResultsBuilder_ == null) {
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

        /**
         * Only clears the case when alternative 3 is active. An existing field builder is emptied
         * regardless.
         */
        public Builder clearTranslationResults() {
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
            // Requesting this builder switches the alternative to 3 and discards any other value.
            return getTranslationResultsFieldBuilder().getBuilder();
        }

        @Override
        public TranslationResultOrBuilder getTranslationResultsOrBuilder() {
            if ((resultCase_ == 3) && (translationResultsBuilder_ != null)) {
                return translationResultsBuilder_.getMessageOrBuilder();
            } else {
                if (resultCase_ == 3) {
                    return (TranslationResult) result_;
                }
                return TranslationResult.getDefaultInstance();
            }
        }

        /**
         * Works like getErrorFieldBuilder: seeds with the current or the empty value, clears
         * result_, and sets the case on every call.
         */
        private SingleFieldBuilderV3<
                TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder>
        getTranslationResultsFieldBuilder() {
            if (translationResultsBuilder_ == null) {
                if (!(resultCase_ == 3)) {
                    result_ = TranslationResult.getDefaultInstance();
                }
                translationResultsBuilder_ = new SingleFieldBuilderV3<
                        TranslationResult, TranslationResult.Builder, TranslationResultOrBuilder>(
                        (TranslationResult) result_,
                        getParentForChildren(),
                        isClean());
                result_ = null;
            }
            resultCase_ = 3;
            onChanged();
            return translationResultsBuilder_;
        }

        @Override
        public boolean hasSpeechEventType() {
            return resultCase_ == 5;
        }

        /**
         * Returns the raw stored number, or 0 when another alternative or none is set.
         */
        public int getSpeechEventTypeValue() {
            if (resultCase_ == 5) {
                return ((Integer) result_).intValue();
            }
            return 0;
        }

        /**
         * Accepts any int, including numbers SpeechEventType does not define, and discards any
         * other alternative. No field builder is involved, because the value is a plain Integer.
         */
        public Builder setSpeechEventTypeValue(int value) {
            resultCase_ = 5;
            result_ = value;
            onChanged();
            return this;
        }

        @Override
        public SpeechEventType getSpeechEventType() {
            if (resultCase_ == 5) {
                @SuppressWarnings("deprecation")
                SpeechEventType result = SpeechEventType.valueOf((Integer) result_);
                // Unknown stored numbers read as UNRECOGNIZED, matching the message's getter.
                return result == null ? SpeechEventType.UNRECOGNIZED : result;
            }
            return SpeechEventType.SPEECH_EVENT_UNSPECIFIED;
        }

        /**
         * Null is rejected. Otherwise the constant's number is stored, so getSpeechEventTypeValue
         * later returns that number.
         */
        public Builder setSpeechEventType(SpeechEventType value) {
            if (value == null) {
                throw new NullPointerException();
            }
            resultCase_ = 5;
            result_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * Leaves any other active alternative untouched.
         */
        public Builder clearSpeechEventType() {
            if (resultCase_ == 5) {
                resultCase_ = 0;
                result_ = null;
                onChanged();
            }
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Routes to the superclass's proto3 form of the setter.
            return super.setUnknownFieldsProto3(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Shared empty message. getDefaultInstance returns it, and mergeFrom and toBuilder compare
     * against it by identity to detect nothing to merge or copy.
     */
    private static final StreamingTranslateSpeechResponse DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new StreamingTranslateSpeechResponse();
    }

    public static StreamingTranslateSpeechResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Every parse path ends here. parsePartialFrom runs the parsing constructor, and the
     * AbstractParser methods built on it add the completeness check and handle the various input
     * types.
     */
    private static final Parser<StreamingTranslateSpeechResponse>
            PARSER = new AbstractParser<StreamingTranslateSpeechResponse>() {
        @Override
        public StreamingTranslateSpeechResponse parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new StreamingTranslateSpeechResponse(input, extensionRegistry);
        }
    };

    public static Parser<StreamingTranslateSpeechResponse> parser() {
        return PARSER;
    }

    @Override
    public Parser<StreamingTranslateSpeechResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public StreamingTranslateSpeechResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Event numbers carried by alternative 5. UNRECOGNIZED stands in for any number read from the
     * wire that has no constant here, and it has no number of its own.
     */
    public enum SpeechEventType
            implements ProtocolMessageEnum {
        SPEECH_EVENT_UNSPECIFIED(0),
        END_OF_SINGLE_UTTERANCE(1),
        UNRECOGNIZED(-1),
        ;

        public static final int SPEECH_EVENT_UNSPECIFIED_VALUE = 0;
        public static final int END_OF_SINGLE_UTTERANCE_VALUE = 1;

        @Override
        public final int getNumber() {
            // The actual wire number is not kept in the constant, so this throws;
            // getSpeechEventTypeValue gives the raw number instead.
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
         * Returns null for unknown numbers such as 2. The getters in this class map that null to
         * UNRECOGNIZED.
         */
        public static SpeechEventType forNumber(int value) {
            switch (value) {
                case 0:
                    return SPEECH_EVENT_UNSPECIFIED;
                case 1:
                    return END_OF_SINGLE_UTTERANCE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<SpeechEventType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Exposes forNumber through the library's EnumLiteMap interface, with the same null result
         * for unknown numbers.
         */
        private static final Internal.EnumLiteMap<
                SpeechEventType> internalValueMap =
                new Internal.EnumLiteMap<SpeechEventType>() {
                    public SpeechEventType findValueByNumber(int number) {
                        return SpeechEventType.forNumber(number);
                    }
                };

        @Override
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Relies on the declaration order here matching the order of values in the descriptor.
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static Descriptors.EnumDescriptor
        getDescriptor() {
            // Takes the first enum type nested in the message descriptor.
            return StreamingTranslateSpeechResponse.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached copy of values(), indexed by descriptor position in valueOf.
         */
        private static final SpeechEventType[] VALUES = values();

        public static SpeechEventType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // A descriptor from another enum type is rejected before its index is used.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 marks a descriptor for an unknown value, which maps to UNRECOGNIZED.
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
}
