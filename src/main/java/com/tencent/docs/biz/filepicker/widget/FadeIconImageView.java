/*
 * ImageView that dims its drawable while pressed in a focused window and restores full opacity in
 * any other state.
 */
package com.tencent.docs.biz.filepicker.widget;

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
    if (drawable != null) {
      int[] state = getDrawableState();
      // 0xb2 is 178 of 255, about 70% opacity; the 0xff branch undoes it once the press ends.
      if (StateSet.stateSetMatches(PRESSED_WINDOW_FOCUSED_STATE_SET, state)) {
        drawable.setAlpha(0xb2);
      } else {
        drawable.setAlpha(0xff);
      }
    }
  }
}
