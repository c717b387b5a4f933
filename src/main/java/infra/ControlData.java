/*
 * Holds seven optional fields as an immutable Wire protobuf message: two int32 values, a boolean,
 * a ReportInfra enum and three nested config messages. Size calculation, encoding and decoding all
 * run through the nested adapter, which hands the enum to ReportInfra.ADAPTER and each nested
 * config to that type's own ADAPTER. A field is written only when it is non-null. Unrecognized
 * tags, and enum numbers that ReportInfra cannot map, are kept as unknown-field bytes and written
 * after the known fields, so a decode and re-encode round trip keeps them.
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

public final class ControlData extends Message<ControlData, ControlData.ControlDataBuilder> {
    /**
     * Instances pass this shared adapter to the superclass, and the adapter is what encode and
     * decode use for the whole message.
     */
    public static final ProtoAdapter<ControlData> ADAPTER = new ControlDataAdapter();

    private static final long serialVersionUID = 0L;

    /**
     * These are the proto default values for the scalar and enum fields. Decode and build do not
     * apply them, so a missing field stays null rather than taking these values.
     */
    public static final Integer DEFAULT_REFRESH_DURATION = 0;

    public static final Boolean DEFAULT_ENABLE_REPORT = false;

    public static final ReportInfra DEFAULT_REPORT_INFRA = ReportInfra.REPORT_INFRA_UNSPECIFIED;

    public static final Integer DEFAULT_REPORT_TIME_INTERVAL = 0;

    @WireField(
            tag = 1,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer refresh_duration;

    @WireField(
            tag = 2,
            adapter = "com.squareup.wire.ProtoAdapter#BOOL"
    )
    public final Boolean enable_report;

    @WireField(
            tag = 3,
            adapter = "com.tencent.tab.exp.sdk.pbdata.ReportInfra#ADAPTER"
    )
    public final ReportInfra report_infra;

    /**
     * Tags 4, 5 and 6 are nested messages; each is stored as a whole object, so its own unknown
     * fields travel with it.
     */
    @WireField(
            tag = 4,
            adapter = "com.tencent.tab.exp.sdk.pbdata.AttaInfraConfig#ADAPTER"
    )
    public final AttaInfraConfig atta_infra_config;

    @WireField(
            tag = 5,
            adapter = "com.tencent.tab.exp.sdk.pbdata.DatongInfraConfig#ADAPTER"
    )
    public final DatongInfraConfig datong_infra_config;

    @WireField(
            tag = 6,
            adapter = "com.tencent.tab.exp.sdk.pbdata.BeaconInfraConfig#ADAPTER"
    )
    public final BeaconInfraConfig beacon_infra_config;

    @WireField(
            tag = 7,
            adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer report_time_interval;

    /**
     * Arguments are stored as given, and null means the field is absent; no range or default is
     * applied.
     */
    public ControlData(Integer refresh_duration, Boolean enable_report, ReportInfra report_infra, AttaInfraConfig atta_infra_config, DatongInfraConfig datong_infra_config, BeaconInfraConfig beacon_infra_config, Integer report_time_interval, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.refresh_duration = refresh_duration;
        this.enable_report = enable_report;
        this.report_infra = report_infra;
        this.atta_infra_config = atta_infra_config;
        this.datong_infra_config = datong_infra_config;
        this.beacon_infra_config = beacon_infra_config;
        this.report_time_interval = report_time_interval;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ControlData)) return false;
        ControlData o = (ControlData) other;
        // Nested configs are compared with their own equals, so their unknown bytes also affect
        // whether two ControlData values are equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(refresh_duration, o.refresh_duration)
                && Internal.equals(enable_report, o.enable_report)
                && Internal.equals(report_infra, o.report_infra)
                && Internal.equals(atta_infra_config, o.atta_infra_config)
                && Internal.equals(datong_infra_config, o.datong_infra_config)
                && Internal.equals(beacon_infra_config, o.beacon_infra_config)
                && Internal.equals(report_time_interval, o.report_time_interval);
    }

    @Override
    public int hashCode() {
        // The hash folds in the unknown bytes and then the seven fields in tag order with
        // multiplier 37, caching the result in the inherited field. A true result of 0 is
        // recomputed each time.
        int result = super.hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (refresh_duration != null ? refresh_duration.hashCode() : 0);
            result = result * 37 + (enable_report != null ? enable_report.hashCode() : 0);
            result = result * 37 + (report_infra != null ? report_infra.hashCode() : 0);
            result = result * 37 + (atta_infra_config != null ? atta_infra_config.hashCode() : 0);
            result = result * 37 + (datong_infra_config != null ? datong_infra_config.hashCode() : 0);
            result = result * 37 + (beacon_infra_config != null ? beacon_infra_config.hashCode() : 0);
            result = result * 37 + (report_time_interval != null ? report_time_interval.hashCode() : 0);
            super.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (refresh_duration != null) builder.append(", refresh_duration=").append(refresh_duration);
        if (enable_report != null) builder.append(", enable_report=").append(enable_report);
        if (report_infra != null) builder.append(", report_infra=").append(report_infra);
        if (atta_infra_config != null) builder.append(", atta_infra_config=").append(atta_infra_config);
        if (datong_infra_config != null) builder.append(", datong_infra_config=").append(datong_infra_config);
        if (beacon_infra_config != null) builder.append(", beacon_infra_config=").append(beacon_infra_config);
        if (report_time_interval != null) builder.append(", report_time_interval=").append(report_time_interval);
        // This follows the same pattern as the nested types: the first ", " becomes
        // "ControlData{". Nested configs print through their own toString, for example
        // atta_infra_config=AttaInfraConfig{atta_id=ab}.
        return builder.replace(0, 2, "ControlData{").append('}').toString();
    }

    @Override
    public ControlDataBuilder newBuilder() {
        // The nested config objects are shared with the new builder rather than rebuilt, which
        // works because messages are immutable.
        ControlDataBuilder builder = new ControlDataBuilder();
        builder.refresh_duration = refresh_duration;
        builder.enable_report = enable_report;
        builder.report_infra = report_infra;
        builder.atta_infra_config = atta_infra_config;
        builder.datong_infra_config = datong_infra_config;
        builder.beacon_infra_config = beacon_infra_config;
        builder.report_time_interval = report_time_interval;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Every builder field starts null, and build copies them into the message together with the
     * unknown bytes collected through addUnknownField.
     */
    public static final class ControlDataBuilder extends Message.Builder<ControlData, ControlDataBuilder> {
        public Integer refresh_duration;

        public Boolean enable_report;

        public ReportInfra report_infra;

        public AttaInfraConfig atta_infra_config;

        public DatongInfraConfig datong_infra_config;

        public BeaconInfraConfig beacon_infra_config;

        public Integer report_time_interval;

        public ControlDataBuilder() {
        }

        public ControlDataBuilder setRefreshDuration(Integer refresh_duration) {
            this.refresh_duration = refresh_duration;
            return this;
        }

        public ControlDataBuilder setEnableReport(Boolean enable_report) {
            this.enable_report = enable_report;
            return this;
        }

        public ControlDataBuilder setReportInfra(ReportInfra report_infra) {
            this.report_infra = report_infra;
            return this;
        }

        public ControlDataBuilder setAttaInfraConfig(AttaInfraConfig atta_infra_config) {
            this.atta_infra_config = atta_infra_config;
            return this;
        }

        public ControlDataBuilder setDatongInfraConfig(DatongInfraConfig datong_infra_config) {
            this.datong_infra_config = datong_infra_config;
            return this;
        }

        public ControlDataBuilder setBeaconInfraConfig(BeaconInfraConfig beacon_infra_config) {
            this.beacon_infra_config = beacon_infra_config;
            return this;
        }

        public ControlDataBuilder setReportTimeInterval(Integer report_time_interval) {
            this.report_time_interval = report_time_interval;
            return this;
        }

        @Override
        public ControlData build() {
            // No field is required, so build succeeds even when every field is null.
            return new ControlData(refresh_duration, enable_report, report_infra, atta_infra_config, datong_infra_config, beacon_infra_config, report_time_interval, super.buildUnknownFields());
        }
    }

    public static final class ControlDataAdapter extends ProtoAdapter<ControlData> {
        public ControlDataAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, ControlData.class);
        }

        @Override
        public int encodedSize(ControlData value) {
            // Each set field adds its key plus payload. For example, refresh_duration 300 costs 1
            // + 2 = 3 bytes, enable_report true costs 1 + 1 = 2 bytes, and an atta_infra_config
            // holding atta_id "ab" costs 1 + 1 + 4 = 6 bytes, for 11 in total. A negative int32
            // takes a 10-byte varint.
            return (value.refresh_duration != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.refresh_duration) : 0)
                    + (value.enable_report != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.enable_report) : 0)
                    + (value.report_infra != null ? ReportInfra.ADAPTER.encodedSizeWithTag(3, value.report_infra) : 0)
                    + (value.atta_infra_config != null ? AttaInfraConfig.ADAPTER.encodedSizeWithTag(4, value.atta_infra_config) : 0)
                    + (value.datong_infra_config != null ? DatongInfraConfig.ADAPTER.encodedSizeWithTag(5, value.datong_infra_config) : 0)
                    + (value.beacon_infra_config != null ? BeaconInfraConfig.ADAPTER.encodedSizeWithTag(6, value.beacon_infra_config) : 0)
                    + (value.report_time_interval != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.report_time_interval) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, ControlData value) throws IOException {
            // Known fields are written in tag order from 1 to 7, and the retained unknown bytes
            // always go last. The nested adapters write their own length prefix.
            if (value.refresh_duration != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.refresh_duration);
            if (value.enable_report != null) ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.enable_report);
            if (value.report_infra != null) ReportInfra.ADAPTER.encodeWithTag(writer, 3, value.report_infra);
            if (value.atta_infra_config != null) AttaInfraConfig.ADAPTER.encodeWithTag(writer, 4, value.atta_infra_config);
            if (value.datong_infra_config != null) DatongInfraConfig.ADAPTER.encodeWithTag(writer, 5, value.datong_infra_config);
            if (value.beacon_infra_config != null) BeaconInfraConfig.ADAPTER.encodeWithTag(writer, 6, value.beacon_infra_config);
            if (value.report_time_interval != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.report_time_interval);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public ControlData redact(ControlData value) {
            // Only this message's unknown fields are cleared. The nested configs are reused as
            // they are, so their unknown bytes remain.
            return value.newBuilder().clearUnknownFields().build();
        }

        @Override
        public ControlData decode(ProtoReader reader) throws IOException {
            ControlDataBuilder builder = new ControlDataBuilder();
            long token = reader.beginMessage();
            // The loop runs until nextTag returns -1 at the end of this message. A tag seen twice
            // keeps its later value, and for nested configs the later message replaces the earlier
            // one rather than being merged into it.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.refresh_duration = ProtoAdapter.INT32.decode(reader); break;
                    case 2: builder.enable_report = ProtoAdapter.BOOL.decode(reader); break;
                    // A ReportInfra number that has no matching constant leaves report_infra null.
                    // The raw number is kept under tag 3 and written back on encode.
                    case 3: {
                        try {
                            builder.report_infra = ReportInfra.ADAPTER.decode(reader);
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // an unrecognized enum value is kept as an unknown varint field
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    // Each nested adapter reads its own length-delimited sub-message, including
                    // any unknown tags inside it.
                    case 4: builder.atta_infra_config = AttaInfraConfig.ADAPTER.decode(reader); break;
                    case 5: builder.datong_infra_config = DatongInfraConfig.ADAPTER.decode(reader); break;
                    case 6: builder.beacon_infra_config = BeaconInfraConfig.ADAPTER.decode(reader); break;
                    case 7: builder.report_time_interval = ProtoAdapter.INT32.decode(reader); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Any other tag is read according to its wire encoding and stored in the
                        // builder as an unknown field.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            // Passing the token back to endMessage returns the reader to the enclosing message's
            // bounds.
            reader.endMessage(token);
            return builder.build();
        }
    }
}
