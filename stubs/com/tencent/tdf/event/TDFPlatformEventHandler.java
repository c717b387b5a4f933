// Stand-in for the TDF rendering engine: hands touches and keys to the native engine (none here).
package com.tencent.tdf.event;

import android.view.KeyEvent;
import android.view.MotionEvent;

public class TDFPlatformEventHandler {
    private int orientation;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean shouldHitEmbeddedView(float x, float y) {
        return false;
    }

    public void handleMotionEvent(MotionEvent event) {
    }

    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }
}
