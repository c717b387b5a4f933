package com.tencent.tdf.text;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/*
 * 方法从 getUnicodeChar 获取 unicode 字符并处理可能出现的 unicode 组合字符
 */
public class TDFKeyboardCharacterRecognizer {

    private int combiningAccent = 0;

    public int recognizer(KeyEvent event) {
        int unicodeChar = event.getUnicodeChar();
         // A dead key sets the COMBINING_ACCENT bit: keep the accent and return 0, so that no
         // character is produced for this key press.
         if ((unicodeChar & KeyCharacterMap.COMBINING_ACCENT) != 0) {
            combiningAccent = unicodeChar & KeyCharacterMap.COMBINING_ACCENT_MASK;
            return 0;
        }
        // The next key press that produces a character is combined with the stored accent, and the
        // accent is cleared after one use.
        if (combiningAccent != 0 && unicodeChar != 0) {
            final int combined = KeyCharacterMap.getDeadChar(combiningAccent, unicodeChar);
            combiningAccent = 0;
            if (combined != 0) {
                unicodeChar = combined;
            }
        }

        return unicodeChar;
    }
}
