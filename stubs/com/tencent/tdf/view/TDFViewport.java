// Stand-in for the TDF rendering engine: the viewport metrics a TDFView sends to the engine.
package com.tencent.tdf.view;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TDFViewport {
    public float devicePixelRatio = 1.0f;
    public int width = 0;
    public int height = 0;
    public int viewPaddingTop, viewPaddingRight, viewPaddingBottom, viewPaddingLeft;
    public int viewInsetTop, viewInsetRight, viewInsetBottom, viewInsetLeft;
    public int systemGestureInsetTop, systemGestureInsetRight, systemGestureInsetBottom, systemGestureInsetLeft;

    public ByteBuffer toByteBuffer() {
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 15).order(ByteOrder.nativeOrder());
        buffer.putFloat(devicePixelRatio).putInt(width).putInt(height);
        buffer.putInt(viewPaddingTop).putInt(viewPaddingRight).putInt(viewPaddingBottom).putInt(viewPaddingLeft);
        buffer.putInt(viewInsetTop).putInt(viewInsetRight).putInt(viewInsetBottom).putInt(viewInsetLeft);
        buffer.putInt(systemGestureInsetTop).putInt(systemGestureInsetRight).putInt(systemGestureInsetBottom).putInt(systemGestureInsetLeft);
        return buffer;
    }

    @Override
    public String toString() {
        return "TDFViewport{" + width + "x" + height + "@" + devicePixelRatio + "}";
    }
}
