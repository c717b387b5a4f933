/*
 * Gesture bit flags plus hooks reporting which gestures a provider supports and an optional custom
 * hit-test rectangle.
 */
package com.tencent.tdf.embed;

import android.graphics.Rect;

public interface IGestureInfoProvider {
  /* 手势名称与识别信号定义 */
  int kNone = 0;
  /**
   * Flags are single bits, so kTap | kPan gives 33.
   */
  int kTap = (1 << 0);
  int kDoubleTap = (1 << 1);
  int kMultiTap = (1 << 2);
  int kLongPress = (1 << 3);
  int kForcePress = (1 << 4); // 按压
  int kPan = (1 << 5);
  int kPinchRotate = (1 << 6);
  int kMultiDrag = (1 << 7);

  int provideSupportGestures();

  default boolean useCustomHitTestRect() {
    return false;
  }

  default Rect provideHitTestRect() {
    return new Rect();
  }

  boolean needUpdate();
}
