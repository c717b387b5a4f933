/*
 * Wraps a single optional string, app_key, in an immutable Wire protobuf message, and a nested
 * adapter converts it to and from protobuf bytes. A builder gathers the field and any unknown
 * fields, and decode fills that same builder before calling build. Unrecognized tags are kept as
 * raw bytes and re-emitted after tag 1 on encode.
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

public final class BeaconInfraConfig extends Message<BeaconInfraConfig, BeaconInfraConfig.BeaconInfraConfigBuilder> {
    /**
     * The message instances and ControlData's encoder both use this single adapter.
     */
    public static final ProtoAdapter<BeaconInfraConfig> ADAPTER = new BeaconInfraConfigAdapter();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String app_key;

    /**
     * The constructor stores unknownFields as encoded bytes, which equals, hashCode and encode all
     * read back.
     */
    public BeaconInfraConfig(String app_key, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.app_key = app_key;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof BeaconInfraConfig)) return false;
        BeaconInfraConfig o = (BeaconInfraConfig) other;
        // Equality also compares the retained unknown bytes, not just app_key.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(app_key, o.app_key);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily and cached in the inherited field. A zero result looks
        // uncomputed, so it is rebuilt on each call.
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
        // The leading ", " of the first field becomes "BeaconInfraConfig{"; with app_key null,
        // this yields BeaconInfraConfig{}.
        return builder.replace(0, 2, "BeaconInfraConfig{").append('}').toString();
    }

    @Override
    public BeaconInfraConfigBuilder newBuilder() {
        BeaconInfraConfigBuilder builder = new BeaconInfraConfigBuilder();
        builder.app_key = app_key;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class BeaconInfraConfigBuilder extends Message.Builder<BeaconInfraConfig, BeaconInfraConfigBuilder> {
        public String app_key;

        public BeaconInfraConfigBuilder() {
        }

        public BeaconInfraConfigBuilder setAppKey(String app_key) {
            this.app_key = app_key;
            return this;
        }

        @Override
        public BeaconInfraConfig build() {
            // An unset app_key produces a message whose app_key is null.
            return new BeaconInfraConfig(app_key, super.buildUnknownFields());
        }
    }

    public static final class BeaconInfraConfigAdapter extends ProtoAdapter<BeaconInfraConfig> {
        public BeaconInfraConfigAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, BeaconInfraConfig.class);
        }

        @Override
        public int encodedSize(BeaconInfraConfig value) {
            // The size is the tag-1 key, the length prefix and the UTF-8 bytes of app_key, plus
            // the unknown bytes. For example, "key" costs 1 + 1 + 3 = 5 bytes.
            return (value.app_key != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.app_key) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, BeaconInfraConfig value) throws IOException {
            if (value.app_key != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.app_key);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BeaconInfraConfig redact(BeaconInfraConfig value) {
            // Redaction keeps app_key and removes only the unknown-field bytes.
            return value.newBuilder().clearUnknownFields().build();
        }

        @Override
        public BeaconInfraConfig decode(ProtoReader reader) throws IOException {
            BeaconInfraConfigBuilder builder = new BeaconInfraConfigBuilder();
            long token = reader.beginMessage();
            // The loop ends when nextTag gives -1. A repeated tag 1 overwrites the earlier value.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.app_key = ProtoAdapter.STRING.decode(reader); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // An unrecognized tag is decoded raw using its own wire encoding and kept,
                        // so encode can write it back.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // The token from beginMessage closes this message's region in the reader.
            reader.endMessage(token);
            return builder.build();
        }
    }
}
