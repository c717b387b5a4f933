/*
 * Declares one switch for whether rendering goes into an image view.
 */
package com.tencent.tdf.view;

public interface RenderSurface {
  void setRenderInImageView(boolean renderInImageView);}
