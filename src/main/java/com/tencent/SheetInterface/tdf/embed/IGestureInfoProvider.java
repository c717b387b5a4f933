/*
 * Reports the gestures an embedded view supports as a bitmask of single-bit flags, plus an
 * optional hit-test rectangle that by default is unused and empty.
 */
package com.tencent.SheetInterface.tdf.embed;

import android.graphics.Rect;

public interface IGestureInfoProvider {
    public static final int kNone = 0x0;
    public static final int kTap = 0x1;
    public static final int kDoubleTap = 0x2;
    public static final int kMultiTap = 0x4;
    public static final int kLongPress = 0x8;
    public static final int kForcePress = 0x10;
    public static final int kPan = 0x20;
    public static final int kPinchRotate = 0x40;
    public static final int kMultiDrag = 0x80;

    public default boolean useCustomHitTestRect() {
        return false;
    }

    public default Rect provideHitTestRect() {
        return new Rect();
    }

    /**
     * Returns an OR of the k-constants above, e.g. kTap | kPan gives 0x21; kNone is 0.
     */
    public int provideSupportGestures();

    public boolean needUpdate();
}
