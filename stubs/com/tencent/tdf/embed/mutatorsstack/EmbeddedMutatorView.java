// Stand-in for the TDF rendering engine: the frame an embedded view sits in inside a TDFView.
package com.tencent.tdf.embed.mutatorsstack;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.tencent.tdf.TDFEngine;

public class EmbeddedMutatorView extends FrameLayout {
    public EmbeddedMutatorView(Context context) {
        super(context);
    }

    public void tryUpdateEmbeddedViewGestureInfo(MotionEvent event, TDFEngine engine) {
    }
}
