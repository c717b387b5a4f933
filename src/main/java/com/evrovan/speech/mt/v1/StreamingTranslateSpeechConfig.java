/*
 * Holds a streaming speech-translation request configuration as an immutable protobuf message with
 * three fields: a nested recognition config (field 1), a nested translation config (field 2) and
 * an interim-results flag (field 3). Instances come either from parsing wire bytes through the
 * static PARSER, which runs the private stream constructor until the input ends, or from the
 * nested Builder, whose buildPartial copies its fields into a new message. An unset nested field
 * is held as null. The getters substitute the nested type's default instance, while the
 * has-methods, writeTo, getSerializedSize, equals and hashCode test the raw field for null, so a
 * nested config that was set but is empty still counts as present. Serialized size and hash code
 * are cached after they are first computed, which relies on the message never changing after
 * construction.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.evrovan.speech.asr.v1.StreamingRecognitionConfig;
import com.evrovan.speech.asr.v1.StreamingRecognitionConfigOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 * Provides information to the recognizer that specifies how to process the
 * request.
 * </pre>
 *
 * Protobuf type {@code com.evrovan.speech.mt.v1.StreamingTranslateSpeechConfig}
 */
public final class StreamingTranslateSpeechConfig extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.evrovan.speech.mt.v1.StreamingTranslateSpeechConfig)
        StreamingTranslateSpeechConfigOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * <pre>
     * asr based configuration
     * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
     * </pre>
     */
    public static final int ASR_CONFIG_FIELD_NUMBER = 1;
    /**
     * <pre>
     * machine translation based configuration
     * .sogou.speech.mt.v1.TranslateConfig trans_config = 2;
     * </pre>
     */
    public static final int TRANS_CONFIG_FIELD_NUMBER = 2;
    /**
     * <pre>
     * If `true`, interim results (tentative hypotheses) will be returned as
     * they are generated. Otherwise, only final hypotheses (returned when the server detects a pause)
     * will be returned. The default setting of this field is
     * false, which means you will only receive final hypotheses.
     * </pre>
     */
    public static final int INTERIM_RESULTS_FIELD_NUMBER = 3;
    /**
     * Shared empty message created in the static block. toBuilder compares against it by identity
     * to hand out a fresh Builder without merging, and Builder.mergeFrom compares against it to
     * skip the merge entirely.
     */
    private static final StreamingTranslateSpeechConfig DEFAULT_INSTANCE;
    /**
     * Every parse ends in the private stream constructor. parsePartialFrom skips the
     * initialization check, and that check can never fail here because isInitialized always
     * reports true.
     */
    private static final Parser<StreamingTranslateSpeechConfig>
            PARSER = new AbstractParser<StreamingTranslateSpeechConfig>() {
        @Override
        public StreamingTranslateSpeechConfig parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // If the stream is malformed, the constructor throws with the partly read message
            // attached, so callers can still recover the fields read so far.
            return new StreamingTranslateSpeechConfig(input, extensionRegistry);
        }
    };

    static {
        DEFAULT_INSTANCE = new StreamingTranslateSpeechConfig();
    }

    /**
     * Proto3 bool with no presence tracking: false is the default and is never written to the
     * wire.
     */
    private boolean interimResults_;
    /**
     * Null means the translation config is absent. Readers go through getTransConfig, which never
     * returns null.
     */
    private TranslateConfig transConfig_;
    /**
     * Null means the recognition config is absent. The has-method and serialization test this
     * field directly.
     */
    private StreamingRecognitionConfig asrConfig_;

    // Use StreamingTranslateSpeechConfig.newBuilder() to construct.
    private StreamingTranslateSpeechConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Serves both the default instance and the first step of the parse constructor. The nested
     * fields stay null, which means not present.
     */
    private StreamingTranslateSpeechConfig() {
        interimResults_ = false;
    }

    private StreamingTranslateSpeechConfig(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Defaults are set before reading, so any field missing from the input keeps its default
        // value.
        this();
        // Collects fields with unrecognised tags so that they survive a later re-serialization.
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // A tag packs the field number and wire type as number*8+type, and readTag returns
                // 0 at end of input. So 10 is field 1 length-delimited (1*8+2), 18 is field 2
                // (2*8+2) and 24 is field 3 as a varint (3*8+0).
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        StreamingRecognitionConfig.Builder subBuilder = null;
                        // A repeated occurrence of field 1 is merged into the earlier value
                        // instead of replacing it. The existing value becomes a builder, and the
                        // newly read message is merged on top.
                        if (asrConfig_ != null) {
                            subBuilder = asrConfig_.toBuilder();
                        }
                        asrConfig_ = input.readMessage(StreamingRecognitionConfig.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(asrConfig_);
                            // buildPartial skips the initialization check, so a merged value that
                            // is incomplete is still kept.
                            asrConfig_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 18: {
                        TranslateConfig.Builder subBuilder = null;
                        // Same merge-on-repeat rule as field 1, applied to the translation config.
                        if (transConfig_ != null) {
                            subBuilder = transConfig_.toBuilder();
                        }
                        transConfig_ = input.readMessage(TranslateConfig.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(transConfig_);
                            transConfig_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 24: {

                        // For a repeated bool, the last value read wins.
                        interimResults_ = input.readBool();
                        break;
                    }
                    default: {
                        // Stores any unrecognised field in unknownFields. A false return, such as
                        // on an end-group tag, stops the loop.
                        if (!parseUnknownFieldProto3(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so that Builder.mergeFrom can merge what was
            // read before it rethrows.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Any other read failure is wrapped so that callers see a single exception type that
            // still carries the partial message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on both success and failure, so even an unfinished message has its unknown
            // fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    /**
     * Reflection metadata for this message type, held by MTProto. hashCode also mixes it into
     * every hash.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_descriptor;
    }

    public static StreamingTranslateSpeechConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<StreamingTranslateSpeechConfig> parser() {
        return PARSER;
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The byte-array, ByteBuffer and ByteString overloads report malformed data as
        // InvalidProtocolBufferException.
        return PARSER.parseFrom(data);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingTranslateSpeechConfig parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static StreamingTranslateSpeechConfig parseFrom(InputStream input)
            throws IOException {
        // The stream overloads go through parseWithIOException, so a read failure on the stream
        // surfaces as a plain IOException instead of a wrapped one.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static StreamingTranslateSpeechConfig parseDelimitedFrom(InputStream input)
            throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can be read one after another from one stream. At end of stream it returns null.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static StreamingTranslateSpeechConfig parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static StreamingTranslateSpeechConfig parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        // Because the receiver is the default instance, toBuilder returns a fresh empty Builder
        // without merging anything.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(StreamingTranslateSpeechConfig prototype) {
        // Only the prototype's present fields are merged. A false interim flag and absent nested
        // configs leave the builder's defaults unchanged.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Building from the default instance skips the merge, since merging an empty message would
        // change nothing.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes upward, so that an enclosing message builder
        // knows to rebuild.
        Builder builder = new Builder(parent);
        return builder;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public StreamingTranslateSpeechConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Links the reflective field accessors to this class and its Builder on first use. Later
        // calls reuse the same table.
        return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        StreamingTranslateSpeechConfig.class, StreamingTranslateSpeechConfig.Builder.class);
    }

    @Override
    public Parser<StreamingTranslateSpeechConfig> getParserForType() {
        return PARSER;
    }

    /**
     * <pre>
     * asr based configuration
     * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
     * </pre>
     */
    @Override
    public boolean hasAsrConfig() {
        // Presence is nullness only, so a recognition config that was set but is empty still
        // reports true.
        return asrConfig_ != null;
    }

    @Override
    public StreamingRecognitionConfig getAsrConfig() {
        // Never returns null. An absent field yields the shared default instance, which callers
        // cannot tell apart from an empty config by value alone.
        return asrConfig_ == null ? StreamingRecognitionConfig.getDefaultInstance() : asrConfig_;
    }

    @Override
    public StreamingRecognitionConfigOrBuilder getAsrConfigOrBuilder() {
        // The message is immutable, so the read-only view and the message itself are the same
        // object.
        return getAsrConfig();
    }

    @Override
    public boolean hasTransConfig() {
        // Same nullness-based presence rule as the recognition config.
        return transConfig_ != null;
    }

    @Override
    public TranslateConfig getTransConfig() {
        // Returns the default instance when absent, so callers need hasTransConfig to tell absence
        // from an empty config.
        return transConfig_ == null ? TranslateConfig.getDefaultInstance() : transConfig_;
    }

    @Override
    public TranslateConfigOrBuilder getTransConfigOrBuilder() {
        return getTransConfig();
    }

    /**
     * <pre>
     * If `true`, interim results (tentative hypotheses) will be returned as
     * they are generated. Otherwise, only final hypotheses (returned when the server detects a pause)
     * will be returned. The default setting of this field is
     * false, which means you will only receive final hypotheses.
     * </pre>
     */
    @Override
    public boolean getInterimResults() {
        return interimResults_;
    }

    /**
     * Cache holding -1 for not yet checked, 0 for false and 1 for true. This message has no
     * required fields, so the check always ends at 1.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // With no required fields and no nested checks, the first call caches true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field-number order, and only when present. Nested
        // messages use the getter, which returns the same non-null object here.
        if (asrConfig_ != null) {
            output.writeMessage(1, getAsrConfig());
        }
        if (transConfig_ != null) {
            output.writeMessage(2, getTransConfig());
        }
        // Default values are omitted, so a message that has only interimResults false and no
        // unknown fields serializes to zero bytes.
        if (interimResults_ != false) {
            output.writeBool(3, interimResults_);
        }
        // Unknown fields kept from parsing are appended after the known ones, so they survive the
        // round trip.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Once stored, the value is reused because the
        // message cannot change.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (asrConfig_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(1, getAsrConfig());
        }
        if (transConfig_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(2, getTransConfig());
        }
        // For example, a message with only interimResults set to true is 2 bytes: one tag byte
        // (24) and one value byte.
        if (interimResults_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(3, interimResults_);
        }
        size += unknownFields.getSerializedSize();
        // writeTo and length-prefixed serialization rely on this cached value matching what
        // writeTo emits.
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StreamingTranslateSpeechConfig)) {
            // A different message type falls back to the base class comparison.
            return super.equals(obj);
        }
        StreamingTranslateSpeechConfig other = (StreamingTranslateSpeechConfig) obj;

        // Presence is compared before content, so an absent config and a present but empty config
        // make the messages unequal.
        if (hasAsrConfig() != other.hasAsrConfig()) return false;
        if (hasAsrConfig()) {
            if (!getAsrConfig()
                    .equals(other.getAsrConfig())) return false;
        }
        if (hasTransConfig() != other.hasTransConfig()) return false;
        if (hasTransConfig()) {
            if (!getTransConfig()
                    .equals(other.getTransConfig())) return false;
        }
        // The flag is compared unconditionally, since false and unset are the same value.
        if (getInterimResults() != other.getInterimResults()) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero marks the hash as not computed. A hash that genuinely works out to 0 is therefore
        // recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each present field mixes in its field number and then its value. The descriptor hash
        // ties the result to this message type.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasAsrConfig()) {
            hash = (37 * hash) + ASR_CONFIG_FIELD_NUMBER;
            hash = (53 * hash) + getAsrConfig().hashCode();
        }
        if (hasTransConfig()) {
            hash = (37 * hash) + TRANS_CONFIG_FIELD_NUMBER;
            hash = (53 * hash) + getTransConfig().hashCode();
        }
        // The interim flag is always mixed in, even when false, unlike the nested fields.
        hash = (37 * hash) + INTERIM_RESULTS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getInterimResults());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * <pre>
     * Provides information to the recognizer that specifies how to process the
     * request.
     * </pre>
     *
     * Protobuf type {@code com.evrovan.speech.mt.v1.StreamingTranslateSpeechConfig}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.evrovan.speech.mt.v1.StreamingTranslateSpeechConfig)
            StreamingTranslateSpeechConfigOrBuilder {
        /**
         * Lazily created by getAsrConfigFieldBuilder. Once it exists it owns the value and
         * asrConfig_ is nulled, so at most one of the two holds the recognition config.
         */
        private SingleFieldBuilderV3<StreamingRecognitionConfig, StreamingRecognitionConfig.Builder, StreamingRecognitionConfigOrBuilder> asrConfigBuilder_;
        /**
         * Same single-owner rule as asrConfigBuilder_, applied to the translation config and
         * transConfig_.
         */
        private SingleFieldBuilderV3<TranslateConfig, TranslateConfig.Builder, TranslateConfigOrBuilder> transConfigBuilder_;
        private StreamingRecognitionConfig asrConfig_ = null;
        private TranslateConfig transConfig_ = null;
        private boolean interimResults_;

        // Construct using com.evrovan.speech.mt.v1.StreamingTranslateSpeechConfig.newBuilder()
        private Builder() {
            // Used by newBuilder and toBuilder. The fields start at null and false, matching an
            // empty message.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            // The parent receives change notifications when this builder sits inside an enclosing
            // builder.
            super(parent);
            maybeForceBuilderInitialization();
        }

        private SingleFieldBuilderV3<StreamingRecognitionConfig, StreamingRecognitionConfig.Builder, StreamingRecognitionConfigOrBuilder>
        getAsrConfigFieldBuilder() {
            // Seeds the field builder with the current value, or the default instance if unset.
            // isClean tells it whether this builder has unreported changes.
            if (asrConfigBuilder_ == null) {
                asrConfigBuilder_ = new SingleFieldBuilderV3<StreamingRecognitionConfig, StreamingRecognitionConfig.Builder, StreamingRecognitionConfigOrBuilder>(
                        getAsrConfig(),
                        getParentForChildren(),
                        isClean());
                // From here on, all reads and writes of the recognition config go through
                // asrConfigBuilder_.
                asrConfig_ = null;
            }
            return asrConfigBuilder_;
        }

        private SingleFieldBuilderV3<TranslateConfig, TranslateConfig.Builder, TranslateConfigOrBuilder>
        getTransConfigFieldBuilder() {
            // Mirrors getAsrConfigFieldBuilder for the translation config. The plain field is
            // nulled once the builder takes over.
            if (transConfigBuilder_ == null) {
                transConfigBuilder_ = new SingleFieldBuilderV3<TranslateConfig, TranslateConfig.Builder, TranslateConfigOrBuilder>(
                        getTransConfig(),
                        getParentForChildren(),
                        isClean());
                transConfig_ = null;
            }
            return transConfigBuilder_;
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            // The same accessor table the message uses. It is shared so reflective set and get
            // work on both.
            return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            StreamingTranslateSpeechConfig.class, StreamingTranslateSpeechConfig.Builder.class);
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Builder clear() {
            // The base class clears the unknown fields. Dropping the field builders detaches any
            // nested builders handed out earlier, so later edits to them no longer affect this
            // builder.
            super.clear();
            if (asrConfigBuilder_ == null) {
                asrConfig_ = null;
            } else {
                asrConfig_ = null;
                asrConfigBuilder_ = null;
            }
            if (transConfigBuilder_ == null) {
                transConfig_ = null;
            } else {
                transConfig_ = null;
                transConfigBuilder_ = null;
            }
            // Restores the proto3 default, so an immediate build equals the default instance by
            // value.
            interimResults_ = false;

            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MTProto.internal_static_sogou_speech_mt_v1_StreamingTranslateSpeechConfig_descriptor;
        }

        @Override
        public StreamingTranslateSpeechConfig getDefaultInstanceForType() {
            return StreamingTranslateSpeechConfig.getDefaultInstance();
        }

        @Override
        public StreamingTranslateSpeechConfig build() {
            // The initialization check always passes for this type, so build and buildPartial give
            // the same result.
            StreamingTranslateSpeechConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StreamingTranslateSpeechConfig buildPartial() {
            // Copies whichever form each nested field is in. A field builder is built into a
            // message at this point.
            StreamingTranslateSpeechConfig result = new StreamingTranslateSpeechConfig(this);
            if (asrConfigBuilder_ == null) {
                result.asrConfig_ = asrConfig_;
            } else {
                // The nested builder is built here, so later edits to it do not reach the returned
                // message.
                result.asrConfig_ = asrConfigBuilder_.build();
            }
            if (transConfigBuilder_ == null) {
                result.transConfig_ = transConfig_;
            } else {
                result.transConfig_ = transConfigBuilder_.build();
            }
            result.interimResults_ = interimResults_;
            // Marks this builder clean, so later changes notify the parent again.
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
            // The reflective overrides only delegate to the base class and narrow the return type
            // to this Builder for chaining.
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
            // Messages of this exact type take the typed, field-by-field merge. Any other message
            // merges reflectively through the base class.
            if (other instanceof StreamingTranslateSpeechConfig) {
                return mergeFrom((StreamingTranslateSpeechConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(StreamingTranslateSpeechConfig other) {
            // Merging the shared empty message changes nothing, so it returns at once.
            if (other == StreamingTranslateSpeechConfig.getDefaultInstance()) return this;
            // Present nested configs are merged recursively, not replaced. A nested field absent
            // in other leaves the existing value untouched.
            if (other.hasAsrConfig()) {
                mergeAsrConfig(other.getAsrConfig());
            }
            if (other.hasTransConfig()) {
                mergeTransConfig(other.getTransConfig());
            }
            // Only a true flag is copied. For example, this true merged with other false stays
            // true, so merging can never reset the flag to false.
            if (other.getInterimResults() != false) {
                setInterimResults(other.getInterimResults());
            }
            // Unknown fields accumulate across merges instead of being replaced.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so a builder is always buildable.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            StreamingTranslateSpeechConfig parsedMessage = null;
            try {
                // Parses into a separate message first and then merges it into this builder.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On malformed input, the fields read before the error are still merged by the
                // finally block before the exception propagates.
                parsedMessage = (StreamingTranslateSpeechConfig) e.getUnfinishedMessage();
                // If the failure came from the stream itself, the underlying IOException is
                // rethrown instead of the wrapper.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        @Override
        public boolean hasAsrConfig() {
            // Present if either form holds a value. Having called getAsrConfigBuilder alone makes
            // the field present, even if nothing was set on it.
            return asrConfigBuilder_ != null || asrConfig_ != null;
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        @Override
        public StreamingRecognitionConfig getAsrConfig() {
            if (asrConfigBuilder_ == null) {
                return asrConfig_ == null ? StreamingRecognitionConfig.getDefaultInstance() : asrConfig_;
            } else {
                // When a field builder owns the value, getMessage builds a snapshot of its current
                // contents.
                return asrConfigBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        public Builder setAsrConfig(StreamingRecognitionConfig value) {
            // In plain mode a null value is rejected before it could be stored as present.
            if (asrConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                asrConfig_ = value;
                onChanged();
            } else {
                // In field-builder mode the builder replaces its content and handles change
                // notification itself.
                asrConfigBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        public Builder setAsrConfig(
                StreamingRecognitionConfig.Builder builderForValue) {
            if (asrConfigBuilder_ == null) {
                // Snapshots the given builder, so later edits to builderForValue are not reflected
                // here.
                asrConfig_ = builderForValue.build();
                onChanged();
            } else {
                asrConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        public Builder mergeAsrConfig(StreamingRecognitionConfig value) {
            if (asrConfigBuilder_ == null) {
                // An existing value is merged with the new one. When the field is unset, value is
                // adopted as is without copying.
                if (asrConfig_ != null) {
                    asrConfig_ =
                            StreamingRecognitionConfig.newBuilder(asrConfig_).mergeFrom(value).buildPartial();
                } else {
                    asrConfig_ = value;
                }
                onChanged();
            } else {
                // In field-builder mode the merge is applied to the live nested builder.
                asrConfigBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        public Builder clearAsrConfig() {
            // Clearing in builder mode discards the field builder, which returns the field to
            // plain mode as absent.
            if (asrConfigBuilder_ == null) {
                asrConfig_ = null;
                onChanged();
            } else {
                asrConfig_ = null;
                asrConfigBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        public StreamingRecognitionConfig.Builder getAsrConfigBuilder() {

            // Notifies before handing out the nested builder, because the caller may edit it. This
            // also switches the field to builder mode.
            onChanged();
            // The returned builder is live, so edits to it show up in this builder's getAsrConfig
            // and buildPartial.
            return getAsrConfigFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         * asr based configuration
         * .sogou.speech.asr.v1.StreamingRecognitionConfig asr_config = 1;
         * </pre>
         */
        @Override
        public StreamingRecognitionConfigOrBuilder getAsrConfigOrBuilder() {
            if (asrConfigBuilder_ != null) {
                // Returns a view of the nested builder without building a message.
                return asrConfigBuilder_.getMessageOrBuilder();
            } else {
                return asrConfig_ == null ?
                        StreamingRecognitionConfig.getDefaultInstance() : asrConfig_;
            }
        }

        @Override
        public boolean hasTransConfig() {
            // Presence rule mirrors hasAsrConfig: either the field builder or the plain value
            // counts.
            return transConfigBuilder_ != null || transConfig_ != null;
        }

        @Override
        public TranslateConfig getTransConfig() {
            // Same two-mode read as getAsrConfig, falling back to the shared default instance when
            // unset.
            if (transConfigBuilder_ == null) {
                return transConfig_ == null ? TranslateConfig.getDefaultInstance() : transConfig_;
            } else {
                return transConfigBuilder_.getMessage();
            }
        }

        public Builder setTransConfig(TranslateConfig value) {
            // Null is rejected in plain mode. Builder mode delegates to the field builder.
            if (transConfigBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                transConfig_ = value;
                onChanged();
            } else {
                transConfigBuilder_.setMessage(value);
            }

            return this;
        }

        public Builder setTransConfig(
                TranslateConfig.Builder builderForValue) {
            if (transConfigBuilder_ == null) {
                // Takes a built snapshot of builderForValue at this moment.
                transConfig_ = builderForValue.build();
                onChanged();
            } else {
                transConfigBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        public Builder mergeTransConfig(TranslateConfig value) {
            if (transConfigBuilder_ == null) {
                // Merges into an existing translation config, or adopts value directly when none
                // is set.
                if (transConfig_ != null) {
                    transConfig_ =
                            TranslateConfig.newBuilder(transConfig_).mergeFrom(value).buildPartial();
                } else {
                    transConfig_ = value;
                }
                onChanged();
            } else {
                transConfigBuilder_.mergeFrom(value);
            }

            return this;
        }

        public Builder clearTransConfig() {
            // Returns the field to plain mode as absent, detaching any nested builder handed out
            // earlier.
            if (transConfigBuilder_ == null) {
                transConfig_ = null;
                onChanged();
            } else {
                transConfig_ = null;
                transConfigBuilder_ = null;
            }

            return this;
        }

        public TranslateConfig.Builder getTransConfigBuilder() {

            // Switches to builder mode. The returned nested builder stays linked to this one until
            // cleared.
            onChanged();
            return getTransConfigFieldBuilder().getBuilder();
        }

        @Override
        public TranslateConfigOrBuilder getTransConfigOrBuilder() {
            // Read-only access without forcing a build of the nested builder.
            if (transConfigBuilder_ != null) {
                return transConfigBuilder_.getMessageOrBuilder();
            } else {
                return transConfig_ == null ?
                        TranslateConfig.getDefaultInstance() : transConfig_;
            }
        }

        /**
         * <pre>
         * If `true`, interim results (tentative hypotheses) will be returned as
         * they are generated. Otherwise, only final hypotheses (returned when the server detects a pause)
         * will be returned. The default setting of this field is
         * false, which means you will only receive final hypotheses.
         * </pre>
         */
        @Override
        public boolean getInterimResults() {
            // Unlike the nested fields, this flag has no separate presence and simply returns the
            // stored value.
            return interimResults_;
        }

        /**
         * <pre>
         * If `true`, interim results (tentative hypotheses) will be returned as
         * they are generated. Otherwise, only final hypotheses (returned when the server detects a pause)
         * will be returned. The default setting of this field is
         * false, which means you will only receive final hypotheses.
         * </pre>
         */
        public Builder setInterimResults(boolean value) {

            // Setting false has the same effect as clearing, since false is not serialized and is
            // skipped by mergeFrom.
            interimResults_ = value;
            onChanged();
            return this;
        }

        public Builder clearInterimResults() {

            // Restores the default so that the flag is omitted from serialized output.
            interimResults_ = false;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Uses the proto3 variant of unknown-field replacement from the base builder.
            return super.setUnknownFieldsProto3(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Unknown fields are merged with any already held, not replaced.
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
