// Stand-in for the TDF rendering engine: places the engine's child views inside a TDFView.
package com.tencent.tdf.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class NativeViewDelegate implements INativeViewDelegate {
    private final FrameLayout host;

    public NativeViewDelegate(FrameLayout host) {
        this.host = host;
    }

    @Override
    public Rect getLayoutRect() {
        return new Rect(host.getLeft(), host.getTop(), host.getRight(), host.getBottom());
    }

    @Override
    public void updateLayoutParams(double x, double y, double width, double height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        host.setLayoutParams(params);
    }

    @Override
    public void deleteView(View view) {
        host.removeView(view);
    }

    @Override
    public void insertView(View view, int index) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        host.addView(view, Math.min(Math.max(index, 0), host.getChildCount()));
    }

    @Override
    public void onDispose() {
        host.removeAllViews();
    }

    @Override
    public void onFirstFrameRendered() {
    }
}
