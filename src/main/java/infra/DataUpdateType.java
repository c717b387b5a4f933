/*
 * Defines four update kinds numbered 0 to 3. newEnumAdapter maps between wire numbers and
 * constants through getValue.
 */
package infra;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum DataUpdateType implements WireEnum {
    DATA_UPDATE_TYPE_UNKNOWN(0),

    DATA_UPDATE_TYPE_ALL(1),

    DATA_UPDATE_TYPE_NO_NEED(2),

    DATA_UPDATE_TYPE_DIFF(3);

    public static final ProtoAdapter<DataUpdateType> ADAPTER = ProtoAdapter.newEnumAdapter(DataUpdateType.class);

    public final int value;

    DataUpdateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
