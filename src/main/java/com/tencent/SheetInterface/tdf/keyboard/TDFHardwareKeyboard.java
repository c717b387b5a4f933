/*
 * Reports whether the device configuration declares a physical keyboard, either statically for any
 * Context or through an instance bound to one Context.
 */
package com.tencent.SheetInterface.tdf.keyboard;

import android.content.Context;
import android.content.res.Configuration;

public class TDFHardwareKeyboard {
    private Context context;

    public TDFHardwareKeyboard(Context context) {
        this.context = context;
    }

    public static boolean checkAvailable(Context context) {
        // Only no-keys and undefined read as absent, so qwerty and twelve-key configurations both
        // return true.
        switch (context.getResources().getConfiguration().keyboard) {
            case Configuration.KEYBOARD_NOKEYS:
            case Configuration.KEYBOARD_UNDEFINED:
                return false;
            default:
                return true;
        }
    }

    public boolean isAvailable() {
        return checkAvailable(context);
    }
}
