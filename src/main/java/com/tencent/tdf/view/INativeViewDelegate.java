/*
 * Callbacks for a host view: query and update its layout rectangle, insert and delete child views,
 * and get disposal and first-frame notices.
 */
package com.tencent.tdf.view;

import android.graphics.Rect;
import android.view.View;

public interface INativeViewDelegate {
  Rect getLayoutRect();
  void updateLayoutParams(double x,double y,double width,double height);
  void deleteView(View view);
  void insertView(View view,int index);
  void onDispose();
  void onFirstFrameRendered();
}
