/*
 * A Result whose success flag and payload are both fixed at construction; the payload can be any
 * object, including null.
 */
package app.result;

import androidx.annotation.Nullable;

public class ValueResult implements Result {

    public final boolean success;
    public final Object payload;

    public ValueResult(boolean success, Object payload) {
        this.success = success;
        this.payload = payload;
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Nullable
    @Override
    public Object getPayload() {
        return payload;
    }
}
