/*
 * Contract for an outcome: a success flag plus an optional payload.
 */
package app.result;

import androidx.annotation.Nullable;

public interface Result {

    boolean isSuccess();

    @Nullable
    Object getPayload();
}
