/*
 * Stores one optional app_key string in an immutable Wire protobuf message, and its nested adapter
 * handles size, encoding and decoding. Messages are produced by the builder, which decode fills
 * directly. Any unrecognized tags are collected as raw bytes and written back after tag 1.
 */
package infra;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.FieldEncoding;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class DatongInfraConfig extends Message<DatongInfraConfig, DatongInfraConfig.DatongInfraConfigBuilder> {
    /**
     * The constructor hands this adapter to the superclass, and ControlData uses it to encode tag
     * 5.
     */
    public static final ProtoAdapter<DatongInfraConfig> ADAPTER = new DatongInfraConfigAdapter();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String app_key;

    /**
     * unknownFields holds encoded bytes kept from decoding or copied from a builder.
     */
    public DatongInfraConfig(String app_key, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_key = app_key;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DatongInfraConfig)) return false;
        DatongInfraConfig o = (DatongInfraConfig) other;
        // Two instances are equal only if app_key and the retained unknown bytes both match.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(app_key, o.app_key);
    }

    @Override
    public int hashCode() {
        // 0 in the cached field means not yet computed, so a computed hash of 0 is worked out
        // again on each call.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (app_key != null ? app_key.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (app_key != null) builder.append(", app_key=").append(app_key);
        // replace swaps the leading ", " for the type name and brace; an unset app_key gives
        // DatongInfraConfig{}.
        return builder.replace(0, 2, "DatongInfraConfig{").append('}').toString();
    }

    @Override
    public DatongInfraConfigBuilder newBuilder() {
        DatongInfraConfigBuilder builder = new DatongInfraConfigBuilder();
        builder.app_key = app_key;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class DatongInfraConfigBuilder extends Message.Builder<DatongInfraConfig, DatongInfraConfigBuilder> {
        public String app_key;

        public DatongInfraConfigBuilder() {
        }

        public DatongInfraConfigBuilder setAppKey(String app_key) {
            this.app_key = app_key;
            return this;
        }

        @Override
        public DatongInfraConfig build() {
            // build does not fill any default, so an unset app_key stays null.
            return new DatongInfraConfig(app_key, super.buildUnknownFields());
        }
    }

    public static final class DatongInfraConfigAdapter extends ProtoAdapter<DatongInfraConfig> {
        public DatongInfraConfigAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, DatongInfraConfig.class);
        }

        @Override
        public int encodedSize(DatongInfraConfig value) {
            // An app_key of "id" costs 1 key byte, 1 length byte and 2 data bytes, 4 in total,
            // before the unknown bytes are added.
            return (value.app_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_key) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, DatongInfraConfig value) throws IOException {
            if (value.app_key != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_key);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public DatongInfraConfig redact(DatongInfraConfig value) {
            // The redacted copy has the same app_key and no unknown bytes.
            return value.newBuilder().clearUnknownFields().build();
        }

        @Override
        public DatongInfraConfig decode(ProtoReader reader) throws IOException {
            DatongInfraConfigBuilder builder = new DatongInfraConfigBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up. Repeats of tag 1 overwrite
            // the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.app_key = ProtoAdapter.STRING.decode(reader); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Unrecognized tags are kept with their original encoding so re-encoding
                        // preserves them.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // endMessage needs the matching beginMessage token to close this message's region.
            reader.endMessage(token);
            return builder.build();
        }
    }
}
