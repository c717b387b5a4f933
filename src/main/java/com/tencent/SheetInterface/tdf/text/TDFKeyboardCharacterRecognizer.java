/*
 * Converts key events into Unicode code points, remembering a dead-key accent between calls and
 * merging it into the next typed character.
 */
package com.tencent.SheetInterface.tdf.text;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

public class TDFKeyboardCharacterRecognizer {
    private int combiningAccent = 0;

    public int recognizer(KeyEvent event) {
        int c = event.getUnicodeChar();
        if ((c & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            combiningAccent = c & KeyCharacterMap.COMBINING_ACCENT_MASK;
            // Zero means nothing is typed yet, and the accent waits for the next key.
            return 0;
        }

        if (combiningAccent != 0 && c != 0) {
            int combined = KeyCharacterMap.getDeadChar(combiningAccent, c);
            if (combined != 0) {
                c = combined;
            }
            combiningAccent = 0;
        }

        return c;
    }
}
