/*
 * Reports whether the device configuration declares a hardware keyboard, either for any Context
 * through the static check or for the Context bound to an instance.
 */
package com.tencent.tdf.keyboard;

import android.content.Context;
import android.content.res.Configuration;

public class TDFHardwareKeyboard {

    private Context context;

    public TDFHardwareKeyboard(Context context) {
        this.context = context;
    }

    public static boolean checkAvailable(Context context) {
        int keyboard = context.getResources().getConfiguration().keyboard;
        // Any keyboard type other than no keys or undefined, such as QWERTY or 12-key, counts as
        // available.
        switch (keyboard) {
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
