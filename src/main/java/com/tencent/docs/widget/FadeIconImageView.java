/*
 * Dims the image drawable to 178/255, about 70% opacity, while the view is pressed in a focused
 * window, and restores full opacity otherwise.
 */
package com.tencent.docs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.widget.ImageView;

public class FadeIconImageView extends ImageView {

    public FadeIconImageView(Context context) {
        super(context);
    }

    public FadeIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        Drawable drawable = getDrawable();
        if (drawable == null) return;
        int[] states = getDrawableState();
        // stateSetMatches needs every state in the pressed-and-window-focused set to be present,
        // so a press in an unfocused window keeps full opacity.
        if (StateSet.stateSetMatches(PRESSED_WINDOW_FOCUSED_STATE_SET, states)) {
            drawable.setAlpha(178);
        } else {
            drawable.setAlpha(255);
        }
    }
}
