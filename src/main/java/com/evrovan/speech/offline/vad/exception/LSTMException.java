/*
 * Checked exception for the LSTM detector; getMessage and toString both return exactly the given
 * text, without the class-name prefix that Throwable.toString adds.
 */
package com.evrovan.speech.offline.vad.exception;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public
class LSTMException extends Exception {

    public LSTMException(String msg){
        mMsg = msg;
    }

    private String mMsg;

    @Nullable
    @Override
    public String getMessage() {
        return mMsg;
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }

    @NonNull
    @Override
    public String toString() {
        return mMsg;
    }
}
