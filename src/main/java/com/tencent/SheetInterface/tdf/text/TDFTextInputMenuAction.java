/*
 * Wraps a text-menu command code; the constants run from 0 for none to 6 for redo.
 */
package com.tencent.SheetInterface.tdf.text;

public class TDFTextInputMenuAction {
    public static final int NONE = 0;
    public static final int CUT = 1;
    public static final int COPY = 2;
    public static final int PASTE = 3;
    public static final int SELECT_ALL = 4;
    public static final int UNDO = 5;
    public static final int REDO = 6;
    public int value;

    public TDFTextInputMenuAction(int value) {
        this.value = value;
    }
}
