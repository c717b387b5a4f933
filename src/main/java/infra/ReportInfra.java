/*
 * A Wire enum with a single constant of value 0; ADAPTER encodes and decodes it inside protobuf
 * messages.
 */
package infra;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

/**
 * Which report infrastructure the control data selects.
 */
public enum ReportInfra implements WireEnum {
    REPORT_INFRA_UNSPECIFIED(0);

    public static final ProtoAdapter<ReportInfra> ADAPTER = ProtoAdapter.newEnumAdapter(ReportInfra.class);

    private final int value;

    ReportInfra(int value) {
        this.value = value;
    }

    public static ReportInfra fromValue(int value) {
        // Any value other than 0 maps to null.
        return value == 0 ? REPORT_INFRA_UNSPECIFIED : null;
    }

    @Override
    public int getValue() {
        return value;
    }
}
