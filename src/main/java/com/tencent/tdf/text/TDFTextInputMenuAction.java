/*
 * Holds one menu action code, normally one of the constants from NONE (0) to REDO (6).
 */
package com.tencent.tdf.text;

public class TDFTextInputMenuAction {
    public static final int NONE = 0;
    public static final int CUT = 1;
    public static final int COPY = 2;
    public static final int PASTE = 3;
    public static final int SELECT_ALL = 4;
    public static final int UNDO = 5;
    public static final int REDO = 6;

    /**
     * The constructor does not check this against the constants, so any int can be stored.
     */
    public int value;

    public TDFTextInputMenuAction(int value) {
        super();
        this.value = value;
    }
}
