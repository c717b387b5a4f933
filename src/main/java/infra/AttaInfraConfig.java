/*
 * Holds two optional strings, atta_id and atta_token, as an immutable Wire protobuf message and
 * converts it to and from the protobuf wire format. Instances come from the builder, which is
 * filled either by hand through its setters or by the adapter's decode loop; newBuilder copies an
 * instance back into a builder for edits. The nested adapter computes the encoded size and writes
 * tags 1 and 2 only when they are set. It also keeps any unrecognized tags as raw unknown-field
 * bytes, so they are written back unchanged after the known fields.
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

public final class AttaInfraConfig extends Message<AttaInfraConfig, AttaInfraConfig.AttaInfraConfigBuilder> {
    /**
     * One shared codec instance is passed to the superclass constructor, so every message carries
     * the adapter that encodes it.
     */
    public static final ProtoAdapter<AttaInfraConfig> ADAPTER = new AttaInfraConfigAdapter();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String atta_id;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String atta_token;

    /**
     * unknownFields is already-encoded bytes; build passes in the builder's accumulated bytes, so
     * a decoded message keeps the tags it did not recognize.
     */
    public AttaInfraConfig(String atta_id, String atta_token, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.atta_id = atta_id;
        this.atta_token = atta_token;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AttaInfraConfig)) return false;
        AttaInfraConfig o = (AttaInfraConfig) other;
        // Unknown-field bytes take part in equality, so two messages with the same id and token
        // but different retained unknown tags are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(atta_id, o.atta_id)
                && Internal.equals(atta_token, o.atta_token);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, where 0 means not yet computed; a hash that
        // really works out to 0 is therefore recomputed on every call.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (atta_id != null ? atta_id.hashCode() : 0);
            result = result * 37 + (atta_token != null ? atta_token.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (atta_id != null) builder.append(", atta_id=").append(atta_id);
        if (atta_token != null) builder.append(", atta_token=").append(atta_token);
        // Each set field adds a leading comma and space, and replacing the first two characters
        // turns that into the opening brace. With no fields set, the builder is empty and the
        // result is AttaInfraConfig{}.
        return builder.replace(0, 2, "AttaInfraConfig{").append('}').toString();
    }

    @Override
    public AttaInfraConfigBuilder newBuilder() {
        AttaInfraConfigBuilder builder = new AttaInfraConfigBuilder();
        // Fields and unknown bytes are copied into a fresh builder, so edits produce a new message
        // and leave this one unchanged.
        builder.atta_id = atta_id;
        builder.atta_token = atta_token;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class AttaInfraConfigBuilder extends Message.Builder<AttaInfraConfig, AttaInfraConfigBuilder> {
        public String atta_id;

        public String atta_token;

        public AttaInfraConfigBuilder() {
        }

        public AttaInfraConfigBuilder setAttaId(String atta_id) {
            this.atta_id = atta_id;
            return this;
        }

        public AttaInfraConfigBuilder setAttaToken(String atta_token) {
            this.atta_token = atta_token;
            return this;
        }

        @Override
        public AttaInfraConfig build() {
            // Any field left unset stays null; no default value is filled in here.
            return new AttaInfraConfig(atta_id, atta_token, super.buildUnknownFields());
        }
    }

    public static final class AttaInfraConfigAdapter extends ProtoAdapter<AttaInfraConfig> {
        public AttaInfraConfigAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, AttaInfraConfig.class);
        }

        @Override
        public int encodedSize(AttaInfraConfig value) {
            // Counts the key byte, the length prefix and the UTF-8 bytes for each non-null string.
            // For example, atta_id "ab" alone costs 1 + 1 + 2 = 4 bytes, plus the raw unknown
            // bytes.
            return (value.atta_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.atta_id) : 0)
                    + (value.atta_token != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.atta_token) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, AttaInfraConfig value) throws IOException {
            if (value.atta_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.atta_id);
            if (value.atta_token != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.atta_token);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public AttaInfraConfig redact(AttaInfraConfig value) {
            // Only the unknown fields are dropped; both strings, including the token, stay in the
            // redacted copy.
            return value.newBuilder().clearUnknownFields().build();
        }

        @Override
        public AttaInfraConfig decode(ProtoReader reader) throws IOException {
            AttaInfraConfigBuilder builder = new AttaInfraConfigBuilder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bounds. If a tag appears twice, the
            // later value wins because the builder field is overwritten.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.atta_id = ProtoAdapter.STRING.decode(reader); break;
                    case 2: builder.atta_token = ProtoAdapter.STRING.decode(reader); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Tags other than 1 and 2 are read with their own wire encoding and stored
                        // in the builder, which lets them survive a decode and re-encode round
                        // trip.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // endMessage must get the token returned by beginMessage so the reader leaves this
            // message's length-delimited region.
            reader.endMessage(token);
            return builder.build();
        }
    }
}
