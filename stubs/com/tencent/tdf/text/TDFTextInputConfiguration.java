// Stand-in for the TDF rendering engine: the input settings of one text field.
package com.tencent.tdf.text;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

public class TDFTextInputConfiguration {
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public int enterKey = EditorInfo.IME_ACTION_UNSPECIFIED;
    public String enterKeyLabel;
    public boolean allowsSystemTabBehavior;

    public void setToEditorInfo(EditorInfo editorInfo) {
        editorInfo.inputType = inputType;
        editorInfo.imeOptions = enterKey;
        if (enterKeyLabel != null) {
            editorInfo.actionLabel = enterKeyLabel;
        }
    }
}
