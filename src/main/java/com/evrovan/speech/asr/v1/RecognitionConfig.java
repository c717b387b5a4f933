/*
 * An immutable protocol buffer message with twelve fields: an encoding enum, integer, boolean and
 * string settings, an optional nested RecognitionMetadata, and two repeated lists of SpeechContext
 * and Any messages. Bytes come in through PARSER, which runs the parsing constructor to read
 * tagged fields until the input ends, and unrecognised tags are kept as unknown fields. A Builder
 * collects values and buildPartial copies them into a new instance, which writeTo and
 * getSerializedSize then emit. Fields at their default value are left out, and unknown fields are
 * written last. Built messages and their builders share the repeated lists, and the builder copies
 * a list before changing it.
 */
package com.evrovan.speech.asr.v1;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.Any;
import com.google.protobuf.AnyOrBuilder;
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

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * <pre>
 *请求被识别声音的基本信息
 * </pre>
 *
 * Protobuf type {@code com.evrovan.speech.asr.v1.RecognitionConfig}
 */
public final class RecognitionConfig extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.evrovan.speech.asr.v1.RecognitionConfig)
        RecognitionConfigOrBuilder {
private static final long serialVersionUID = 0L;
    // Use RecognitionConfig.newBuilder() to construct.
    private RecognitionConfig(GeneratedMessageV3.Builder<?> builder) {
        // The superclass constructor takes the builder's unknown fields; buildPartial assigns
        // every declared field right after this returns.
        super(builder);
    }
    /**
     * Sets every field to its proto3 default. DEFAULT_INSTANCE is made with this constructor, and
     * the parsing constructor calls it first so that absent fields keep these values.
     */
    private RecognitionConfig() {
        encoding_ = 0;
        sampleRateHertz_ = 0;
        languageCode_ = "";
        maxAlternatives_ = 0;
        profanityFilter_ = false;
        speechContexts_ = java.util.Collections.emptyList();
        enableWordTimeOffsets_ = false;
        enableCharacterTimeOffsets_ = false;
        disableAutomaticPunctuation_ = false;
        model_ = "";
        extraConfigs_ = java.util.Collections.emptyList();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        // Returns the fields that the parsing constructor could not match to a known tag; writeTo
        // re-emits them so they survive a round trip.
        return this.unknownFields;
    }
    /**
     * Reads one message from the stream by switching on each tag, where a tag is the field number
     * shifted left by three, OR'd with the wire type. Example: language_code is field 3 and
     * length-delimited (type 2), so its tag is 3 * 8 + 2 = 26.
     */
    private RecognitionConfig(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // Local flags, one per repeated field, that record whether a fresh ArrayList has replaced
        // the shared empty list during this parse; mask 0x20 is for speech contexts and 0x800 for
        // extra configs.
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of input, which ends the loop at case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 8: {
                        // The raw number is stored without checking it against AudioEncoding, so a
                        // value such as 3 is kept and later reads as UNRECOGNIZED through
                        // getEncoding while getEncodingValue still returns 3.
                        int rawValue = input.readEnum();

                        encoding_ = rawValue;
                        break;
                    }
                    case 16: {

                        // Tag 16 is field 2 as a varint. If the tag appears more than once, the
                        // last value read wins, and the same goes for every scalar case.
                        sampleRateHertz_ = input.readInt32();
                        break;
                    }
                    case 26: {
                        // Fails with InvalidProtocolBufferException if the bytes are not valid
                        // UTF-8, so language_code always holds decodable text after parsing.
                        String s = input.readStringRequireUtf8();

                        languageCode_ = s;
                        break;
                    }
                    case 32: {

                        maxAlternatives_ = input.readInt32();
                        break;
                    }
                    case 40: {

                        profanityFilter_ = input.readBool();
                        break;
                    }
                    case 50: {
                        // The first element replaces the immutable empty list with a new ArrayList
                        // and sets the flag; later elements are appended to the same list, in the
                        // order they appear on the wire.
                        if (!((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                            speechContexts_ = new java.util.ArrayList<SpeechContext>();
                            mutable_bitField0_ |= 0x00000020;
                        }
                        speechContexts_.add(
                                input.readMessage(SpeechContext.parser(), extensionRegistry));
                        break;
                    }
                    case 56: {

                        // Tag 56 is field 7 and tag 64 is field 8, so character offsets are read
                        // before word offsets even though the fields are declared the other way
                        // round.
                        enableCharacterTimeOffsets_ = input.readBool();
                        break;
                    }
                    case 64: {

                        enableWordTimeOffsets_ = input.readBool();
                        break;
                    }
                    case 74: {
                        // If field 9 occurs more than once, the earlier value is turned into a
                        // builder and the new one merged into it, so the two occurrences are
                        // combined field by field rather than the later one replacing the earlier.
                        RecognitionMetadata.Builder subBuilder = null;
                        if (metadata_ != null) {
                            subBuilder = metadata_.toBuilder();
                        }
                        metadata_ = input.readMessage(RecognitionMetadata.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(metadata_);
                            metadata_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    case 88: {

                        disableAutomaticPunctuation_ = input.readBool();
                        break;
                    }
                    case 106: {
                        String s = input.readStringRequireUtf8();

                        model_ = s;
                        break;
                    }
                    case 162: {
                        // Tag 162 is field 20 (20 * 8 + 2) as a length-delimited Any message; it
                        // is collected the same way as the speech contexts, under flag 0x800.
                        if (!((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                            extraConfigs_ = new java.util.ArrayList<Any>();
                            mutable_bitField0_ |= 0x00000800;
                        }
                        extraConfigs_.add(
                                input.readMessage(Any.parser(), extensionRegistry));
                        break;
                    }
                    default: {
                        // Stores any tag not listed above among the unknown fields; a false
                        // result, returned for an end-group tag, stops the loop.
                        if (!parseUnknownFieldProto3(
                                input, unknownFields, extensionRegistry,tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the half-built message to the exception so that callers such as
            // Builder.mergeFrom can recover whatever was parsed before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (java.io.IOException e) {
            // Other I/O errors are wrapped in InvalidProtocolBufferException, so parsing reports
            // only that exception type.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike: each list created during parsing is wrapped as
            // unmodifiable, so even a partial message exposes read-only lists.
            if (((mutable_bitField0_ & 0x00000020) == 0x00000020)) {
                speechContexts_ = java.util.Collections.unmodifiableList(speechContexts_);
            }
            if (((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                extraConfigs_ = java.util.Collections.unmodifiableList(extraConfigs_);
            }
            // The unknown fields are frozen here, also in the finally block, so they are set even
            // when parsing throws.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final Descriptors.Descriptor
    getDescriptor() {
        // Returns the message descriptor held by AsrProto, which the reflection-based library
        // methods use to find the fields.
        return AsrProto.internal_static_sogou_speech_asr_v1_RecognitionConfig_descriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the descriptor's fields to this class's and Builder's accessors on first use, for
        // reflective get and set by field descriptor.
        return AsrProto.internal_static_sogou_speech_asr_v1_RecognitionConfig_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        RecognitionConfig.class, Builder.class);
    }

    /**
     * <pre>
     *音频编码类型
     * </pre>
     *
     * Protobuf enum {@code com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding}
     */
    public enum AudioEncoding
            implements ProtocolMessageEnum {
        /**
         * <pre>
         *不指定编码
         * </pre>
         *
         * <code>ENCODING_UNSPECIFIED = 0;</code>
         */
        ENCODING_UNSPECIFIED(0),
        /**
         * <pre>
         *PCM编码
         * </pre>
         *
         * <code>LINEAR16 = 1;</code>
         */
        LINEAR16(1),
        /**
         * <pre>
         *无损压缩音频格式
         * </pre>
         *
         * <code>FLAC = 2;</code>
         */
        FLAC(2),
        /**
         * <pre>
         *OGG封装的OPUS编码
         * </pre>
         *
         * <code>OGG_OPUS = 6;</code>
         */
        OGG_OPUS(6),
        /**
         * <pre>
         *WEBPACK封装的OPUS编码
         * </pre>
         *
         * <code>OPUS_WITH_HEADER = 7;</code>
         */
        OPUS_WITH_HEADER(7),
        /**
         * <pre>
         *私有SPEEX格式
         * </pre>
         *
         * <code>SOGOU_SPEEX = 100;</code>
         */
        SOGOU_SPEEX(100),
        /**
         * Stands for any number not declared in the enum; forNumber never returns it, but
         * getEncoding does when the stored number is unknown.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <pre>
         *不指定编码
         * </pre>
         *
         * <code>ENCODING_UNSPECIFIED = 0;</code>
         */
        public static final int ENCODING_UNSPECIFIED_VALUE = 0;
        /**
         * <pre>
         *PCM编码
         * </pre>
         *
         * <code>LINEAR16 = 1;</code>
         */
        public static final int LINEAR16_VALUE = 1;
        /**
         * <pre>
         *无损压缩音频格式
         * </pre>
         *
         * <code>FLAC = 2;</code>
         */
        public static final int FLAC_VALUE = 2;
        /**
         * <pre>
         *OGG封装的OPUS编码
         * </pre>
         *
         * <code>OGG_OPUS = 6;</code>
         */
        public static final int OGG_OPUS_VALUE = 6;
        /**
         * <pre>
         *WEBPACK封装的OPUS编码
         * </pre>
         *
         * <code>OPUS_WITH_HEADER = 7;</code>
         */
        public static final int OPUS_WITH_HEADER_VALUE = 7;
        /**
         * <pre>
         *私有SPEEX格式
         * </pre>
         *
         * <code>SOGOU_SPEEX = 100;</code>
         */
        public static final int SOGOU_SPEEX_VALUE = 100;


        /**
         * Calling this on UNRECOGNIZED throws IllegalArgumentException, so
         * Builder.setEncoding(UNRECOGNIZED) throws too; an unknown number can still be stored with
         * setEncodingValue.
         */
        public final int getNumber() {
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        @Deprecated
        public static AudioEncoding valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a wire number to its constant and returns null for anything else; for example 6
         * gives OGG_OPUS, while 3 and -1 give null.
         */
        public static AudioEncoding forNumber(int value) {
            switch (value) {
                case 0: return ENCODING_UNSPECIFIED;
                case 1: return LINEAR16;
                case 2: return FLAC;
                case 6: return OGG_OPUS;
                case 7: return OPUS_WITH_HEADER;
                case 100: return SOGOU_SPEEX;
                default: return null;
            }
        }

        public static Internal.EnumLiteMap<AudioEncoding>
        internalGetValueMap() {
            return internalValueMap;
        }
        /**
         * Lookup object that lets library code resolve numbers to constants through forNumber
         * without reflection.
         */
        private static final Internal.EnumLiteMap<
                AudioEncoding> internalValueMap =
                new Internal.EnumLiteMap<AudioEncoding>() {
                    public AudioEncoding findValueByNumber(int number) {
                        return AudioEncoding.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Looks up the descriptor value by ordinal, so this depends on the declaration order
            // of the constants here matching the order of values in the enum descriptor.
            return getDescriptor().getValues().get(ordinal());
        }
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // AudioEncoding is taken as the first enum type nested in the RecognitionConfig
            // descriptor.
            return RecognitionConfig.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Copy of values() made once, so valueOf(EnumValueDescriptor) does not allocate a new
         * array on each call.
         */
        private static final AudioEncoding[] VALUES = values();

        public static AudioEncoding valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Rejects a descriptor that belongs to another enum type, because its index would
            // point at the wrong constant in VALUES.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 marks a value descriptor with no declared constant, and it maps to
            // UNRECOGNIZED.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // The descriptor index is used directly as a position in VALUES, which relies on the
            // same declaration order as getValueDescriptor.
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private AudioEncoding(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:com.evrovan.speech.asr.v1.RecognitionConfig.AudioEncoding)
    }

    public static final int ENCODING_FIELD_NUMBER = 1;
    /**
     * Set to 0 by buildPartial; the message reads no mutability bits of its own, because only the
     * Builder's bitField0_ tracks list ownership.
     */
    private int bitField0_;
    /**
     * Raw enum number as read or set, kept even when it matches no AudioEncoding constant; 0 is
     * the default and is not written.
     */
    private int encoding_;
    /**
     * <pre>
     *必填项. 音频编码类型
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
     * @return The enum numeric value on the wire for encoding.
     */
    @Override public int getEncodingValue() {
        // Returns the stored number unchanged, including undeclared values that getEncoding would
        // report as UNRECOGNIZED.
        return encoding_;
    }
    /**
     * <pre>
     *必填项. 音频编码类型
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
     * @return The encoding.
     */
    @Override public AudioEncoding getEncoding() {
        // valueOf returns null for an undeclared number, and that null becomes UNRECOGNIZED, so
        // this method never returns null.
        AudioEncoding result = AudioEncoding.valueOf(encoding_);
        return result == null ? AudioEncoding.UNRECOGNIZED : result;
    }

    public static final int SAMPLE_RATE_HERTZ_FIELD_NUMBER = 2;
    private int sampleRateHertz_;
    /**
     * <pre>
     *必填项. 音频流采样率，单位Hz
     * </pre>
     *
     * <code>int32 sample_rate_hertz = 2;</code>
     * @return The sampleRateHertz.
     */
    @Override
    public int getSampleRateHertz() {
        return sampleRateHertz_;
    }

    public static final int LANGUAGE_CODE_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a UTF-8 ByteString; each getter converts on demand and stores the
     * converted form back, so repeated calls of one kind do not convert again.
     */
    private volatile Object languageCode_;
    /**
     * <pre>
     *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
     *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
     * </pre>
     *
     * <code>string language_code = 3;</code>
     * @return The languageCode.
     */
    @Override
    public String getLanguageCode() {
        // After parsing the field holds a String, because the parser reads with
        // readStringRequireUtf8; a ByteString appears here only from setLanguageCodeBytes or from
        // a merged builder value.
        Object ref = languageCode_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            languageCode_ = s;
            return s;
        }
    }
    /**
     * <pre>
     *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
     *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
     * </pre>
     *
     * <code>string language_code = 3;</code>
     * @return The bytes for languageCode.
     */
    @Override
    public ByteString
    getLanguageCodeBytes() {
        // Encodes the String once and caches the bytes in place of it; writeTo and
        // getSerializedSize call this to test for emptiness, so serialising also switches the
        // field to its byte form.
        Object ref = languageCode_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            languageCode_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int MAX_ALTERNATIVES_FIELD_NUMBER = 4;
    private int maxAlternatives_;
    /**
     * <pre>
     *可选, 识别结果后选数量
     * </pre>
     *
     * <code>int32 max_alternatives = 4;</code>
     * @return The maxAlternatives.
     */
    @Override
    public int getMaxAlternatives() {
        return maxAlternatives_;
    }

    public static final int PROFANITY_FILTER_FIELD_NUMBER = 5;
    private boolean profanityFilter_;
    /**
     * <pre>
     *可选, 脏话, 亲热话过滤
     * </pre>
     *
     * <code>bool profanity_filter = 5;</code>
     * @return The profanityFilter.
     */
    @Override
    public boolean getProfanityFilter() {
        return profanityFilter_;
    }

    public static final int SPEECH_CONTEXTS_FIELD_NUMBER = 6;
    /**
     * After parsing or building this is either the shared empty list or an unmodifiable list, so
     * the getters below return it without copying.
     */
    private java.util.List<SpeechContext> speechContexts_;
    /**
     * <pre>
     *可选,上下文信息
     * </pre>
     *
     * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
     */
    @Override
    public java.util.List<SpeechContext> getSpeechContextsList() {
        return speechContexts_;
    }
    /**
     * <pre>
     *可选,上下文信息
     * </pre>
     *
     * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
     */
    @Override
    public java.util.List<? extends SpeechContextOrBuilder>
    getSpeechContextsOrBuilderList() {
        return speechContexts_;
    }
    /**
     * <pre>
     *可选,上下文信息
     * </pre>
     *
     * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
     */
    @Override
    public int getSpeechContextsCount() {
        // 0 when the field was absent, because absence leaves the empty list from the no-arg
        // constructor.
        return speechContexts_.size();
    }
    /**
     * <pre>
     *可选,上下文信息
     * </pre>
     *
     * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
     */
    @Override
    public SpeechContext getSpeechContexts(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
        return speechContexts_.get(index);
    }
    /**
     * <pre>
     *可选,上下文信息
     * </pre>
     *
     * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
     */
    @Override
    public SpeechContextOrBuilder getSpeechContextsOrBuilder(
            int index) {
        return speechContexts_.get(index);
    }

    public static final int ENABLE_WORD_TIME_OFFSETS_FIELD_NUMBER = 8;
    private boolean enableWordTimeOffsets_;
    /**
     * <pre>
     *可选, 是否给每个识别结果中字/词添加时间戳信息
     * </pre>
     *
     * <code>bool enable_word_time_offsets = 8;</code>
     * @return The enableWordTimeOffsets.
     */
    @Override
    public boolean getEnableWordTimeOffsets() {
        return enableWordTimeOffsets_;
    }

    public static final int ENABLE_CHARACTER_TIME_OFFSETS_FIELD_NUMBER = 7;
    private boolean enableCharacterTimeOffsets_;
    /**
     * <pre>
     *可选, 是否给每个识别结果中字/词添加时间戳信息
     * </pre>
     *
     * <code>bool enable_character_time_offsets = 7;</code>
     * @return The enableCharacterTimeOffsets.
     */
    @Override
    public boolean getEnableCharacterTimeOffsets() {
        return enableCharacterTimeOffsets_;
    }

    public static final int METADATA_FIELD_NUMBER = 9;
    /**
     * Null means the field was never set; this is the only field whose presence, and not just its
     * value, is tracked.
     */
    private RecognitionMetadata metadata_;
    /**
     * <pre>
     *可选,语音识别元数据
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
     * @return Whether the metadata field is set.
     */
    @Override
    public boolean hasMetadata() {
        // True even if the stored metadata has only default values, which is how a set but empty
        // field is told apart from an absent one.
        return metadata_ != null;
    }
    /**
     * <pre>
     *可选,语音识别元数据
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
     * @return The metadata.
     */
    @Override
    public RecognitionMetadata getMetadata() {
        // Never returns null: when unset it gives the shared default RecognitionMetadata, so use
        // hasMetadata to test presence.
        return metadata_ == null ? RecognitionMetadata.getDefaultInstance() : metadata_;
    }
    /**
     * <pre>
     *可选,语音识别元数据
     * </pre>
     *
     * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
     */
    @Override
    public RecognitionMetadataOrBuilder getMetadataOrBuilder() {
        return getMetadata();
    }

    public static final int DISABLE_AUTOMATIC_PUNCTUATION_FIELD_NUMBER = 11;
    private boolean disableAutomaticPunctuation_;
    /**
     * <pre>
     *可选, 不添加标点, 默认会添加标点
     * </pre>
     *
     * <code>bool disable_automatic_punctuation = 11;</code>
     * @return The disableAutomaticPunctuation.
     */
    @Override
    public boolean getDisableAutomaticPunctuation() {
        return disableAutomaticPunctuation_;
    }

    public static final int MODEL_FIELD_NUMBER = 13;
    /**
     * Same String-or-ByteString caching as languageCode_, with the same conversions in getModel
     * and getModelBytes.
     */
    private volatile Object model_;
    /**
     * <pre>
     *可选,用户配置信息
     * </pre>
     *
     * <code>string model = 13;</code>
     * @return The model.
     */
    @Override
    public String getModel() {
        Object ref = model_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            model_ = s;
            return s;
        }
    }
    /**
     * <pre>
     *可选,用户配置信息
     * </pre>
     *
     * <code>string model = 13;</code>
     * @return The bytes for model.
     */
    @Override
    public ByteString
    getModelBytes() {
        Object ref = model_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            model_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int EXTRA_CONFIGS_FIELD_NUMBER = 20;
    /**
     * Same ownership rules as speechContexts_: either the shared empty list or an unmodifiable
     * list after parsing or building.
     */
    private java.util.List<Any> extraConfigs_;
    /**
     * <pre>
     * 可选
     * </pre>
     *
     * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
     */
    @Override
    public java.util.List<Any> getExtraConfigsList() {
        return extraConfigs_;
    }
    /**
     * <pre>
     * 可选
     * </pre>
     *
     * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
     */
    @Override
    public java.util.List<? extends AnyOrBuilder>
    getExtraConfigsOrBuilderList() {
        return extraConfigs_;
    }
    /**
     * <pre>
     * 可选
     * </pre>
     *
     * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
     */
    @Override
    public int getExtraConfigsCount() {
        return extraConfigs_.size();
    }
    /**
     * <pre>
     * 可选
     * </pre>
     *
     * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
     */
    @Override
    public Any getExtraConfigs(int index) {
        return extraConfigs_.get(index);
    }
    /**
     * <pre>
     * 可选
     * </pre>
     *
     * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
     */
    @Override
    public AnyOrBuilder getExtraConfigsOrBuilder(
            int index) {
        return extraConfigs_.get(index);
    }

    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized; nothing here
     * sets 0.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        // With no required fields to check, the first call stores 1 and every call returns true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        // proto3 leaves default values off the wire: encoding 0, numbers 0, false, empty strings
        // and empty lists are all skipped.
        if (encoding_ != AudioEncoding.ENCODING_UNSPECIFIED.getNumber()) {
            output.writeEnum(1, encoding_);
        }
        if (sampleRateHertz_ != 0) {
            output.writeInt32(2, sampleRateHertz_);
        }
        // The UTF-8 length decides emptiness; writeString accepts either form held in
        // languageCode_.
        if (!getLanguageCodeBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, languageCode_);
        }
        if (maxAlternatives_ != 0) {
            output.writeInt32(4, maxAlternatives_);
        }
        if (profanityFilter_ != false) {
            output.writeBool(5, profanityFilter_);
        }
        // Each element is written as its own tag-and-length record under field 6, in list order.
        for (int i = 0; i < speechContexts_.size(); i++) {
            output.writeMessage(6, speechContexts_.get(i));
        }
        // Fields are written in ascending field-number order, so 7 (character offsets) comes
        // before 8 (word offsets) here.
        if (enableCharacterTimeOffsets_ != false) {
            output.writeBool(7, enableCharacterTimeOffsets_);
        }
        if (enableWordTimeOffsets_ != false) {
            output.writeBool(8, enableWordTimeOffsets_);
        }
        // Written whenever presence is set, even for an all-default RecognitionMetadata, which
        // then takes two bytes: tag 74 and length 0.
        if (metadata_ != null) {
            output.writeMessage(9, getMetadata());
        }
        if (disableAutomaticPunctuation_ != false) {
            output.writeBool(11, disableAutomaticPunctuation_);
        }
        if (!getModelBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 13, model_);
        }
        for (int i = 0; i < extraConfigs_.size(); i++) {
            output.writeMessage(20, extraConfigs_.get(i));
        }
        // Unknown fields are written last, after every known field.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 in the superclass; the first call computes the size and stores
        // it, which is only sound because the message cannot change after it is built.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (encoding_ != AudioEncoding.ENCODING_UNSPECIFIED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, encoding_);
        }
        // Each entry counts the tag plus its value. For example, a sample rate of 16000 is below
        // 16384, so its varint takes 2 bytes, and with the 1-byte tag the field costs 3 bytes; a
        // negative int32 is sign-extended to a 10-byte varint.
        if (sampleRateHertz_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, sampleRateHertz_);
        }
        if (!getLanguageCodeBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, languageCode_);
        }
        if (maxAlternatives_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(4, maxAlternatives_);
        }
        if (profanityFilter_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(5, profanityFilter_);
        }
        // A message entry counts the tag, a length varint and the element's own serialized size.
        for (int i = 0; i < speechContexts_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(6, speechContexts_.get(i));
        }
        if (enableCharacterTimeOffsets_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(7, enableCharacterTimeOffsets_);
        }
        if (enableWordTimeOffsets_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(8, enableWordTimeOffsets_);
        }
        if (metadata_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(9, getMetadata());
        }
        if (disableAutomaticPunctuation_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(11, disableAutomaticPunctuation_);
        }
        if (!getModelBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(13, model_);
        }
        for (int i = 0; i < extraConfigs_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(20, extraConfigs_.get(i));
        }
        // The result must equal the number of bytes writeTo emits, since callers use it to size
        // buffers and length prefixes.
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares raw encoding numbers, getter values, list contents, metadata presence and
        // value, and unknown fields; any difference makes the messages unequal.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RecognitionConfig)) {
            // For an object of another type, the superclass comparison is used.
            return super.equals(obj);
        }
        RecognitionConfig other = (RecognitionConfig) obj;

        // Raw numbers are compared, so two different undeclared values such as 3 and 4 are unequal
        // even though both read as UNRECOGNIZED.
        if (encoding_ != other.encoding_) return false;
        if (getSampleRateHertz()
                != other.getSampleRateHertz()) return false;
        // getLanguageCode converts either stored form to String, so a message holding bytes equals
        // one holding the same text as a String.
        if (!getLanguageCode()
                .equals(other.getLanguageCode())) return false;
        if (getMaxAlternatives()
                != other.getMaxAlternatives()) return false;
        if (getProfanityFilter()
                != other.getProfanityFilter()) return false;
        if (!getSpeechContextsList()
                .equals(other.getSpeechContextsList())) return false;
        if (getEnableWordTimeOffsets()
                != other.getEnableWordTimeOffsets()) return false;
        if (getEnableCharacterTimeOffsets()
                != other.getEnableCharacterTimeOffsets()) return false;
        // A message with metadata explicitly set to defaults is not equal to one with metadata
        // unset.
        if (hasMetadata() != other.hasMetadata()) return false;
        if (hasMetadata()) {
            if (!getMetadata()
                    .equals(other.getMetadata())) return false;
        }
        if (getDisableAutomaticPunctuation()
                != other.getDisableAutomaticPunctuation()) return false;
        if (!getModel()
                .equals(other.getModel())) return false;
        if (!getExtraConfigsList()
                .equals(other.getExtraConfigsList())) return false;
        // Unknown fields count as well, so two messages that differ only in fields this class does
        // not know are unequal.
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode 0 means not yet computed; a computed hash that happens to be 0 is
        // computed again on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Each field mixes in its field number with factor 37 and its value with factor 53, with
        // int overflow wrapping. For the encoding step: hash = 37 * hash + 1, then hash = 53 *
        // hash + encoding_.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ENCODING_FIELD_NUMBER;
        hash = (53 * hash) + encoding_;
        hash = (37 * hash) + SAMPLE_RATE_HERTZ_FIELD_NUMBER;
        hash = (53 * hash) + getSampleRateHertz();
        hash = (37 * hash) + LANGUAGE_CODE_FIELD_NUMBER;
        hash = (53 * hash) + getLanguageCode().hashCode();
        hash = (37 * hash) + MAX_ALTERNATIVES_FIELD_NUMBER;
        hash = (53 * hash) + getMaxAlternatives();
        hash = (37 * hash) + PROFANITY_FILTER_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getProfanityFilter());
        // Empty repeated fields and unset metadata are left out entirely, matching how equals
        // treats absence.
        if (getSpeechContextsCount() > 0) {
            hash = (37 * hash) + SPEECH_CONTEXTS_FIELD_NUMBER;
            hash = (53 * hash) + getSpeechContextsList().hashCode();
        }
        hash = (37 * hash) + ENABLE_WORD_TIME_OFFSETS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getEnableWordTimeOffsets());
        hash = (37 * hash) + ENABLE_CHARACTER_TIME_OFFSETS_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getEnableCharacterTimeOffsets());
        if (hasMetadata()) {
            hash = (37 * hash) + METADATA_FIELD_NUMBER;
            hash = (53 * hash) + getMetadata().hashCode();
        }
        hash = (37 * hash) + DISABLE_AUTOMATIC_PUNCTUATION_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getDisableAutomaticPunctuation());
        hash = (37 * hash) + MODEL_FIELD_NUMBER;
        hash = (53 * hash) + getModel().hashCode();
        if (getExtraConfigsCount() > 0) {
            hash = (37 * hash) + EXTRA_CONFIGS_FIELD_NUMBER;
            hash = (53 * hash) + getExtraConfigsList().hashCode();
        }
        // Unknown fields are mixed in last with factor 29, in line with equals comparing them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static RecognitionConfig parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands the whole input to PARSER, which builds through the
        // parsing constructor and, by the library's contract, fails on bytes left unconsumed or
        // malformed.
        return PARSER.parseFrom(data);
    }
    public static RecognitionConfig parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RecognitionConfig parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static RecognitionConfig parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RecognitionConfig parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static RecognitionConfig parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static RecognitionConfig parseFrom(InputStream input)
            throws java.io.IOException {
        // The stream overloads go through parseWithIOException, so read failures come out as
        // IOException rather than being wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static RecognitionConfig parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static RecognitionConfig parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        // The delimited form first reads a varint length and then parses only that many bytes, so
        // several messages can follow one another in one stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static RecognitionConfig parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static RecognitionConfig parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static RecognitionConfig parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Goes through DEFAULT_INSTANCE.toBuilder, which takes the new Builder() branch because
        // the identity test matches.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(RecognitionConfig prototype) {
        // Starts empty and copies the prototype in with mergeFrom, so only its non-default fields
        // and all of its list elements are carried over.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
        // Skips merging for the default instance, since there would be nothing to copy.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // Builder with a parent, used when this message is edited as a nested field of another
        // builder; changes are reported to that parent.
        Builder builder = new Builder(parent);
        return builder;
    }
    /**
     * <pre>
     *请求被识别声音的基本信息
     * </pre>
     *
     * Protobuf type {@code com.evrovan.speech.asr.v1.RecognitionConfig}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.evrovan.speech.asr.v1.RecognitionConfig)
            RecognitionConfigOrBuilder {
        /**
         * Same descriptor as the message class, so reflection on the builder sees the same fields.
         */
        public static final Descriptors.Descriptor
        getDescriptor() {
            return AsrProto.internal_static_sogou_speech_asr_v1_RecognitionConfig_descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AsrProto.internal_static_sogou_speech_asr_v1_RecognitionConfig_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            RecognitionConfig.class, Builder.class);
        }

        // Construct using com.evrovan.speech.asr.v1.RecognitionConfig.newBuilder()
        private Builder() {
            // Field builders are usually created lazily; this forces them only when the library
            // flag alwaysUseFieldBuilders is on.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        /**
         * When the flag is set, both repeated fields are switched to RepeatedFieldBuilderV3 mode
         * at once, and their plain lists become null.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getSpeechContextsFieldBuilder();
                getExtraConfigsFieldBuilder();
            }
        }
        @Override
        public Builder clear() {
            // Resets every field to the default set by the no-arg message constructor, and also
            // clears unknown fields through the superclass.
            super.clear();
            encoding_ = 0;

            sampleRateHertz_ = 0;

            languageCode_ = "";

            maxAlternatives_ = 0;

            profanityFilter_ = false;

            // In list mode, the list goes back to the shared empty list and its mutability bit is
            // cleared; in field-builder mode, the builder is emptied but kept.
            if (speechContextsBuilder_ == null) {
                speechContexts_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000020);
            } else {
                speechContextsBuilder_.clear();
            }
            enableWordTimeOffsets_ = false;

            enableCharacterTimeOffsets_ = false;

            // Both branches drop the stored metadata, and the nested builder is also discarded, so
            // hasMetadata is false afterwards.
            if (metadataBuilder_ == null) {
                metadata_ = null;
            } else {
                metadata_ = null;
                metadataBuilder_ = null;
            }
            disableAutomaticPunctuation_ = false;

            model_ = "";

            if (extraConfigsBuilder_ == null) {
                extraConfigs_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000800);
            } else {
                extraConfigsBuilder_.clear();
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return AsrProto.internal_static_sogou_speech_asr_v1_RecognitionConfig_descriptor;
        }

        @Override
        public RecognitionConfig getDefaultInstanceForType() {
            return RecognitionConfig.getDefaultInstance();
        }

        @Override
        public RecognitionConfig build() {
            // Checks isInitialized, which is always true here, so this never throws
            // newUninitializedMessageException for this message.
            RecognitionConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public RecognitionConfig buildPartial() {
            // Copies every field into a new message; string fields pass on whichever form, String
            // or ByteString, the builder holds.
            RecognitionConfig result = new RecognitionConfig(this);
            result.encoding_ = encoding_;
            result.sampleRateHertz_ = sampleRateHertz_;
            result.languageCode_ = languageCode_;
            result.maxAlternatives_ = maxAlternatives_;
            result.profanityFilter_ = profanityFilter_;
            if (speechContextsBuilder_ == null) {
                // If the builder owns a mutable list, it is frozen and handed to the message, and
                // the bit is cleared, so the builder's next edit copies the list instead of
                // changing the one the message now holds.
                if (((bitField0_ & 0x00000020) == 0x00000020)) {
                    speechContexts_ = java.util.Collections.unmodifiableList(speechContexts_);
                    bitField0_ = (bitField0_ & ~0x00000020);
                }
                result.speechContexts_ = speechContexts_;
            } else {
                // In field-builder mode the message gets the list that the field builder builds,
                // not the builder's internal list.
                result.speechContexts_ = speechContextsBuilder_.build();
            }
            result.enableWordTimeOffsets_ = enableWordTimeOffsets_;
            result.enableCharacterTimeOffsets_ = enableCharacterTimeOffsets_;
            // The nested metadata builder is built in full, so the result has metadata set even if
            // nothing was changed in it.
            if (metadataBuilder_ == null) {
                result.metadata_ = metadata_;
            } else {
                result.metadata_ = metadataBuilder_.build();
            }
            result.disableAutomaticPunctuation_ = disableAutomaticPunctuation_;
            result.model_ = model_;
            if (extraConfigsBuilder_ == null) {
                if (((bitField0_ & 0x00000800) == 0x00000800)) {
                    extraConfigs_ = java.util.Collections.unmodifiableList(extraConfigs_);
                    bitField0_ = (bitField0_ & ~0x00000800);
                }
                result.extraConfigs_ = extraConfigs_;
            } else {
                result.extraConfigs_ = extraConfigsBuilder_.build();
            }
            // Resets the unused bit field in the result; list ownership stays recorded only in the
            // builder.
            result.bitField0_ = 0;
            // Tells the superclass that a message has been built, so the builder can treat later
            // edits as changes to report.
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
            // Takes the typed field-by-field path when possible and otherwise uses the library's
            // reflective merge by descriptor.
            if (other instanceof RecognitionConfig) {
                return mergeFrom((RecognitionConfig)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(RecognitionConfig other) {
            // An identity check against the default instance, which has nothing to contribute; it
            // lets the common empty case return at once.
            if (other == RecognitionConfig.getDefaultInstance()) return this;
            // Scalars are copied only when the other value is not the default, so merging never
            // resets a field. For example, this builder at 16000 Hz merged with a message at 0 Hz
            // keeps 16000.
            if (other.encoding_ != 0) {
                setEncodingValue(other.getEncodingValue());
            }
            if (other.getSampleRateHertz() != 0) {
                setSampleRateHertz(other.getSampleRateHertz());
            }
            // The other message's stored reference is copied as is, String or ByteString, without
            // converting it.
            if (!other.getLanguageCode().isEmpty()) {
                languageCode_ = other.languageCode_;
                onChanged();
            }
            if (other.getMaxAlternatives() != 0) {
                setMaxAlternatives(other.getMaxAlternatives());
            }
            if (other.getProfanityFilter() != false) {
                setProfanityFilter(other.getProfanityFilter());
            }
            // Repeated fields append rather than replace: merging a message with two contexts into
            // a builder with three gives five, in the order existing then merged.
            if (speechContextsBuilder_ == null) {
                if (!other.speechContexts_.isEmpty()) {
                    // When this list is empty, the other message's unmodifiable list is adopted
                    // without copying and the mutability bit is cleared, so any later edit copies
                    // it first.
                    if (speechContexts_.isEmpty()) {
                        speechContexts_ = other.speechContexts_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                    } else {
                        // Otherwise the list is made a private copy if needed before the other
                        // elements are appended.
                        ensureSpeechContextsIsMutable();
                        speechContexts_.addAll(other.speechContexts_);
                    }
                    onChanged();
                }
            } else {
                if (!other.speechContexts_.isEmpty()) {
                    // An empty field builder is thrown away and the other list adopted directly;
                    // the builder is made again at once only when alwaysUseFieldBuilders demands
                    // it.
                    if (speechContextsBuilder_.isEmpty()) {
                        speechContextsBuilder_.dispose();
                        speechContextsBuilder_ = null;
                        speechContexts_ = other.speechContexts_;
                        bitField0_ = (bitField0_ & ~0x00000020);
                        speechContextsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getSpeechContextsFieldBuilder() : null;
                    } else {
                        speechContextsBuilder_.addAllMessages(other.speechContexts_);
                    }
                }
            }
            if (other.getEnableWordTimeOffsets() != false) {
                setEnableWordTimeOffsets(other.getEnableWordTimeOffsets());
            }
            if (other.getEnableCharacterTimeOffsets() != false) {
                setEnableCharacterTimeOffsets(other.getEnableCharacterTimeOffsets());
            }
            // Metadata is merged through mergeMetadata, so fields set in both combine instead of
            // the other's metadata replacing ours.
            if (other.hasMetadata()) {
                mergeMetadata(other.getMetadata());
            }
            if (other.getDisableAutomaticPunctuation() != false) {
                setDisableAutomaticPunctuation(other.getDisableAutomaticPunctuation());
            }
            if (!other.getModel().isEmpty()) {
                model_ = other.model_;
                onChanged();
            }
            if (extraConfigsBuilder_ == null) {
                if (!other.extraConfigs_.isEmpty()) {
                    if (extraConfigs_.isEmpty()) {
                        extraConfigs_ = other.extraConfigs_;
                        bitField0_ = (bitField0_ & ~0x00000800);
                    } else {
                        ensureExtraConfigsIsMutable();
                        extraConfigs_.addAll(other.extraConfigs_);
                    }
                    onChanged();
                }
            } else {
                if (!other.extraConfigs_.isEmpty()) {
                    if (extraConfigsBuilder_.isEmpty()) {
                        extraConfigsBuilder_.dispose();
                        extraConfigsBuilder_ = null;
                        extraConfigs_ = other.extraConfigs_;
                        bitField0_ = (bitField0_ & ~0x00000800);
                        extraConfigsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getExtraConfigsFieldBuilder() : null;
                    } else {
                        extraConfigsBuilder_.addAllMessages(other.extraConfigs_);
                    }
                }
            }
            // Unknown fields are merged as well, and onChanged is called once at the end even when
            // nothing was copied.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // No required fields exist, so a builder is always ready to build.
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            RecognitionConfig parsedMessage = null;
            try {
                // Parses a whole message first and then merges it, rather than writing into this
                // builder while reading.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On a parse error, the partly filled message attached by the parsing constructor
                // is taken back before the IOException is rethrown.
                parsedMessage = (RecognitionConfig) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Runs even when an exception is thrown, so fields read before a failure are
                // merged into the builder anyway.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0x20 set means speechContexts_ is a private mutable ArrayList; bit 0x800 means the
         * same for extraConfigs_. A clear bit means the list may be shared and must be copied
         * before it is changed.
         */
        private int bitField0_;

        private int encoding_ = 0;
        /**
         * <pre>
         *必填项. 音频编码类型
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
         * @return The enum numeric value on the wire for encoding.
         */
        @Override public int getEncodingValue() {
            return encoding_;
        }
        /**
         * <pre>
         *必填项. 音频编码类型
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
         * @param value The enum numeric value on the wire for encoding to set.
         * @return This builder for chaining.
         */
        public Builder setEncodingValue(int value) {

            // Any int is accepted without checking, so undeclared numbers can be stored and sent;
            // getEncoding then reports them as UNRECOGNIZED.
            encoding_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *必填项. 音频编码类型
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
         * @return The encoding.
         */
        @Override
        public AudioEncoding getEncoding() {
            AudioEncoding result = AudioEncoding.valueOf(encoding_);
            return result == null ? AudioEncoding.UNRECOGNIZED : result;
        }
        /**
         * <pre>
         *必填项. 音频编码类型
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
         * @param value The encoding to set.
         * @return This builder for chaining.
         */
        public Builder setEncoding(AudioEncoding value) {
            // Null is rejected; the constant's getNumber also throws for UNRECOGNIZED, so only
            // declared constants can be stored through this setter.
            if (value == null) {
                throw new NullPointerException();
            }

            encoding_ = value.getNumber();
            onChanged();
            return this;
        }
        /**
         * <pre>
         *必填项. 音频编码类型
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionConfig.AudioEncoding encoding = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearEncoding() {

            // 0 is ENCODING_UNSPECIFIED, the value writeTo leaves off the wire.
            encoding_ = 0;
            onChanged();
            return this;
        }

        private int sampleRateHertz_ ;
        /**
         * <pre>
         *必填项. 音频流采样率，单位Hz
         * </pre>
         *
         * <code>int32 sample_rate_hertz = 2;</code>
         * @return The sampleRateHertz.
         */
        @Override
        public int getSampleRateHertz() {
            return sampleRateHertz_;
        }
        /**
         * <pre>
         *必填项. 音频流采样率，单位Hz
         * </pre>
         *
         * <code>int32 sample_rate_hertz = 2;</code>
         * @param value The sampleRateHertz to set.
         * @return This builder for chaining.
         */
        public Builder setSampleRateHertz(int value) {

            sampleRateHertz_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *必填项. 音频流采样率，单位Hz
         * </pre>
         *
         * <code>int32 sample_rate_hertz = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSampleRateHertz() {

            sampleRateHertz_ = 0;
            onChanged();
            return this;
        }

        /**
         * Holds a String or a ByteString, following the same caching rules as the message's
         * languageCode_.
         */
        private Object languageCode_ = "";
        /**
         * <pre>
         *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
         *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
         * </pre>
         *
         * <code>string language_code = 3;</code>
         * @return The languageCode.
         */
        @Override
        public String getLanguageCode() {
            Object ref = languageCode_;
            // A ByteString here has passed checkByteStringIsUtf8 or come from a message, so
            // decoding it as UTF-8 gives the intended text.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                languageCode_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
         *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
         * </pre>
         *
         * <code>string language_code = 3;</code>
         * @return The bytes for languageCode.
         */
        @Override
        public ByteString
        getLanguageCodeBytes() {
            Object ref = languageCode_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                languageCode_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
         *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
         * </pre>
         *
         * <code>string language_code = 3;</code>
         * @param value The languageCode to set.
         * @return This builder for chaining.
         */
        public Builder setLanguageCode(
                String value) {
            // Null is rejected with NullPointerException; the empty string is allowed and means
            // the field is not written.
            if (value == null) {
                throw new NullPointerException();
            }

            languageCode_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
         *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
         * </pre>
         *
         * <code>string language_code = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearLanguageCode() {

            // Resets to the default instance's value, the empty string set in the no-arg message
            // constructor.
            languageCode_ = getDefaultInstance().getLanguageCode();
            onChanged();
            return this;
        }
        /**
         * <pre>
         *必填项. 语言信息: cmn-Hans-CN 普通话(中国大陆)&lt;br&gt;
         *这里指用户输入或系统配置分配的语种缩写, 请不要做任何默认的领地适配,比如cmn-Hans-CN用户选择了固定领地美国, 请传cmn-Hans-US
         * </pre>
         *
         * <code>string language_code = 3;</code>
         * @param value The bytes for languageCode to set.
         * @return This builder for chaining.
         */
        public Builder setLanguageCodeBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected here, so the getters' conversions always
            // see valid text.
            checkByteStringIsUtf8(value);

            languageCode_ = value;
            onChanged();
            return this;
        }

        private int maxAlternatives_ ;
        /**
         * <pre>
         *可选, 识别结果后选数量
         * </pre>
         *
         * <code>int32 max_alternatives = 4;</code>
         * @return The maxAlternatives.
         */
        @Override
        public int getMaxAlternatives() {
            return maxAlternatives_;
        }
        /**
         * <pre>
         *可选, 识别结果后选数量
         * </pre>
         *
         * <code>int32 max_alternatives = 4;</code>
         * @param value The maxAlternatives to set.
         * @return This builder for chaining.
         */
        public Builder setMaxAlternatives(int value) {

            maxAlternatives_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选, 识别结果后选数量
         * </pre>
         *
         * <code>int32 max_alternatives = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearMaxAlternatives() {

            maxAlternatives_ = 0;
            onChanged();
            return this;
        }

        private boolean profanityFilter_ ;
        /**
         * <pre>
         *可选, 脏话, 亲热话过滤
         * </pre>
         *
         * <code>bool profanity_filter = 5;</code>
         * @return The profanityFilter.
         */
        @Override
        public boolean getProfanityFilter() {
            return profanityFilter_;
        }
        /**
         * <pre>
         *可选, 脏话, 亲热话过滤
         * </pre>
         *
         * <code>bool profanity_filter = 5;</code>
         * @param value The profanityFilter to set.
         * @return This builder for chaining.
         */
        public Builder setProfanityFilter(boolean value) {

            profanityFilter_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选, 脏话, 亲热话过滤
         * </pre>
         *
         * <code>bool profanity_filter = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearProfanityFilter() {

            profanityFilter_ = false;
            onChanged();
            return this;
        }

        /**
         * Starts as the shared immutable empty list; ensureSpeechContextsIsMutable replaces it
         * before the first change.
         */
        private java.util.List<SpeechContext> speechContexts_ =
                java.util.Collections.emptyList();
        /**
         * Copy on write: the first change after build, merge or clear copies the current elements
         * into a new ArrayList and sets bit 0x20; later changes reuse that copy.
         */
        private void ensureSpeechContextsIsMutable() {
            if (!((bitField0_ & 0x00000020) == 0x00000020)) {
                speechContexts_ = new java.util.ArrayList<SpeechContext>(speechContexts_);
                bitField0_ |= 0x00000020;
            }
        }

        /**
         * Null while the builder works in plain-list mode; once created, it owns the elements and
         * speechContexts_ is null, so every method here checks it first.
         */
        private RepeatedFieldBuilderV3<
                SpeechContext, SpeechContext.Builder, SpeechContextOrBuilder> speechContextsBuilder_;

        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        @Override
        public java.util.List<SpeechContext> getSpeechContextsList() {
            // In list mode this returns a read-only view, not a copy, so later changes through
            // this builder show through it.
            if (speechContextsBuilder_ == null) {
                return java.util.Collections.unmodifiableList(speechContexts_);
            } else {
                return speechContextsBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        @Override
        public int getSpeechContextsCount() {
            if (speechContextsBuilder_ == null) {
                return speechContexts_.size();
            } else {
                return speechContextsBuilder_.getCount();
            }
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        @Override
        public SpeechContext getSpeechContexts(int index) {
            if (speechContextsBuilder_ == null) {
                return speechContexts_.get(index);
            } else {
                return speechContextsBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder setSpeechContexts(
                int index, SpeechContext value) {
            if (speechContextsBuilder_ == null) {
                // Null is checked here only in list mode; in field-builder mode the value goes
                // straight to setMessage.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSpeechContextsIsMutable();
                speechContexts_.set(index, value);
                onChanged();
            } else {
                speechContextsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder setSpeechContexts(
                int index, SpeechContext.Builder builderForValue) {
            // The passed builder is built at once, so later changes to it do not reach this list.
            if (speechContextsBuilder_ == null) {
                ensureSpeechContextsIsMutable();
                speechContexts_.set(index, builderForValue.build());
                onChanged();
            } else {
                speechContextsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder addSpeechContexts(SpeechContext value) {
            if (speechContextsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSpeechContextsIsMutable();
                speechContexts_.add(value);
                onChanged();
            } else {
                speechContextsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder addSpeechContexts(
                int index, SpeechContext value) {
            if (speechContextsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureSpeechContextsIsMutable();
                speechContexts_.add(index, value);
                onChanged();
            } else {
                speechContextsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder addSpeechContexts(
                SpeechContext.Builder builderForValue) {
            if (speechContextsBuilder_ == null) {
                ensureSpeechContextsIsMutable();
                speechContexts_.add(builderForValue.build());
                onChanged();
            } else {
                speechContextsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder addSpeechContexts(
                int index, SpeechContext.Builder builderForValue) {
            if (speechContextsBuilder_ == null) {
                ensureSpeechContextsIsMutable();
                speechContexts_.add(index, builderForValue.build());
                onChanged();
            } else {
                speechContextsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder addAllSpeechContexts(
                Iterable<? extends SpeechContext> values) {
            if (speechContextsBuilder_ == null) {
                ensureSpeechContextsIsMutable();
                // The library helper appends every value to the private copy and checks the values
                // for null.
                AbstractMessageLite.Builder.addAll(
                        values, speechContexts_);
                onChanged();
            } else {
                speechContextsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder clearSpeechContexts() {
            // In list mode the list goes back to the shared empty list with its bit cleared; in
            // field-builder mode the field builder is emptied and kept.
            if (speechContextsBuilder_ == null) {
                speechContexts_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000020);
                onChanged();
            } else {
                speechContextsBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public Builder removeSpeechContexts(int index) {
            // Throws IndexOutOfBoundsException for a bad index, after ensuring the list is a
            // private copy.
            if (speechContextsBuilder_ == null) {
                ensureSpeechContextsIsMutable();
                speechContexts_.remove(index);
                onChanged();
            } else {
                speechContextsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public SpeechContext.Builder getSpeechContextsBuilder(
                int index) {
            // Asking for an element builder switches the field into field-builder mode for good;
            // from then on the plain list is no longer used.
            return getSpeechContextsFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        @Override
        public SpeechContextOrBuilder getSpeechContextsOrBuilder(
                int index) {
            // Returns the stored message in list mode, or a live view of the element's builder or
            // message in field-builder mode.
            if (speechContextsBuilder_ == null) {
                return speechContexts_.get(index);  } else {
                return speechContextsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        @Override
        public java.util.List<? extends SpeechContextOrBuilder>
        getSpeechContextsOrBuilderList() {
            if (speechContextsBuilder_ != null) {
                return speechContextsBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(speechContexts_);
            }
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public SpeechContext.Builder addSpeechContextsBuilder() {
            // Appends a default SpeechContext and returns its builder; edits to it show up in the
            // next build.
            return getSpeechContextsFieldBuilder().addBuilder(
                    SpeechContext.getDefaultInstance());
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public SpeechContext.Builder addSpeechContextsBuilder(
                int index) {
            return getSpeechContextsFieldBuilder().addBuilder(
                    index, SpeechContext.getDefaultInstance());
        }
        /**
         * <pre>
         *可选,上下文信息
         * </pre>
         *
         * <code>repeated .sogou.speech.asr.v1.SpeechContext speech_contexts = 6;</code>
         */
        public java.util.List<SpeechContext.Builder>
        getSpeechContextsBuilderList() {
            return getSpeechContextsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                SpeechContext, SpeechContext.Builder, SpeechContextOrBuilder>
        getSpeechContextsFieldBuilder() {
            // Hands the current list to RepeatedFieldBuilderV3, telling it whether the list is
            // already a private copy, together with this builder as parent so that nested edits
            // mark it as changed.
            if (speechContextsBuilder_ == null) {
                speechContextsBuilder_ = new RepeatedFieldBuilderV3<
                        SpeechContext, SpeechContext.Builder, SpeechContextOrBuilder>(
                        speechContexts_,
                        ((bitField0_ & 0x00000020) == 0x00000020),
                        getParentForChildren(),
                        isClean());
                // The field builder now owns the elements, so the plain list is set to null to
                // keep the two from holding separate states.
                speechContexts_ = null;
            }
            return speechContextsBuilder_;
        }

        private boolean enableWordTimeOffsets_ ;
        /**
         * <pre>
         *可选, 是否给每个识别结果中字/词添加时间戳信息
         * </pre>
         *
         * <code>bool enable_word_time_offsets = 8;</code>
         * @return The enableWordTimeOffsets.
         */
        @Override
        public boolean getEnableWordTimeOffsets() {
            return enableWordTimeOffsets_;
        }
        /**
         * <pre>
         *可选, 是否给每个识别结果中字/词添加时间戳信息
         * </pre>
         *
         * <code>bool enable_word_time_offsets = 8;</code>
         * @param value The enableWordTimeOffsets to set.
         * @return This builder for chaining.
         */
        public Builder setEnableWordTimeOffsets(boolean value) {

            enableWordTimeOffsets_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选, 是否给每个识别结果中字/词添加时间戳信息
         * </pre>
         *
         * <code>bool enable_word_time_offsets = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearEnableWordTimeOffsets() {

            enableWordTimeOffsets_ = false;
            onChanged();
            return this;
        }

        private boolean enableCharacterTimeOffsets_ ;
        /**
         * <pre>
         *可选, 是否给每个识别结果中字/词添加时间戳信息
         * </pre>
         *
         * <code>bool enable_character_time_offsets = 7;</code>
         * @return The enableCharacterTimeOffsets.
         */
        @Override
        public boolean getEnableCharacterTimeOffsets() {
            return enableCharacterTimeOffsets_;
        }
        /**
         * <pre>
         *可选, 是否给每个识别结果中字/词添加时间戳信息
         * </pre>
         *
         * <code>bool enable_character_time_offsets = 7;</code>
         * @param value The enableCharacterTimeOffsets to set.
         * @return This builder for chaining.
         */
        public Builder setEnableCharacterTimeOffsets(boolean value) {

            enableCharacterTimeOffsets_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选, 是否给每个识别结果中字/词添加时间戳信息
         * </pre>
         *
         * <code>bool enable_character_time_offsets = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearEnableCharacterTimeOffsets() {

            enableCharacterTimeOffsets_ = false;
            onChanged();
            return this;
        }

        /**
         * Either metadata_ or metadataBuilder_ holds the value, never both: creating the field
         * builder moves the value into it and sets metadata_ to null.
         */
        private RecognitionMetadata metadata_;
        private SingleFieldBuilderV3<
                RecognitionMetadata, RecognitionMetadata.Builder, RecognitionMetadataOrBuilder> metadataBuilder_;
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         * @return Whether the metadata field is set.
         */
        public boolean hasMetadata() {
            // Presence counts a nested builder too, so calling getMetadataBuilder alone is enough
            // to make the field present.
            return metadataBuilder_ != null || metadata_ != null;
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         * @return The metadata.
         */
        @Override
        public RecognitionMetadata getMetadata() {
            // Same default-instance fallback as the message getter, so this never returns null.
            if (metadataBuilder_ == null) {
                return metadata_ == null ? RecognitionMetadata.getDefaultInstance() : metadata_;
            } else {
                return metadataBuilder_.getMessage();
            }
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        public Builder setMetadata(RecognitionMetadata value) {
            // Null is rejected in list mode; in builder mode the value replaces what the nested
            // builder holds.
            if (metadataBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                metadata_ = value;
                onChanged();
            } else {
                metadataBuilder_.setMessage(value);
            }

            return this;
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        public Builder setMetadata(
                RecognitionMetadata.Builder builderForValue) {
            if (metadataBuilder_ == null) {
                // The given builder is built at the moment of the call; later changes to it are
                // not seen.
                metadata_ = builderForValue.build();
                onChanged();
            } else {
                metadataBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        public Builder mergeMetadata(RecognitionMetadata value) {
            // With existing metadata, the two are combined through a new builder and buildPartial,
            // so fields of value override only where value sets them; without existing metadata,
            // value is adopted whole.
            if (metadataBuilder_ == null) {
                if (metadata_ != null) {
                    metadata_ =
                            RecognitionMetadata.newBuilder(metadata_).mergeFrom(value).buildPartial();
                } else {
                    metadata_ = value;
                }
                onChanged();
            } else {
                metadataBuilder_.mergeFrom(value);
            }

            return this;
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        public Builder clearMetadata() {
            // In builder mode both the value and the nested builder are dropped, so hasMetadata
            // becomes false.
            if (metadataBuilder_ == null) {
                metadata_ = null;
                onChanged();
            } else {
                metadata_ = null;
                metadataBuilder_ = null;
            }

            return this;
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        public RecognitionMetadata.Builder getMetadataBuilder() {

            // Marks the builder changed and then hands back a nested builder seeded with the
            // current metadata, or the default instance if none is set.
            onChanged();
            return getMetadataFieldBuilder().getBuilder();
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        @Override
        public RecognitionMetadataOrBuilder getMetadataOrBuilder() {
            // Reads from the nested builder when one exists, so edits in progress are visible.
            if (metadataBuilder_ != null) {
                return metadataBuilder_.getMessageOrBuilder();
            } else {
                return metadata_ == null ?
                        RecognitionMetadata.getDefaultInstance() : metadata_;
            }
        }
        /**
         * <pre>
         *可选,语音识别元数据
         * </pre>
         *
         * <code>.sogou.speech.asr.v1.RecognitionMetadata metadata = 9;</code>
         */
        private SingleFieldBuilderV3<
                RecognitionMetadata, RecognitionMetadata.Builder, RecognitionMetadataOrBuilder>
        getMetadataFieldBuilder() {
            // Created lazily with getMetadata as its starting value, which is the default instance
            // when nothing was set, and with this builder as parent for change tracking.
            if (metadataBuilder_ == null) {
                metadataBuilder_ = new SingleFieldBuilderV3<
                        RecognitionMetadata, RecognitionMetadata.Builder, RecognitionMetadataOrBuilder>(
                        getMetadata(),
                        getParentForChildren(),
                        isClean());
                // Ownership moves to the nested builder; keeping metadata_ would leave two
                // competing values.
                metadata_ = null;
            }
            return metadataBuilder_;
        }

        private boolean disableAutomaticPunctuation_ ;
        /**
         * <pre>
         *可选, 不添加标点, 默认会添加标点
         * </pre>
         *
         * <code>bool disable_automatic_punctuation = 11;</code>
         * @return The disableAutomaticPunctuation.
         */
        @Override
        public boolean getDisableAutomaticPunctuation() {
            return disableAutomaticPunctuation_;
        }
        /**
         * <pre>
         *可选, 不添加标点, 默认会添加标点
         * </pre>
         *
         * <code>bool disable_automatic_punctuation = 11;</code>
         * @param value The disableAutomaticPunctuation to set.
         * @return This builder for chaining.
         */
        public Builder setDisableAutomaticPunctuation(boolean value) {

            disableAutomaticPunctuation_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选, 不添加标点, 默认会添加标点
         * </pre>
         *
         * <code>bool disable_automatic_punctuation = 11;</code>
         * @return This builder for chaining.
         */
        public Builder clearDisableAutomaticPunctuation() {

            disableAutomaticPunctuation_ = false;
            onChanged();
            return this;
        }

        /**
         * String-or-ByteString holder for field 13, following the same rules as languageCode_.
         */
        private Object model_ = "";
        /**
         * <pre>
         *可选,用户配置信息
         * </pre>
         *
         * <code>string model = 13;</code>
         * @return The model.
         */
        @Override
        public String getModel() {
            Object ref = model_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                model_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <pre>
         *可选,用户配置信息
         * </pre>
         *
         * <code>string model = 13;</code>
         * @return The bytes for model.
         */
        @Override
        public ByteString
        getModelBytes() {
            Object ref = model_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8(
                        (String) ref);
                model_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <pre>
         *可选,用户配置信息
         * </pre>
         *
         * <code>string model = 13;</code>
         * @param value The model to set.
         * @return This builder for chaining.
         */
        public Builder setModel(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            model_ = value;
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选,用户配置信息
         * </pre>
         *
         * <code>string model = 13;</code>
         * @return This builder for chaining.
         */
        public Builder clearModel() {

            // Resets to the default instance's value, the empty string, which writeTo then leaves
            // off the wire.
            model_ = getDefaultInstance().getModel();
            onChanged();
            return this;
        }
        /**
         * <pre>
         *可选,用户配置信息
         * </pre>
         *
         * <code>string model = 13;</code>
         * @param value The bytes for model to set.
         * @return This builder for chaining.
         */
        public Builder setModelBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Bytes that are not valid UTF-8 are rejected before storing, as in
            // setLanguageCodeBytes.
            checkByteStringIsUtf8(value);

            model_ = value;
            onChanged();
            return this;
        }

        /**
         * Same ownership rules as speechContexts_, under mutability bit 0x800 instead of 0x20.
         */
        private java.util.List<Any> extraConfigs_ =
                java.util.Collections.emptyList();
        /**
         * Copy on write for extra configs: the first change after sharing copies the list and sets
         * bit 0x800.
         */
        private void ensureExtraConfigsIsMutable() {
            if (!((bitField0_ & 0x00000800) == 0x00000800)) {
                extraConfigs_ = new java.util.ArrayList<Any>(extraConfigs_);
                bitField0_ |= 0x00000800;
            }
        }

        private RepeatedFieldBuilderV3<
                Any, Any.Builder, AnyOrBuilder> extraConfigsBuilder_;

        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        @Override
        public java.util.List<Any> getExtraConfigsList() {
            // A read-only view in list mode, or the field builder's message list once
            // field-builder mode is on.
            if (extraConfigsBuilder_ == null) {
                return java.util.Collections.unmodifiableList(extraConfigs_);
            } else {
                return extraConfigsBuilder_.getMessageList();
            }
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        @Override
        public int getExtraConfigsCount() {
            if (extraConfigsBuilder_ == null) {
                return extraConfigs_.size();
            } else {
                return extraConfigsBuilder_.getCount();
            }
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        @Override
        public Any getExtraConfigs(int index) {
            if (extraConfigsBuilder_ == null) {
                return extraConfigs_.get(index);
            } else {
                return extraConfigsBuilder_.getMessage(index);
            }
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder setExtraConfigs(
                int index, Any value) {
            // As with speech contexts, null is checked only in list mode.
            if (extraConfigsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureExtraConfigsIsMutable();
                extraConfigs_.set(index, value);
                onChanged();
            } else {
                extraConfigsBuilder_.setMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder setExtraConfigs(
                int index, Any.Builder builderForValue) {
            if (extraConfigsBuilder_ == null) {
                ensureExtraConfigsIsMutable();
                extraConfigs_.set(index, builderForValue.build());
                onChanged();
            } else {
                extraConfigsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder addExtraConfigs(Any value) {
            if (extraConfigsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureExtraConfigsIsMutable();
                extraConfigs_.add(value);
                onChanged();
            } else {
                extraConfigsBuilder_.addMessage(value);
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder addExtraConfigs(
                int index, Any value) {
            if (extraConfigsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureExtraConfigsIsMutable();
                extraConfigs_.add(index, value);
                onChanged();
            } else {
                extraConfigsBuilder_.addMessage(index, value);
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder addExtraConfigs(
                Any.Builder builderForValue) {
            if (extraConfigsBuilder_ == null) {
                ensureExtraConfigsIsMutable();
                extraConfigs_.add(builderForValue.build());
                onChanged();
            } else {
                extraConfigsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder addExtraConfigs(
                int index, Any.Builder builderForValue) {
            if (extraConfigsBuilder_ == null) {
                ensureExtraConfigsIsMutable();
                extraConfigs_.add(index, builderForValue.build());
                onChanged();
            } else {
                extraConfigsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder addAllExtraConfigs(
                Iterable<? extends Any> values) {
            if (extraConfigsBuilder_ == null) {
                ensureExtraConfigsIsMutable();
                // The library helper appends all values to the private copy and checks them for
                // null.
                AbstractMessageLite.Builder.addAll(
                        values, extraConfigs_);
                onChanged();
            } else {
                extraConfigsBuilder_.addAllMessages(values);
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder clearExtraConfigs() {
            // Puts the empty shared list back and clears bit 0x800, so the next add copies it.
            if (extraConfigsBuilder_ == null) {
                extraConfigs_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000800);
                onChanged();
            } else {
                extraConfigsBuilder_.clear();
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Builder removeExtraConfigs(int index) {
            if (extraConfigsBuilder_ == null) {
                ensureExtraConfigsIsMutable();
                extraConfigs_.remove(index);
                onChanged();
            } else {
                extraConfigsBuilder_.remove(index);
            }
            return this;
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Any.Builder getExtraConfigsBuilder(
                int index) {
            // Switches extra configs into field-builder mode for good and returns a live builder
            // for one element.
            return getExtraConfigsFieldBuilder().getBuilder(index);
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        @Override
        public AnyOrBuilder getExtraConfigsOrBuilder(
                int index) {
            if (extraConfigsBuilder_ == null) {
                return extraConfigs_.get(index);  } else {
                return extraConfigsBuilder_.getMessageOrBuilder(index);
            }
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        @Override
        public java.util.List<? extends AnyOrBuilder>
        getExtraConfigsOrBuilderList() {
            if (extraConfigsBuilder_ != null) {
                return extraConfigsBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(extraConfigs_);
            }
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Any.Builder addExtraConfigsBuilder() {
            // Appends a default Any message and returns its builder for in-place editing.
            return getExtraConfigsFieldBuilder().addBuilder(
                    Any.getDefaultInstance());
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public Any.Builder addExtraConfigsBuilder(
                int index) {
            return getExtraConfigsFieldBuilder().addBuilder(
                    index, Any.getDefaultInstance());
        }
        /**
         * <pre>
         * 可选
         * </pre>
         *
         * <code>repeated .google.protobuf.Any extra_configs = 20;</code>
         */
        public java.util.List<Any.Builder>
        getExtraConfigsBuilderList() {
            return getExtraConfigsFieldBuilder().getBuilderList();
        }
        private RepeatedFieldBuilderV3<
                Any, Any.Builder, AnyOrBuilder>
        getExtraConfigsFieldBuilder() {
            // Same handover as getSpeechContextsFieldBuilder: the list and its mutability bit go
            // to the field builder, which then owns the elements.
            if (extraConfigsBuilder_ == null) {
                extraConfigsBuilder_ = new RepeatedFieldBuilderV3<
                        Any, Any.Builder, AnyOrBuilder>(
                        extraConfigs_,
                        ((bitField0_ & 0x00000800) == 0x00000800),
                        getParentForChildren(),
                        isClean());
                extraConfigs_ = null;
            }
            return extraConfigsBuilder_;
        }
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Uses the library's proto3 setter for unknown fields instead of the general one.
            return super.setUnknownFieldsProto3(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Unknown fields from merged messages are added to the builder's own; the build
            // carries them into the result.
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:com.evrovan.speech.asr.v1.RecognitionConfig)
    }

    // @@protoc_insertion_point(class_scope:com.evrovan.speech.asr.v1.RecognitionConfig)
    private static final RecognitionConfig DEFAULT_INSTANCE;
    static {
        // Made with the no-arg constructor, so every field is at its default; newBuilder,
        // getDefaultInstance and the identity checks in toBuilder and mergeFrom all refer to this
        // one object.
        DEFAULT_INSTANCE = new RecognitionConfig();
    }

    /**
     * Shared and immutable; getters that fall back to defaults return this instance rather than
     * allocating a new one.
     */
    public static RecognitionConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Single parser for this type; every static parseFrom overload and nested readMessage call for
     * this message goes through it.
     */
    private static final Parser<RecognitionConfig>
            PARSER = new AbstractParser<RecognitionConfig>() {
        @Override
        public RecognitionConfig parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse makes a new instance through the stream constructor, which fills the
            // fields and freezes the lists and unknown fields.
            return new RecognitionConfig(input, extensionRegistry);
        }
    };

    /**
     * Lets other messages read this one as a nested field, as the parsing constructor here does
     * with SpeechContext.parser.
     */
    public static Parser<RecognitionConfig> parser() {
        return PARSER;
    }

    @Override
    public Parser<RecognitionConfig> getParserForType() {
        // Instance access to the same static PARSER, for code that holds only a message object.
        return PARSER;
    }

    @Override
    public RecognitionConfig getDefaultInstanceForType() {
        // Every instance reports the same default instance.
        return DEFAULT_INSTANCE;
    }

}
