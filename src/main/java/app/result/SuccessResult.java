/*
 * A Result that always reports success and carries a non-null ResultData, which getPayload returns
 * as a plain Object.
 */
package app.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.ResultData;

public class SuccessResult implements Result {

    public ResultData payload;

    public SuccessResult(@NonNull ResultData payload) {
        this.payload = payload;
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Nullable
    @Override
    public Object getPayload() {
        return payload;
    }
}
