/*
 * Holds a response message with three fields, a repeated list of EntityAnnotation messages (field
 * 1), an ImageDirection number (field 2) and an optional Image (field 3), and converts it to and
 * from the protobuf binary format. Messages expose only getters; the nested Builder collects
 * values, in plain fields or, once a nested builder is requested, in RepeatedFieldBuilderV3 and
 * SingleFieldBuilderV3 helpers, and buildPartial copies them into a new message. Parsing goes
 * through the static PARSER, whose parsePartialFrom runs the private stream constructor. That
 * constructor reads tags until the input ends and keeps fields it does not know in an
 * UnknownFieldSet. Serialization writes fields in number order, leaves out a direction of 0 and an
 * absent image, and caches the computed size and hash. The nested ImageDirection enum maps wire
 * numbers to constants, with UNRECOGNIZED standing for numbers it does not list.
 */
package com.evrovan.speech.mt.v1;

import com.google.protobuf.AbstractMessageLite;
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

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 * =========================================================================
 * 图片翻译
 * =========================================================================
 * </pre>
 *
 * Protobuf type {@code com.evrovan.speech.mt.v1.TranslateImageResponse}
 */
public final class TranslateImageResponse extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:com.evrovan.speech.mt.v1.TranslateImageResponse)
        TranslateImageResponseOrBuilder {

    private static final long serialVersionUID = 0L;

    // Use TranslateImageResponse.newBuilder() to construct.
    private TranslateImageResponse(GeneratedMessageV3.Builder<?> builder) {
        // Only the superclass state comes from the builder here; buildPartial assigns the three
        // field values after this constructor returns.
        super(builder);
    }

    /**
     * Produces the empty state used by DEFAULT_INSTANCE and as the starting point of the parsing
     * constructor: no annotations, direction number 0 and transImage_ left null, meaning no image.
     */
    private TranslateImageResponse() {
        textAnnotations_ = Collections.emptyList();
        direction_ = 0;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        // Returns the fields the parser did not recognise; writeTo writes them out again, so such
        // data survives a parse and re-serialize round trip.
        return this.unknownFields;
    }

    /**
     * Reads one message from the stream tag by tag. Each tag packs the field number and wire type
     * as (number << 3) | type, so field 1 length-delimited is 10, field 2 varint is 16 and field 3
     * length-delimited is 26.
     */
    private TranslateImageResponse(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Starts from the default values, so fields absent from the input keep them.
        this();
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        // Bit 0x1 records whether textAnnotations_ has been replaced during this parse by a
        // private ArrayList; until then it is the shared empty list and must not be added to.
        int mutable_bitField0_ = 0;
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    // readTag returns 0 at the end of the input, or at the end of a length-limited
                    // sub-stream, which ends the loop.
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // The list is allocated on the first occurrence only; later occurrences of
                        // field 1 append to it, so the elements keep their wire order.
                        if ((mutable_bitField0_ & 0x00000001) != 0x00000001) {
                            textAnnotations_ = new ArrayList<EntityAnnotation>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        textAnnotations_.add(
                                input.readMessage(EntityAnnotation.parser(), extensionRegistry));
                        break;
                    }
                    case 16: {
                        // The raw number is stored without checking it against ImageDirection, so
                        // a number such as 7 is kept and written back as 7, while getDirection
                        // reports UNRECOGNIZED.
                        int rawValue = input.readEnum();

                        direction_ = rawValue;
                        break;
                    }
                    case 26: {
                        // When field 3 appears more than once, the later copy is merged into the
                        // earlier one instead of replacing it, following protobuf rules for
                        // singular message fields.
                        Image.Builder subBuilder = null;
                        if (transImage_ != null) {
                            subBuilder = transImage_.toBuilder();
                        }
                        transImage_ = input.readMessage(Image.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(transImage_);
                            transImage_ = subBuilder.buildPartial();
                        }

                        break;
                    }
                    default: {
                        // Unknown tags are stored in unknownFields; a false return, which happens
                        // for an end-group tag, stops parsing.
                        if (!parseUnknownFieldProto3(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled message lets callers such as Builder.mergeFrom recover
            // what was read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so this constructor throws only
            // InvalidProtocolBufferException, and that exception still carries the partial
            // message.
            throw new InvalidProtocolBufferException(
                    e).setUnfinishedMessage(this);
        } finally {
            // This block runs on success and on failure. The list is sealed only if it was
            // allocated, so the shared empty list is never wrapped, and the unknown fields are
            // built in either case.
            if ((mutable_bitField0_ & 0x00000001) == 0x00000001) {
                textAnnotations_ = Collections.unmodifiableList(textAnnotations_);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        // The descriptor is held by MTProto and describes this message's fields for
        // reflection-based access.
        return MTProto.internal_static_sogou_speech_mt_v1_TranslateImageResponse_descriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the reflective field table to this class and its Builder on first use; later calls
        // get the same table back.
        return MTProto.internal_static_sogou_speech_mt_v1_TranslateImageResponse_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        TranslateImageResponse.class, Builder.class);
    }

    public static final int TEXT_ANNOTATIONS_FIELD_NUMBER = 1;
    /**
     * Set by the parsing constructor or by buildPartial and never modified afterwards by this
     * class, so the getters below can hand it out directly.
     */
    private List<EntityAnnotation> textAnnotations_;

    /**
     * <pre>
     * 图片文字内容
     * </pre>
     *
     * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
     */
    public List<EntityAnnotation> getTextAnnotationsList() {
        // Returned without copying.
        return textAnnotations_;
    }

    /**
     * <pre>
     * 图片文字内容
     * </pre>
     *
     * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
     */
    public List<? extends EntityAnnotationOrBuilder>
    getTextAnnotationsOrBuilderList() {
        return textAnnotations_;
    }

    /**
     * <pre>
     * 图片文字内容
     * </pre>
     *
     * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
     */
    public int getTextAnnotationsCount() {
        // Counts the elements directly; the count is 0 for a message with no field 1 entries.
        return textAnnotations_.size();
    }

    /**
     * <pre>
     * 图片文字内容
     * </pre>
     *
     * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
     */
    public EntityAnnotation getTextAnnotations(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count-1, as List.get does.
        return textAnnotations_.get(index);
    }

    /**
     * <pre>
     * 图片文字内容
     * </pre>
     *
     * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
     */
    public EntityAnnotationOrBuilder getTextAnnotationsOrBuilder(
            int index) {
        return textAnnotations_.get(index);
    }

    public static final int DIRECTION_FIELD_NUMBER = 2;
    private int bitField0_;
    private int direction_;

    /**
     * <pre>
     * 图片方向
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
     */
    public int getDirectionValue() {
        // The raw wire number, which may be one that ImageDirection does not list.
        return direction_;
    }

    /**
     * <pre>
     * 图片方向
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
     */
    public ImageDirection getDirection() {
        @SuppressWarnings("deprecation")
        ImageDirection result = ImageDirection.valueOf(direction_);
        // forNumber yields null for numbers outside 0 to 4, and that null is turned into
        // UNRECOGNIZED. For example, a stored 9 gives UNRECOGNIZED here while getDirectionValue
        // still returns 9.
        return result == null ? ImageDirection.UNRECOGNIZED : result;
    }

    public static final int TRANS_IMAGE_FIELD_NUMBER = 3;
    /**
     * Null means the field is absent; hasTransImage tests exactly this.
     */
    private Image transImage_;

    /**
     * <pre>
     * 译后图片
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
     */
    public boolean hasTransImage() {
        return transImage_ != null;
    }

    /**
     * <pre>
     * 译后图片
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
     */
    public Image getTransImage() {
        // An absent image reads as Image's default instance, never as null, so hasTransImage is
        // the way to tell an absent image from an empty one.
        return transImage_ == null ? Image.getDefaultInstance() : transImage_;
    }

    /**
     * <pre>
     * 译后图片
     * </pre>
     *
     * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
     */
    public ImageOrBuilder getTransImageOrBuilder() {
        // Delegates to getTransImage, so an absent image also yields Image's default instance
        // here.
        return getTransImage();
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 0 means false and 1 means true.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There are no required fields to check, so the first call stores 1 and every call returns
        // true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields are written in ascending field number, and each annotation is written as its own
        // length-delimited field 1 entry.
        for (int i = 0; i < textAnnotations_.size(); i++) {
            output.writeMessage(1, textAnnotations_.get(i));
        }
        // Proto3 leaves default values off the wire, so direction 0 (ID_ROTATE_UNDEFINED) is not
        // written; a reader restores 0 when the field is missing.
        if (direction_ != ImageDirection.ID_ROTATE_UNDEFINED.getNumber()) {
            output.writeEnum(2, direction_);
        }
        if (transImage_ != null) {
            // getTransImage returns transImage_ itself here, because the null case was excluded
            // just above.
            output.writeMessage(3, getTransImage());
        }
        // Unknown fields go last, so unrecognised data is passed through unchanged.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until the size is first computed; the message does not change
        // after it is built, so the cached size stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        // Must apply the same inclusion rules as writeTo, field by field, or the length prefixes
        // written for enclosing messages would not match the bytes.
        size = 0;
        for (int i = 0; i < textAnnotations_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(1, textAnnotations_.get(i));
        }
        if (direction_ != ImageDirection.ID_ROTATE_UNDEFINED.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(2, direction_);
        }
        // An absent image adds nothing, matching writeTo. A present but empty image still costs 2
        // bytes: 1 for tag 26 and 1 for the length 0.
        if (transImage_ != null) {
            size += CodedOutputStream
                    .computeMessageSize(3, getTransImage());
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
        // An object that is not a TranslateImageResponse falls back to the superclass comparison
        // instead of returning false directly.
        if (!(obj instanceof TranslateImageResponse)) {
            return super.equals(obj);
        }
        TranslateImageResponse other = (TranslateImageResponse) obj;

        boolean result = true;
        result = result && getTextAnnotationsList()
                .equals(other.getTextAnnotationsList());
        // Raw numbers are compared, so two unrecognised directions are equal only when their
        // numbers match.
        result = result && direction_ == other.direction_;
        // Presence is compared first, so an absent image differs from a present default image.
        result = result && (hasTransImage() == other.hasTransImage());
        if (hasTransImage()) {
            result = result && getTransImage()
                    .equals(other.getTransImage());
        }
        // Unknown fields count too: two messages with the same known fields but different
        // unrecognised data are not equal.
        result = result && unknownFields.equals(other.unknownFields);
        return result;
    }

    @Override
    public int hashCode() {
        // A memoizedHashCode of 0 marks the hash as not yet computed.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Each field contributes its field number and then its value with different multipliers,
        // so equal values in different fields hash differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        // Annotations and the image contribute only when present, while the direction is mixed in
        // even when it is 0.
        if (getTextAnnotationsCount() > 0) {
            hash = (37 * hash) + TEXT_ANNOTATIONS_FIELD_NUMBER;
            hash = (53 * hash) + getTextAnnotationsList().hashCode();
        }
        hash = (37 * hash) + DIRECTION_FIELD_NUMBER;
        hash = (53 * hash) + direction_;
        if (hasTransImage()) {
            hash = (37 * hash) + TRANS_IMAGE_FIELD_NUMBER;
            hash = (53 * hash) + getTransImage().hashCode();
        }
        // Unknown fields are mixed in last, matching equals, which also compares them.
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static TranslateImageResponse parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        // Each parseFrom overload hands the input to PARSER, which runs the stream constructor and
        // then checks isInitialized; this message has no required fields, so that check never
        // rejects a parse.
        return PARSER.parseFrom(data);
    }

    public static TranslateImageResponse parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TranslateImageResponse parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TranslateImageResponse parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TranslateImageResponse parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static TranslateImageResponse parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static TranslateImageResponse parseFrom(InputStream input)
            throws IOException {
        // The InputStream variants go through parseWithIOException, so an IOException from the
        // stream reaches the caller as an IOException instead of being wrapped.
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static TranslateImageResponse parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static TranslateImageResponse parseDelimitedFrom(InputStream input)
            throws IOException {
        // Delimited parsing first reads a varint length prefix and then exactly that many bytes,
        // so several messages can be read one after another from the same stream.
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static TranslateImageResponse parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * The CodedInputStream variants read from the caller's stream as it stands, so parsing begins
     * at its current position.
     */
    public static TranslateImageResponse parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static TranslateImageResponse parseFrom(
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
        // The default instance's toBuilder yields a fresh, empty Builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(TranslateImageResponse prototype) {
        // Copies every set field of prototype into a new Builder through mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // Merging the default instance would add nothing, so it gets a plain new Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        // A builder with a parent reports its changes to that parent; this is used when the
        // message is edited as a nested field of another builder.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * <pre>
     * =========================================================================
     * 图片翻译
     * =========================================================================
     * </pre>
     *
     * Protobuf type {@code com.evrovan.speech.mt.v1.TranslateImageResponse}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:com.evrovan.speech.mt.v1.TranslateImageResponse)
            TranslateImageResponseOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return MTProto.internal_static_sogou_speech_mt_v1_TranslateImageResponse_descriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return MTProto.internal_static_sogou_speech_mt_v1_TranslateImageResponse_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            TranslateImageResponse.class, Builder.class);
        }

        // Construct using com.evrovan.speech.mt.v1.TranslateImageResponse.newBuilder()
        private Builder() {
            // Both constructors end here, so the alwaysUseFieldBuilders setting applies however
            // the builder is made.
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // When the GeneratedMessageV3 flag alwaysUseFieldBuilders is set, the repeated field
            // starts in field-builder mode at once instead of plain list mode.
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getTextAnnotationsFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            // super.clear resets the unknown fields; each field is then reset in whichever mode it
            // is currently in.
            super.clear();
            // In list mode the shared empty list is restored and the ownership bit cleared, so the
            // next add first copies into a new ArrayList.
            if (textAnnotationsBuilder_ == null) {
                textAnnotations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
            } else {
                textAnnotationsBuilder_.clear();
            }
            // 0 is ID_ROTATE_UNDEFINED, the default that writeTo leaves out.
            direction_ = 0;

            // The image field builder is dropped, not cleared, so the field returns to plain mode
            // and reads as absent.
            if (transImageBuilder_ == null) {
                transImage_ = null;
            } else {
                transImage_ = null;
                transImageBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return MTProto.internal_static_sogou_speech_mt_v1_TranslateImageResponse_descriptor;
        }

        @Override
        public TranslateImageResponse getDefaultInstanceForType() {
            return TranslateImageResponse.getDefaultInstance();
        }

        @Override
        public TranslateImageResponse build() {
            TranslateImageResponse result = buildPartial();
            // The message's isInitialized returns true in every case, so build never throws for
            // this type.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public TranslateImageResponse buildPartial() {
            // The new message starts empty; each field is copied in below from whichever mode the
            // builder holds it in.
            TranslateImageResponse result = new TranslateImageResponse(this);
            int from_bitField0_ = bitField0_;
            if (textAnnotationsBuilder_ == null) {
                // An owned list is sealed and the builder gives up ownership, so the builder and
                // the message can share it. The next edit in the builder copies the list through
                // ensureTextAnnotationsIsMutable, which leaves the message unchanged.
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    textAnnotations_ = Collections.unmodifiableList(textAnnotations_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.textAnnotations_ = textAnnotations_;
            } else {
                // In field-builder mode the repeated builder assembles the element list for the
                // message.
                result.textAnnotations_ = textAnnotationsBuilder_.build();
            }
            // The raw direction number is copied as it is, unrecognised numbers included.
            result.direction_ = direction_;
            if (transImageBuilder_ == null) {
                result.transImage_ = transImage_;
            } else {
                // Any state held in the nested image builder is built into a message at this
                // point, and that message is what the result keeps.
                result.transImage_ = transImageBuilder_.build();
            }
            result.bitField0_ = 0;
            // Marks this builder clean, so a later change notifies its parent again.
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
            // Messages of this exact type take the field-by-field path below; any other Message is
            // merged reflectively by the superclass.
            if (other instanceof TranslateImageResponse) {
                return mergeFrom((TranslateImageResponse) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Merges by protobuf rules: annotations are appended, the direction is taken only when
         * non-zero, the image is merged recursively and the unknown fields are combined; this
         * builder's other values stay as they are.
         */
        public Builder mergeFrom(TranslateImageResponse other) {
            // Merging the default instance changes nothing, so it returns early.
            if (other == TranslateImageResponse.getDefaultInstance())
                return this;
            if (textAnnotationsBuilder_ == null) {
                if (!other.textAnnotations_.isEmpty()) {
                    // A builder with no annotations yet adopts the other message's list without
                    // copying it and clears the ownership bit, so a later edit copies the list
                    // first and the other message is not modified.
                    if (textAnnotations_.isEmpty()) {
                        textAnnotations_ = other.textAnnotations_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        // Otherwise the list is made private and the other elements are appended
                        // after the current ones; for example, 2 existing elements plus 3 merged
                        // ones give 5, in that order.
                        ensureTextAnnotationsIsMutable();
                        textAnnotations_.addAll(other.textAnnotations_);
                    }
                    onChanged();
                }
            } else {
                if (!other.textAnnotations_.isEmpty()) {
                    // An empty field builder is thrown away and the other list adopted as in list
                    // mode; a field builder is recreated only when alwaysUseFieldBuilders requires
                    // one.
                    if (textAnnotationsBuilder_.isEmpty()) {
                        textAnnotationsBuilder_.dispose();
                        textAnnotationsBuilder_ = null;
                        textAnnotations_ = other.textAnnotations_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        textAnnotationsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getTextAnnotationsFieldBuilder() : null;
                    } else {
                        textAnnotationsBuilder_.addAllMessages(other.textAnnotations_);
                    }
                }
            }
            // Only a non-zero direction overrides, because 0 is also what an unset proto3 field
            // reads as; merging a message whose direction is 0 leaves this builder's value as it
            // was.
            if (other.direction_ != 0) {
                setDirectionValue(other.getDirectionValue());
            }
            // A present image is merged into the current one field by field, not substituted for
            // it.
            if (other.hasTransImage()) {
                mergeTransImage(other.getTransImage());
            }
            // The unknown fields of both are combined.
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
            // If parsing fails, the partly parsed message is still merged in the finally block
            // before the exception is rethrown, so the builder keeps everything read up to the
            // error.
            TranslateImageResponse parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (TranslateImageResponse) e.getUnfinishedMessage();
                // unwrapIOException returns the underlying IOException when the parse error only
                // wrapped one, so callers see the original stream error.
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Bit 0x1 set means textAnnotations_ is a private ArrayList this builder may modify. Clear
         * means it may be shared, as the empty list or another message's list, and must be copied
         * before any change.
         */
        private int bitField0_;

        private List<EntityAnnotation> textAnnotations_ =
                Collections.emptyList();

        /**
         * Copy-on-write step called first by every list-mode mutator. For example, after
         * buildPartial the bit is clear, so the next add copies the sealed list into a new
         * ArrayList and the built message keeps its own elements.
         */
        private void ensureTextAnnotationsIsMutable() {
            if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                textAnnotations_ = new ArrayList<EntityAnnotation>(textAnnotations_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null while in list mode; once created it holds the elements, and textAnnotations_ is set
         * to null.
         */
        private RepeatedFieldBuilderV3<
                EntityAnnotation, EntityAnnotation.Builder, EntityAnnotationOrBuilder> textAnnotationsBuilder_;

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public List<EntityAnnotation> getTextAnnotationsList() {
            if (textAnnotationsBuilder_ == null) {
                // Returned as an unmodifiable view, so callers cannot bypass the mutators and the
                // change notifications they send.
                return Collections.unmodifiableList(textAnnotations_);
            } else {
                return textAnnotationsBuilder_.getMessageList();
            }
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public int getTextAnnotationsCount() {
            // Reads from whichever mode holds the elements; the same split appears in the
            // accessors that follow.
            if (textAnnotationsBuilder_ == null) {
                return textAnnotations_.size();
            } else {
                return textAnnotationsBuilder_.getCount();
            }
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public EntityAnnotation getTextAnnotations(int index) {
            if (textAnnotationsBuilder_ == null) {
                return textAnnotations_.get(index);
            } else {
                return textAnnotationsBuilder_.getMessage(index);
            }
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder setTextAnnotations(
                int index, EntityAnnotation value) {
            if (textAnnotationsBuilder_ == null) {
                // In list mode a null value is rejected before the list is touched.
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTextAnnotationsIsMutable();
                textAnnotations_.set(index, value);
                onChanged();
            } else {
                textAnnotationsBuilder_.setMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder setTextAnnotations(
                int index, EntityAnnotation.Builder builderForValue) {
            if (textAnnotationsBuilder_ == null) {
                ensureTextAnnotationsIsMutable();
                // builderForValue is built at once; later edits to that builder do not reach the
                // stored element.
                textAnnotations_.set(index, builderForValue.build());
                onChanged();
            } else {
                textAnnotationsBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder addTextAnnotations(EntityAnnotation value) {
            // Appends at the end; in field-builder mode the repeated builder does the adding and
            // the change reporting.
            if (textAnnotationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTextAnnotationsIsMutable();
                textAnnotations_.add(value);
                onChanged();
            } else {
                textAnnotationsBuilder_.addMessage(value);
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder addTextAnnotations(
                int index, EntityAnnotation value) {
            // Inserts at index and shifts later elements right; as with List.add, index may equal
            // the count, which appends.
            if (textAnnotationsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureTextAnnotationsIsMutable();
                textAnnotations_.add(index, value);
                onChanged();
            } else {
                textAnnotationsBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder addTextAnnotations(
                EntityAnnotation.Builder builderForValue) {
            if (textAnnotationsBuilder_ == null) {
                ensureTextAnnotationsIsMutable();
                textAnnotations_.add(builderForValue.build());
                onChanged();
            } else {
                textAnnotationsBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder addTextAnnotations(
                int index, EntityAnnotation.Builder builderForValue) {
            if (textAnnotationsBuilder_ == null) {
                ensureTextAnnotationsIsMutable();
                textAnnotations_.add(index, builderForValue.build());
                onChanged();
            } else {
                textAnnotationsBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder addAllTextAnnotations(
                Iterable<? extends EntityAnnotation> values) {
            if (textAnnotationsBuilder_ == null) {
                ensureTextAnnotationsIsMutable();
                // AbstractMessageLite.Builder.addAll appends the values to the list, which is now
                // private.
                AbstractMessageLite.Builder.addAll(
                        values, textAnnotations_);
                onChanged();
            } else {
                textAnnotationsBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder clearTextAnnotations() {
            if (textAnnotationsBuilder_ == null) {
                // Restoring the shared empty list, instead of clearing the old one, leaves
                // untouched any message built earlier that shares the old list.
                textAnnotations_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                textAnnotationsBuilder_.clear();
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public Builder removeTextAnnotations(int index) {
            if (textAnnotationsBuilder_ == null) {
                ensureTextAnnotationsIsMutable();
                // Removing still needs the private copy first, since the current list may be
                // shared with a built message.
                textAnnotations_.remove(index);
                onChanged();
            } else {
                textAnnotationsBuilder_.remove(index);
            }
            return this;
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public EntityAnnotation.Builder getTextAnnotationsBuilder(
                int index) {
            // Asking for an element builder switches the field into field-builder mode for the
            // rest of this builder's life.
            return getTextAnnotationsFieldBuilder().getBuilder(index);
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public EntityAnnotationOrBuilder getTextAnnotationsOrBuilder(
                int index) {
            // Returns the stored message in list mode or a view from the field builder, without
            // switching modes.
            if (textAnnotationsBuilder_ == null) {
                return textAnnotations_.get(index);
            } else {
                return textAnnotationsBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public List<? extends EntityAnnotationOrBuilder>
        getTextAnnotationsOrBuilderList() {
            if (textAnnotationsBuilder_ != null) {
                return textAnnotationsBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(textAnnotations_);
            }
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public EntityAnnotation.Builder addTextAnnotationsBuilder() {
            // Appends a new default EntityAnnotation and returns its builder; edits made through
            // that builder show up in this builder's list.
            return getTextAnnotationsFieldBuilder().addBuilder(
                    EntityAnnotation.getDefaultInstance());
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public EntityAnnotation.Builder addTextAnnotationsBuilder(
                int index) {
            return getTextAnnotationsFieldBuilder().addBuilder(
                    index, EntityAnnotation.getDefaultInstance());
        }

        /**
         * <pre>
         * 图片文字内容
         * </pre>
         *
         * <code>repeated .sogou.speech.mt.v1.EntityAnnotation text_annotations = 1;</code>
         */
        public List<EntityAnnotation.Builder>
        getTextAnnotationsBuilderList() {
            // Forces field-builder mode and returns a list of per-element builders.
            return getTextAnnotationsFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                EntityAnnotation, EntityAnnotation.Builder, EntityAnnotationOrBuilder>
        getTextAnnotationsFieldBuilder() {
            if (textAnnotationsBuilder_ == null) {
                // The field builder takes over the current elements together with the ownership
                // flag, so it knows whether it may modify that list or must copy it first.
                textAnnotationsBuilder_ = new RepeatedFieldBuilderV3<
                        EntityAnnotation, EntityAnnotation.Builder, EntityAnnotationOrBuilder>(
                        textAnnotations_,
                        ((bitField0_ & 0x00000001) == 0x00000001),
                        getParentForChildren(),
                        isClean());
                // Nulling the list leaves the field builder as the only holder of the elements;
                // every accessor checks textAnnotationsBuilder_ first.
                textAnnotations_ = null;
            }
            return textAnnotationsBuilder_;
        }

        /**
         * Raw ImageDirection number; 0 is ID_ROTATE_UNDEFINED.
         */
        private int direction_ = 0;

        /**
         * <pre>
         * 图片方向
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
         */
        public int getDirectionValue() {
            return direction_;
        }

        /**
         * <pre>
         * 图片方向
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
         */
        public Builder setDirectionValue(int value) {
            // Accepts any int, including numbers ImageDirection does not list; such numbers are
            // kept and written out as given.
            direction_ = value;
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 图片方向
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
         */
        public ImageDirection getDirection() {
            @SuppressWarnings("deprecation")
            ImageDirection result = ImageDirection.valueOf(direction_);
            return result == null ? ImageDirection.UNRECOGNIZED : result;
        }

        /**
         * <pre>
         * 图片方向
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
         */
        public Builder setDirection(ImageDirection value) {
            // A null value is rejected here, and UNRECOGNIZED also fails because its getNumber
            // throws IllegalArgumentException.
            if (value == null) {
                throw new NullPointerException();
            }

            // Stores the number rather than the constant, matching the raw field of the message.
            direction_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * <pre>
         * 图片方向
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.ImageDirection direction = 2;</code>
         */
        public Builder clearDirection() {

            // Returns the direction to 0, the default that writeTo leaves out.
            direction_ = 0;
            onChanged();
            return this;
        }

        /**
         * Plain-mode image value, null when absent; it is also null while transImageBuilder_ is in
         * use.
         */
        private Image transImage_;
        private SingleFieldBuilderV3<
                Image, Image.Builder, ImageOrBuilder> transImageBuilder_;

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public boolean hasTransImage() {
            // The field counts as present while a field builder exists, so calling
            // getTransImageBuilder alone makes it present.
            return transImageBuilder_ != null || transImage_ != null;
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public Image getTransImage() {
            // An absent image reads as Image's default instance; in field-builder mode the nested
            // builder supplies the current message.
            if (transImageBuilder_ == null) {
                return transImage_ == null ? Image.getDefaultInstance() : transImage_;
            } else {
                return transImageBuilder_.getMessage();
            }
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public Builder setTransImage(Image value) {
            // In plain mode a null value is rejected before it is stored; the value replaces any
            // image already set.
            if (transImageBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                transImage_ = value;
                onChanged();
            } else {
                transImageBuilder_.setMessage(value);
            }

            return this;
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public Builder setTransImage(
                Image.Builder builderForValue) {
            if (transImageBuilder_ == null) {
                // builderForValue is built at once; later edits to it are not seen by this
                // builder.
                transImage_ = builderForValue.build();
                onChanged();
            } else {
                transImageBuilder_.setMessage(builderForValue.build());
            }

            return this;
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public Builder mergeTransImage(Image value) {
            if (transImageBuilder_ == null) {
                // An existing image is combined with value through a fresh Image builder, so the
                // fields set in value override and the rest are kept; with no existing image,
                // value is stored as given.
                if (transImage_ != null) {
                    transImage_ =
                            Image.newBuilder(transImage_).mergeFrom(value).buildPartial();
                } else {
                    transImage_ = value;
                }
                onChanged();
            } else {
                transImageBuilder_.mergeFrom(value);
            }

            return this;
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public Builder clearTransImage() {
            if (transImageBuilder_ == null) {
                transImage_ = null;
                onChanged();
            } else {
                // Dropping the field builder returns the field to plain mode with nothing set.
                transImage_ = null;
                transImageBuilder_ = null;
            }

            return this;
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public Image.Builder getTransImageBuilder() {

            // onChanged is called first because the field becomes present as soon as the nested
            // builder exists.
            onChanged();
            return getTransImageFieldBuilder().getBuilder();
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        public ImageOrBuilder getTransImageOrBuilder() {
            // Returns a view from the field builder when one exists; otherwise returns the stored
            // image, or the default instance when absent.
            if (transImageBuilder_ != null) {
                return transImageBuilder_.getMessageOrBuilder();
            } else {
                return transImage_ == null ?
                        Image.getDefaultInstance() : transImage_;
            }
        }

        /**
         * <pre>
         * 译后图片
         * </pre>
         *
         * <code>.sogou.speech.mt.v1.Image trans_image = 3;</code>
         */
        private SingleFieldBuilderV3<
                Image, Image.Builder, ImageOrBuilder>
        getTransImageFieldBuilder() {
            if (transImageBuilder_ == null) {
                // Seeds the field builder with the current image, or with Image's default instance
                // when absent; nulling transImage_ then leaves the field builder as the only
                // holder.
                transImageBuilder_ = new SingleFieldBuilderV3<
                        Image, Image.Builder, ImageOrBuilder>(
                        getTransImage(),
                        getParentForChildren(),
                        isClean());
                transImage_ = null;
            }
            return transImageBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            // Uses the proto3 variant of the superclass setter for unknown fields.
            return super.setUnknownFieldsProto3(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:com.evrovan.speech.mt.v1.TranslateImageResponse)
    }

    // @@protoc_insertion_point(class_scope:com.evrovan.speech.mt.v1.TranslateImageResponse)
    private static final TranslateImageResponse DEFAULT_INSTANCE;

    static {
        // Built with the no-argument constructor: no annotations, direction 0 and no image.
        // newBuilder, toBuilder and mergeFrom compare against this one object.
        DEFAULT_INSTANCE = new TranslateImageResponse();
    }

    /**
     * Returns the same shared empty message on every call.
     */
    public static TranslateImageResponse getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<TranslateImageResponse>
            PARSER = new AbstractParser<TranslateImageResponse>() {
        @Override
        public TranslateImageResponse parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each call builds a new message directly from the stream; the AbstractParser methods
            // that wrap this one add the initialization check and the input-type adapters.
            return new TranslateImageResponse(input, extensionRegistry);
        }
    };

    /**
     * This is the same PARSER instance that the parseFrom methods use.
     */
    public static Parser<TranslateImageResponse> parser() {
        return PARSER;
    }

    @Override
    public Parser<TranslateImageResponse> getParserForType() {
        return PARSER;
    }

    @Override
    public TranslateImageResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * <pre>
     * 图片方向
     * </pre>
     * <p>
     * Protobuf enum {@code sogou.speech.mt.v1.ImageDirection}
     */
    public enum ImageDirection
            implements ProtocolMessageEnum {
        /**
         * <code>ID_ROTATE_UNDEFINED = 0;</code>
         */
        ID_ROTATE_UNDEFINED(0),
        /**
         * <code>ID_ROTATE_0 = 1;</code>
         */
        ID_ROTATE_0(1),
        /**
         * <code>ID_ROTATE_90 = 2;</code>
         */
        ID_ROTATE_90(2),
        /**
         * <code>ID_ROTATE_180 = 3;</code>
         */
        ID_ROTATE_180(3),
        /**
         * <code>ID_ROTATE_270 = 4;</code>
         */
        ID_ROTATE_270(4),
        /**
         * Stands for any wire number not listed above; it has no number of its own, and getNumber
         * refuses it.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>ID_ROTATE_UNDEFINED = 0;</code>
         */
        public static final int ID_ROTATE_UNDEFINED_VALUE = 0;
        /**
         * <code>ID_ROTATE_0 = 1;</code>
         */
        public static final int ID_ROTATE_0_VALUE = 1;
        /**
         * <code>ID_ROTATE_90 = 2;</code>
         */
        public static final int ID_ROTATE_90_VALUE = 2;
        /**
         * <code>ID_ROTATE_180 = 3;</code>
         */
        public static final int ID_ROTATE_180_VALUE = 3;
        /**
         * <code>ID_ROTATE_270 = 4;</code>
         */
        public static final int ID_ROTATE_270_VALUE = 4;


        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so asking for one throws instead of returning -1.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static ImageDirection valueOf(int value) {
            // Gives the same mapping as forNumber, null result included.
            return forNumber(value);
        }

        public static ImageDirection forNumber(int value) {
            switch (value) {
                case 0:
                    return ID_ROTATE_UNDEFINED;
                case 1:
                    return ID_ROTATE_0;
                case 2:
                    return ID_ROTATE_90;
                case 3:
                    return ID_ROTATE_180;
                case 4:
                    return ID_ROTATE_270;
                // Unlisted numbers give null, not UNRECOGNIZED; callers such as getDirection make
                // that replacement themselves.
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<ImageDirection>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Lookup table that generic protobuf code uses to turn a wire number into a constant
         * through forNumber.
         */
        private static final Internal.EnumLiteMap<
                ImageDirection> internalValueMap =
                new Internal.EnumLiteMap<ImageDirection>() {
                    @Override
                    public ImageDirection findValueByNumber(int number) {
                        return ImageDirection.forNumber(number);
                    }
                };

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            // Uses the ordinal as the index, so it relies on the declaration order matching the
            // order of values in the descriptor.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // ImageDirection is the first enum type declared inside the TranslateImageResponse
            // descriptor.
            return TranslateImageResponse.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached because values() returns a new array on every call.
         */
        private static final ImageDirection[] VALUES = values();

        public static ImageDirection valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // A descriptor that belongs to another enum type is refused.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Index -1 marks a descriptor for an unknown value, which maps to UNRECOGNIZED.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            return VALUES[desc.getIndex()];
        }

        /**
         * The wire number given in the constant declarations above; it is -1 only for
         * UNRECOGNIZED.
         */
        private final int value;

        private ImageDirection(int value) {
            this.value = value;
        }

        // @@protoc_insertion_point(enum_scope:sogou.speech.mt.v1.ImageDirection)
    }

}
